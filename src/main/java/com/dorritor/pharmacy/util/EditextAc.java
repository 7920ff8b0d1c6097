package com.dorritor.pharmacy.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Money input: the field only ever holds digits with at most one point and at most two decimals,
 * so the screens can hand its text to new BigDecimal. A point typed first becomes "0.", a digit
 * after a leading zero is refused ("05"), and a change that would leave the point alone is refused.
 * It holds for typing, for the amount keyboard and for setText alike.
 */
public class EditextAc {
    private static final Pattern AMOUNT = Pattern.compile("\\d*(\\.\\d{0,2})?");

    public static void setPricePoint(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] withPrice = Arrays.copyOf(filters, filters.length + 1);
        withPrice[filters.length] = new PriceFilter();
        editText.setFilters(withPrice);
    }

    private static class PriceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String inserted = source.subSequence(start, end).toString();
            String before = dest.toString();
            String after = before.substring(0, dstart) + inserted + before.substring(dend);
            if (inserted.isEmpty()) {
                // A deletion goes through unless it would leave the point alone or a digit after a leading zero.
                boolean keep = AMOUNT.matcher(after).matches() && !after.equals(".")
                        && !(after.length() > 1 && after.charAt(0) == '0' && after.charAt(1) != '.');
                return keep ? null : dest.subSequence(dstart, dend);
            }
            String prefix = "";
            if (dstart == 0 && after.startsWith(".")) {
                prefix = "0";
                after = prefix + after;
            }
            boolean leadingZero = after.length() > 1 && after.charAt(0) == '0' && after.charAt(1) != '.';
            if (!AMOUNT.matcher(after).matches() || leadingZero) {
                return "";
            }
            return prefix.isEmpty() ? null : prefix + inserted;
        }
    }
}
