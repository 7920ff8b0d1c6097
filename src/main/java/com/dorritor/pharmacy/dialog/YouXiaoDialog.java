/*
 * Offers a choice of a time unit (year, month or day) plus a cancel option. Each unit choice
 * dismisses the dialog and then reports a numeric code with its unit label through
 * UserDayListener. Cancel only dismisses.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

public class YouXiaoDialog extends Dialog implements View.OnClickListener {

    private TextView tv_year,tv_mounts,tv_day,tv_no;
    private UserDayListener listener;

    public YouXiaoDialog(Context context, int themeResId, UserDayListener listener) {
        super(context, themeResId);
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shengjifangshi);
        initView();

    }

    private void initView() {
        this.tv_year= findViewById(R.id.tv_year);
        this.tv_mounts= findViewById(R.id.tv_mounts);
        this.tv_day= findViewById(R.id.tv_day);
        this.tv_no= findViewById(R.id.tv_no);
        this.tv_year.setOnClickListener(this);
        this.tv_mounts.setOnClickListener(this);
        this.tv_day.setOnClickListener(this);
        this.tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes map as "0" for 年, "1" for 月 and "2" for 天. The listener is called after
        // dismiss() with no null check.
        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                break;
            case R.id.tv_day:
                dismiss();
                listener.Day("2", "天");
                break;
            case R.id.tv_mounts:
                dismiss();
                listener.Day("1", "月");
                break;
            case R.id.tv_year:
                dismiss();
                listener.Day("0", "年");
                break;
        }
    }
    
    public interface UserDayListener {

        /**
         * Code is a digit string, from "0" to "2", and Unit is the matching single-character
         * label.
         */
        void Day(String Code, String Unit);

    }

}
