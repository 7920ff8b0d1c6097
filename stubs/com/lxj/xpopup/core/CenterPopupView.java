// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup), which no registry here serves: a frame
// that holds the subclass's layout in its centre.
package com.lxj.xpopup.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * When first attached to a window it inflates getImplLayoutId() into its centre and calls
 * onCreate(), as the library does when the popup is shown (so the subclass's fields are set by then).
 */
public abstract class CenterPopupView extends FrameLayout {
    private boolean created;

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Called once the layout is in place: find its views here. */
    protected void onCreate() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!created) {
            created = true;
            View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(impl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            onCreate();
        }
    }
}
