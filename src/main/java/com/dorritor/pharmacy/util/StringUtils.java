package com.dorritor.pharmacy.util;

import java.util.regex.Pattern;

/**
 * The input rules the forms check before they send anything.
 */
public class StringUtils {
    /** A mainland China mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("1[3-9]\\d{9}");
    /** Whole digits with an optional sign, no point (BigDecimal.toPlainString of a whole number). */
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    /** An amount of money in yuan: no leading zeros, at most two decimals; "5." is 5 yuan. */
    private static final Pattern NUMBER = Pattern.compile("(0|[1-9]\\d*)(\\.\\d{0,2})?");
    /** 6 to 16 letters, digits or underscores. */
    private static final Pattern PWD = Pattern.compile("[A-Za-z0-9_]{6,16}");

    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }

    /**
     * True for text without a decimal point; the price screens keep such text as the amount in
     * fen and otherwise cut it at the point.
     */
    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    public static boolean isPwd(String str) {
        return str != null && PWD.matcher(str).matches();
    }
}
