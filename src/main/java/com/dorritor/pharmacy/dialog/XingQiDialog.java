package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

/**
 * Weekday picker. A choice closes the dialog and passes the day's number ("1" Monday … "7"
 * Sunday) and its name to the listener; tv_no closes without a callback.
 */
public class XingQiDialog extends Dialog implements View.OnClickListener {

    private static final int[] DAY_IDS = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};
    private static final String[] DAY_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private DayListener listener;

    public XingQiDialog(Context context, int themeResId, DayListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xingqi);
        for (int i = 0; i < DAY_IDS.length; i++) {
            TextView day = findViewById(DAY_IDS[i]);
            day.setText(DAY_NAMES[i]);
            day.setOnClickListener(this);
        }
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (v.getId() == DAY_IDS[i]) {
                listener.Day(String.valueOf(i + 1), DAY_NAMES[i]);
            }
        }
    }

    public interface DayListener {

        /**
         * Day is the weekday's number and Name its label.
         */
        void Day(String Day, String Name);

    }

}
