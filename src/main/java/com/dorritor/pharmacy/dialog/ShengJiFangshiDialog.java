/*
 * Presents four member upgrade-method options from the dialog_youxiao layout and reports the
 * chosen code and label through UserDayListener.Day. Each option dismisses the dialog before
 * calling the listener; tv_no closes without a call. The displayed option text comes from the
 * layout, while the labels sent to the listener are the literals in onClick.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

/**
 * @ 描述：会员升级方式
 */
public class ShengJiFangshiDialog extends Dialog implements View.OnClickListener {
    private TextView tv_1, tv_2, tv_3, tv_4, tv_no;
    private UserDayListener listener;

    public ShengJiFangshiDialog(Context context, int themeResId, UserDayListener listener) {
        super(context, themeResId);
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_youxiao);
        initView();

    }

    private void initView() {
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_no = findViewById(R.id.tv_no);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                dismiss();
                // Codes run from 0 to 3 in the order tv_1 to tv_4, with 0 paired with the label 无;
                // a caller matching on the code depends on this order.
                this.listener.Day("0", "无");
                break;
            case R.id.tv_2:
                dismiss();
                this.listener.Day("1", "累积积分升级");
                break;
            case R.id.tv_3:
                dismiss();
                this.listener.Day("2", "累积消费金额升级");
                break;
            case R.id.tv_4:
                dismiss();
                this.listener.Day("3", "累积充值金额升级");
                break;
            case R.id.tv_no:
                dismiss();
                break;

            default:
                break;
        }

    }

    //自定义接口
    public interface UserDayListener {
        /**
         * Receives the option code and its label, in that order.
         */
        public void Day(String id, String setTime);
    }
}
