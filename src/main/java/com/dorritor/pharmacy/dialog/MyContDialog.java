/*
 * Shows a payment-in-progress dialog that counts down sixty seconds, refreshing its message each
 * second and telling a ClossListener about every tick and the timeout. initView starts the timer
 * once the layout is set, and the overridden dismiss cancels it. The static show helper only
 * builds a cancelable instance; the caller still calls show() on it.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;

/**
 * @ 描述：支付计数
 */
public class MyContDialog extends Dialog implements View.OnClickListener {


    private TextView ib_rigt,tv_msg;
    private LinearLayout ll_l2;
    private MyContDialog.ClossListener listener;
    private MyContDialog.MyCount mc;
    private boolean flag= true;

    public MyContDialog(Context context, int themeResId, MyContDialog.ClossListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_cont);
        initView();
    }

    private void initView() {
        tv_msg = findViewById(R.id.tv_msg);
        ib_rigt = findViewById(R.id.ib_rigt);
        ib_rigt.setOnClickListener(this);
        ll_l2 = findViewById(R.id.ll_l2);
        ll_l2.setOnClickListener(this);
        //每秒调用一次方法
        mc = new MyCount(1000 * 60,1000);
        mc.start();
        flag = false;
    }

    public static MyContDialog show(Context context, int themeResId, MyContDialog.ClossListener listener) {
        MyContDialog dialog = new MyContDialog(context, themeResId, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    // The countdown ends with the dialog, so a closed dialog no longer ticks or reports a failure.
    @Override
    public void dismiss() {
        mc.cancel();
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_l2:
                dismiss();
                break;
            default:
        }
    }

    //自定义接口
    public interface ClossListener{
        public void diaoyong();
        public void diss();
    }

    //计时工具类
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            flag = true;
            // On timeout the listener's diss runs first, then dismiss cancels the already finished
            // timer and closes the dialog.
            listener.diss();
            dismiss();
            tv_msg.setText("支付失败，请重新支付·······！");
        }
        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            flag = false;
            // Seconds come from integer division: 45300 ms left shows (45).
            tv_msg.setText("正在支付中请等待"+"("+millisUntilFinished / 1000+")"+"秒");
            // diaoyong fires on every tick, so the listener is called roughly once a second while
            // the dialog is open.
            listener.diaoyong();
        }
    }

}
