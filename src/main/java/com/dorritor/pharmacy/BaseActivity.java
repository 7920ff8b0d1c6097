package com.dorritor.pharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.util.T;

/**
 * Base of the app's screens. Subclasses set TV_CENTER (the title shown in the shared title bar's
 * tv_center) and exitCode (1 = a root screen: back twice within 2 s leaves the app; any other
 * value: back closes the screen).
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Activity mContext;
    protected int exitCode;
    protected String TV_CENTER;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView tv_center = findViewById(R.id.tv_center);
        if (tv_center != null && TV_CENTER != null) {
            tv_center.setText(TV_CENTER);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (exitCode == 1 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(this, getString(R.string.exit));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
