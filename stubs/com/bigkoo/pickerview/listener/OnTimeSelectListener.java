// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: told the
// picked time.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view the picker was shown for; show() without one passes null. */
    void onTimeSelect(Date date, View v);
}
