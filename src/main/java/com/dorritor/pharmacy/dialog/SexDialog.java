/*
 * Offers a male/female choice by reusing the dialog_user_emp_type_menu layout and replacing its
 * two option labels. Either option dismisses the dialog and then passes a code and label to
 * SexListener.sex; tv_no only dismisses.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

/**
 * @ 描述：用户性别
 */
public class SexDialog extends Dialog implements View.OnClickListener {
    private TextView tv_emp_manager, tv_emp_common, tv_no;
    private SexListener listener;

    public SexDialog(Context context, int themeResId, SexListener listener) {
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
        // The texts are overwritten here, so whatever the shared layout shows on these views is
        // replaced.
        tv_emp_manager.setText("男");
        tv_emp_common = findViewById(R.id.tv_emp_common);
        tv_emp_common.setText("女");
        tv_no = findViewById(R.id.tv_no);
        tv_emp_manager.setOnClickListener(this);
        tv_emp_common.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_emp_manager:
                dismiss();
                // Codes are fixed strings: tv_emp_manager sends 1 with 男 and tv_emp_common sends 2
                // with 女, always code first and label second.
                this.listener.sex("1", "男");
                break;
            case R.id.tv_emp_common:
                dismiss();
                this.listener.sex("2", "女");
                break;
            case R.id.tv_no:
                dismiss();
                break;

            default:
                break;
        }

    }


    public interface SexListener {
        public void sex(String idZhou, String UserGrade);
    }

}
