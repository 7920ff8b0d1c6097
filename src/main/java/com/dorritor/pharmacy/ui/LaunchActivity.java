/*
 * Splash screen that saves this build's device type, asks for agreement acceptance until it has
 * been recorded, and then, after a short delay, opens login or a home screen chosen by the saved
 * type. init either shows a non-cancelable dialog or schedules the jump directly. Accepting saves
 * "1" and schedules the jump, while declining finishes the activity. goGuide runs on the Handler
 * and chooses the next screen from the stored token and type.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.XieYiDialog;
import com.dorritor.pharmacy.large.LargeShouYeActivity;
import com.dorritor.pharmacy.util.User;

public class LaunchActivity extends BaseActivity {

    /**
     * what value of the delayed message that handleMessage turns into a call to goGuide.
     */
    private static final int GO_GUIDE = 1001;
    /**
     * Delay in milliseconds between scheduling the message and running goGuide.
     */
    private static final long SPLASH_DELAY_MILLIS = 600;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GO_GUIDE) {
                goGuide();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        exitCode = 1;
        // Type is set to this build's device variant on every launch, before init and goGuide
        // read it.
        User.getInstance(mContext).saveType(getString(R.string.device_type));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setStatusBarColor(-14166964);
        init();
    }

    private void init() {
        // Once btnOK has saved "1", later launches take the else branch and skip the dialog.
        if (User.getInstance(LaunchActivity.this).getXieYi().equals("")) {
            XieYiDialog xieYiDialog = XieYiDialog.show(mContext, R.style.dianfu_full_window_dialog, new XieYiDialog.XieYiListener() {
                @Override
                public void btnOK() {
                    User.getInstance(mContext).saveXieYi("1");
                    mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
                }

                @Override
                public void btnNO() {
                    finish();
                }
            });
            xieYiDialog.show();
            // Making the dialog non-cancelable stops the back key from dismissing it, so the user
            // must choose one of its two buttons.
            xieYiDialog.setCancelable(false);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }


    /**
     * 跳转到...
     */
    private void goGuide() {
        // With no stored token, login opens whatever the type is.
        if(User.getInstance(LaunchActivity.this).getToken().equals("")){
            Intent intent = new Intent(LaunchActivity.this, UserLoginActivity.class);
            startActivity(intent);
        }else {
            // Types "2" and "4" both open MainActivity. A type other than "1" to "4" starts no
            // activity, and the splash stays on screen.
            if(User.getInstance(mContext).getType().equals("1")){
                Intent intent = new Intent(LaunchActivity.this, WeiXinPayActivity.class);
                startActivity(intent);
            }else if (User.getInstance(mContext).getType().equals("2")){
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                startActivity(intent);
            }else if (User.getInstance(mContext).getType().equals("3")){
                Intent intent = new Intent(LaunchActivity.this, LargeShouYeActivity.class);
                startActivity(intent);
            }else if (User.getInstance(mContext).getType().equals("4")){
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }

    }
}
