/*
 * A settings screen with a header back button that closes it and a single row that logs the user
 * out. Logging out clears the stored token and opens UserLoginActivity.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;

public class WeiXinSetActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton ib_left;
    private RelativeLayout rl_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinset);
        exitCode = 3;
        TV_CENTER = "设置";

        // The left header button is hidden by default in the layout context, so it is made visible
        // here and wired to close the screen.
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rl_1 = findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.rl_1:
                // Logout closes this screen, overwrites the saved token with an empty string, and
                // then opens the login screen.
                finish();
                User.getInstance(mContext).saveToken("");
                startActivity(mContext, UserLoginActivity.class, null);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN closes the screen and returns true, so the default handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        // With scan code 14 it speaks "back" and closes the screen, but returns
        // false, so the event is not consumed.
        if (keyCode==KeyEvent.KEYCODE_DEL && event.getScanCode()==14){
            TtsTool.getInstance().speak("返回");
            finish();
        }
        return false;
    }
}
