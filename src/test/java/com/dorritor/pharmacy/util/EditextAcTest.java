/*
 * Checks the amount filter that setPricePoint puts on an EditText by typing keys one at a time at
 * the cursor, as a keyboard does, and by setting whole strings, then reading back what the filter
 * kept.
 */
package com.dorritor.pharmacy.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dorritor.pharmacy.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The money field of the pay and refund screens (EditextAc.setPricePoint). */
public class EditextAcTest extends AppTest {
    private EditText field;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        EditextAc.setPricePoint(field);
    }

    /**
     * Each character is a separate insert at the cursor, so the filter judges every keystroke on
     * its own; setText hands it the whole string at once.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
    }

    @Test
    public void keepsAtMostTwoDecimalsAndOnePoint() {
        type("12.345");
        // The 5 would be a third decimal, so that one key is dropped.
        assertEquals("12.34", field.getText().toString());
        type(".");
        assertEquals("12.34", field.getText().toString());
        field.setText("1.5");
        assertEquals("1.5", field.getText().toString());
        field.setText("1.555");
        // A whole string with three decimals is refused outright and leaves "", whereas typing
        // drops only the extra digit.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aPointFirstBecomesZeroPointAndNoLeadingZeros() {
        type(".5");
        assertEquals("0.5", field.getText().toString());
        field.setText("");
        type("05");
        // After a lone 0, the 5 is refused.
        assertEquals("0", field.getText().toString());
        type("a-");
        assertEquals("0", field.getText().toString());
    }

    @Test
    public void deletingNeverLeavesTheBarePoint() {
        type("0.");
        field.getText().delete(0, 1);
        // Deleting the 0 in front of the point is refused.
        assertEquals("0.", field.getText().toString());
        field.getText().delete(1, 2);
        // Deleting the point itself is allowed and leaves "0".
        assertEquals("0", field.getText().toString());
    }
}
