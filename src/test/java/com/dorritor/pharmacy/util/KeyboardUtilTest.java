/*
 * Tests the amount keyboard by tapping keys of a MyKeyBoardView with real touch events at their
 * centres. The keyboard view gets the id keyboard_view and sits in the activity's content view
 * next to a ClearEditText before KeyboardUtil is built from the activity. PayScreenListener
 * records each key code and turns it into an edit at the field's cursor. Because setPricePoint's
 * filter is on the field, every one of those edits passes through it, so the tests check the key
 * layout, the code each key sends and the filter together.
 */
package com.dorritor.pharmacy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The amount keyboard of the pay screens: KeyboardUtil on a ClearEditText with setPricePoint, the
 * keys tapped on the MyKeyBoardView, and a listener acting on the codes as PayActivity's does.
 */
public class KeyboardUtilTest extends AppTest {
    private ClearEditText field;
    private MyKeyBoardView keyboardView;
    private KeyboardUtil keyboardUtil;
    /**
     * Key codes in the order onKey received them; tests read the last one to see what a key sent.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        field = new ClearEditText(activity);
        keyboardView = new MyKeyBoardView(activity, null);
        keyboardView.setId(R.id.keyboard_view);
        root.addView(field);
        root.addView(keyboardView);
        activity.setContentView(root);

        keyboardUtil = new KeyboardUtil(activity, true);
        // PayScreenListener receives the key codes and does all the editing of the field.
        keyboardView.setOnKeyboardActionListener(new PayScreenListener());
        // The filter is set before attaching, so it sees every key edit from the first one on.
        EditextAc.setPricePoint(field);
        keyboardUtil.attachTo(field);
        // Runs the pending main-looper tasks from attaching, so visibility and focus are settled
        // before any test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysTypeTheAmountThePayScreenReads() {
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        assertTrue(field.hasFocus());
        // Showing the soft input on focus is turned off, so the on-screen keys are the only input.
        assertFalse(field.getShowSoftInputOnFocus());

        tap("1", "2", ".", "3", "4", "5");
        // The 5 would be a third decimal, so the filter drops it.
        assertEquals("12.34", field.getText().toString());
        tap("删除", "删除", "8");
        // The two deletes remove 4 and 3 and leave "12.", then the 8 gives "12.8".
        assertEquals("12.8", field.getText().toString());
        tap("确定");
        assertEquals(Keyboard.KEYCODE_DONE, (int) codes.get(codes.size() - 1));
        // The listener ignores KEYCODE_DONE, so confirming leaves the text unchanged.
        assertEquals("12.8", field.getText().toString());
    }

    @Test
    public void aPointFirstGivesZeroPointAndNineToZeroAllType() {
        tap(".", "0", "9");
        // The point typed first becomes "0.", then 0 and 9 follow.
        assertEquals("0.09", field.getText().toString());
        field.setText("");
        tap("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
        // Each digit key inserts its own digit; ten digits in the integer part are accepted.
        assertEquals("1234567890", field.getText().toString());
    }

    @Test
    public void hideKeyHidesTheKeyboardAndAttachingShowsItAgain() {
        tap("7", "隐藏");
        // The listener sets GONE on KEYCODE_CANCEL, so the hide key must send that code.
        assertEquals(View.GONE, keyboardView.getVisibility());
        assertEquals("7", field.getText().toString());
        keyboardUtil.attachTo(field);
        // Attaching again shows the keyboard after it was hidden.
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
    }

    /** Taps the keys with these labels, each with a down and an up at its centre. */
    private void tap(String... labels) {
        for (String label : labels) {
            Keyboard.Key key = find(label);
            // Key positions are relative to the keyboard, so the view's padding is added; with 10
            // padding, a key at x 0 and width 100 is tapped at x 60.
            float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // An up at the same point 50 ms after the down counts as a tap, and idling after each
            // key lets its edit land before the next one.
            keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Keyboard.Key find(String label) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            // key.label is a CharSequence, so it is compared by content.
            if (label.contentEquals(key.label)) {
                return key;
            }
        }
        // A label with no matching key fails the test and names the label.
        throw new AssertionError("no key " + label);
    }

    /** What PayActivity and WxFacePayActivity do with the codes. */
    private class PayScreenListener implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            codes.add(primaryCode);
            Editable editable = field.getText();
            int start = field.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // A delete with the cursor at the start does nothing.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                keyboardView.setVisibility(View.GONE);
            } else if (primaryCode != Keyboard.KEYCODE_DONE) {
                // Any other code is taken as a character code; for example, 46 inserts '.'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
