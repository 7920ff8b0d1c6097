// Stand-in for SmartRefreshLayout 1.x's BezierRadarHeader (com.scwang.smartrefresh.layout): a plain
// bar with a line of text in place of the animated radar.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierRadarHeader extends TextView implements RefreshHeader {
    private boolean enableHorizontalDrag;

    public BezierRadarHeader(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE8EEF4);
        setTextColor(0xFF444444);
        setText("正在刷新…");
    }

    /** The radar follows the finger sideways in the library; the plain bar keeps the flag only. */
    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        enableHorizontalDrag = enable;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
