/*
 * Shows a small menu with two choices and a cancel button: the first choice reports 1 with "是",
 * the second reports 0 with "否", and cancel reports nothing. Each button dismisses the dialog, and
 * a choice calls the listener only after the dismiss.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

public class IfDialog extends Dialog implements View.OnClickListener {

    private TextView tv_no, tv_emp_manager, tv_emp_common;
    private UserBossListener listener;

    public IfDialog(Context context, int themeResId, UserBossListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_emp_type_menu);
        initView();
    }

    private void initView() {
        tv_emp_manager = findViewById(R.id.tv_emp_manager);
        tv_emp_common = findViewById(R.id.tv_emp_common);
        tv_no = findViewById(R.id.tv_no);
        tv_emp_manager.setOnClickListener(this);
        tv_emp_common.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each choice branch dismisses before calling the listener, so the listener runs after the
        // dialog is closed; the cancel branch only dismisses.
        switch (v.getId()) {
            case R.id.tv_emp_manager:
                dismiss();
                listener.Boss(1,"是");
                break;
            case R.id.tv_emp_common:
                dismiss();
                listener.Boss(0,"否");
                break;
            case R.id.tv_no:
                dismiss();
                break;
        }
    }

    /**
     * 员工类型
     */
    public interface UserBossListener {
        /**
         * bookId carries 1 or 0 and b carries the label text that goes with that value.
         */
        void Boss(int bookId,String b);
    }
}
