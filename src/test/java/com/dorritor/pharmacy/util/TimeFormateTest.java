package com.dorritor.pharmacy.util;

import static org.junit.Assert.assertEquals;

import com.dorritor.pharmacy.AppTest;

import org.junit.Test;

import java.util.Calendar;

/** The date the statistics and points screens put in their date fields. */
public class TimeFormateTest extends AppTest {

    @Test
    public void curDateTimeIsTodayAsYearMonthDayWithDashes() {
        Calendar today = Calendar.getInstance();
        String text = TimeFormate.curDateTime();
        // The screens strip the dashes and read yyyyMMdd from fixed positions.
        String digits = text.replace("-", "");
        assertEquals(10, text.length());
        assertEquals(today.get(Calendar.YEAR), Integer.parseInt(digits.substring(0, 4)));
        assertEquals(today.get(Calendar.MONTH) + 1, Integer.parseInt(digits.substring(4, 6)));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), Integer.parseInt(digits.substring(6, 8)));
        assertEquals('-', text.charAt(4));
        assertEquals('-', text.charAt(7));
    }
}
