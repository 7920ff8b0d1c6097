/*
 * Centered XPopup dialog that shows a 60-second payment countdown in tv_msg, ticking once per
 * second, and switches to a failure message when the time runs out. onCreate finds the text view
 * and starts the first countdown. Later attaches restart it and every detach cancels it, so the
 * timer runs only while the popup is on screen.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.dorritor.pharmacy.R;

public class LoadingPopupWindow extends CenterPopupView {
    OnBtnClickListener listener;
    private MyCount countDown;
    private boolean flag = true;
    private TextView tv_msg;
    public LoadingPopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_msg=findViewById(R.id.tv_msg);

        countDown=new MyCount(1000*60, 1000);
        countDown.start();
        flag=false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Read before the super call: countDown stays null until onCreate has run, so null here
        // marks the first show.
        boolean shownBefore = countDown != null;
        super.onAttachedToWindow();
        // The first show starts the timer in onCreate; a popup shown again counts down anew.
        if (shownBefore) {
            countDown.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDown != null) {
            // Stops later ticks from writing to the text after dismissal; a later start runs the
            // full minute again.
            countDown.cancel();
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_my_cont;
    }

    public interface OnBtnClickListener {

        void onClick(View v, String msg);

    }

    class MyCount extends CountDownTimer {


        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//每隔countDownInterval毫秒会回调一次onTick()方法

            // Integer division truncates, so for example 45,300 ms left shows 45.
            tv_msg.setText("正在支付中请等待("+millisUntilFinished/1000+")秒");
        }

        @Override
        public void onFinish() {
            flag=true;
            tv_msg.setText("支付失败，请重新支付·······！");
        }
    }
}
