/*
 * Shows a fixed payment-success screen whose only action, the back button, finishes it.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

public class PaySuccess extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        exitCode = 2;
        TV_CENTER = "支付成功";

        // The back button is made visible and is the only view given a click listener here.
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
        }
    }
}
