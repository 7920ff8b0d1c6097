/*
 * Shows a generic alert with a title, a message and up to two buttons, all labelled from a string
 * array. Either button dismisses the dialog first and then calls the matching listener method. The
 * static show() only builds the dialog and makes it cancelable; displaying it is left to the
 * caller.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    private BtnClickListener listener;
    private TextView tv_title;
    private TextView tv_msg;
    private Button ok;
    private Button no;
    /**
     * Read by position: [0] title, [1] message, [2] confirm label, [3] cancel label. Fewer than
     * four entries throws in initView.
     */
    private String[] strs;

    public CommonAlertDialog(Context context, int themeResId, String[] strs, BtnClickListener listener) {
        super(context, themeResId);
        this.strs = strs;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common_alert);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        ok = findViewById(R.id.btn_ok);
        no = findViewById(R.id.btn_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);

        tv_title.setText(strs[0]);
        tv_msg.setText(strs[1]);
        ok.setText(strs[2]);
        // A null or empty fourth entry hides the cancel button, leaving a single-button alert. The
        // "".equals form does not throw on null.
        if ("".equals(strs[3]) || strs[3] == null) {
            no.setVisibility(View.GONE);
        } else {
            no.setText(strs[3]);
        }
    }

    public static CommonAlertDialog show(Context context, int theme, String[] strs, BtnClickListener listener) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, theme, strs, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                listener.btnNO();
                break;
            case R.id.btn_ok:
                // Both buttons dismiss before notifying, so the listener runs with the dialog
                // already closed.
                dismiss();
                listener.btnOK();
                break;
            default:
                break;
        }
    }

    /**
     * 接口回调
     */
    public interface BtnClickListener {
        public void btnOK();

        public void btnNO();
    }
}
