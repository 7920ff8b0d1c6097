/*
 * Shows a clear icon in the field's right drawable slot while it is enabled and holds text, and
 * restores the layout's own right drawable otherwise. Text changes and setEnabled both refresh
 * this. A touch on the icon's strip is consumed, and its release empties the text.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorritor.pharmacy.R;

/**
 * An EditText with a clear icon at its end while it holds text and is enabled; tapping the icon
 * empties the field. Drawables the layout puts on the other sides are kept.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;
    private Drawable layoutRight;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout's right drawable is saved once, before the clear icon can replace it, so it
        // can be put back when the field empties.
        layoutRight = getCompoundDrawables()[2];
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
        // Bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws each drawable with the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private boolean clearIconShown() {
        return clearIcon != null && getCompoundDrawables()[2] == clearIcon;
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return; // still inside the super constructor
        }
        boolean show = isEnabled() && length() > 0;
        // The slot is rewritten only when the wanted state differs, so typing that keeps the field
        // non-empty does not reset the drawables.
        if (show != clearIconShown()) {
            Drawable[] d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], show ? clearIcon : layoutRight, d[3]);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The strip runs from where the right compound padding starts to the plain right padding.
        // Every event there is consumed, so a press does not move the cursor and only the release
        // clears.
        if (clearIconShown() && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
