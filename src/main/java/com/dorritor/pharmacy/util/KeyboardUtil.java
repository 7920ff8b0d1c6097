package com.dorritor.pharmacy.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorritor.pharmacy.R;

/**
 * Puts the amount keyboard (res/xml/keyboard_amount: digits, ".", 删除, 隐藏, 确定) on the
 * activity's MyKeyBoardView (id keyboard_view) and shows it for a field. The keys send character
 * codes for digits and the point and Keyboard.KEYCODE_DELETE / KEYCODE_CANCEL / KEYCODE_DONE for
 * the others; the screen's own OnKeyboardActionListener writes them into the field.
 */
public class KeyboardUtil {
    private final Activity activity;
    private final KeyboardView keyboardView;
    private final boolean hideSystemKeyboard;

    /**
     * @param hideSystemKeyboard true: an attached field never opens the system keyboard, only the
     *                           amount keyboard takes its input
     */
    public KeyboardUtil(Activity activity, boolean hideSystemKeyboard) {
        this.activity = activity;
        this.hideSystemKeyboard = hideSystemKeyboard;
        keyboardView = activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_amount));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setEnabled(true);
    }

    /** Gives the field the focus with the cursor at its end, and shows the amount keyboard. */
    public void attachTo(EditText editText) {
        if (hideSystemKeyboard) {
            editText.setShowSoftInputOnFocus(false);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        keyboardView.setVisibility(View.VISIBLE);
    }
}
