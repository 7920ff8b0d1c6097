package com.dorritor.pharmacy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date in the "yyyy-MM-dd" shape the date fields use: the screens strip the dashes and
 * read year, month and day from characters 0-4, 4-6 and 6-8, and the date pickers write back the
 * same shape.
 */
public class TimeFormate {

    public static String curDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
