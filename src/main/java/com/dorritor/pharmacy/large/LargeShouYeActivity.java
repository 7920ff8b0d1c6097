/*
 * Shows the large-screen home page in full screen; its single button opens the checkout screen,
 * AddCommodityActivity, with no extras. It sets exitCode to 1, while the checkout screen sets 2.
 */
package com.dorritor.pharmacy.large;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

/**
 * 大屏首页
 */
public class LargeShouYeActivity extends BaseActivity {
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_largeshouye);
        exitCode=1;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(v -> {
            startActivity(LargeShouYeActivity.this, AddCommodityActivity.class, null);
        });
    }
}
