/*
 * Shows a given message in the dialog_my_cont layout, the same one MyContDialog uses, but with no
 * countdown. ll_l2 dismisses the dialog and then calls btnNO, while ib_rigt only dismisses without
 * telling the listener. The static show helper builds a cancelable instance that the caller must
 * still show.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

/**
 * @ 描述：退款操作
 */
public class RefundDialog extends Dialog implements View.OnClickListener{

    private TextView ib_rigt,tv_msg;
    private LinearLayout ll_l2;
    private String message;
    private BtnClickListener listener;

    public RefundDialog(Context context, int themeResId, String message, BtnClickListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_cont);
        initView();
    }

    private void initView() {

        ib_rigt = findViewById(R.id.ib_rigt);
        ib_rigt.setOnClickListener(this);
        tv_msg = findViewById(R.id.tv_msg);
        // The message is set once here; changing the field after onCreate does not update the
        // view.
        tv_msg.setText(message);
        ll_l2 = findViewById(R.id.ll_l2);
        ll_l2.setOnClickListener(this);
    }

    public static RefundDialog show(Context context, int themeResId, String message, BtnClickListener listener) {
        RefundDialog dialog = new RefundDialog(context, themeResId, message, listener);
        dialog.setCancelable(true);
        return dialog;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_l2:
                dismiss();
                // Called without a null check, so a listener is needed whenever ll_l2 can be
                // tapped.
                listener.btnNO();
                break;
            case R.id.ib_rigt:
                dismiss();
                break;

            default:
        }
    }
    public interface BtnClickListener{
        /**
         * 点击关闭
         */
        public void btnNO();
    }
}
