/*
 * Shows the handling-fee screen titled "手续费" with a visible back button. Its one handled click is
 * that back button, which finishes the activity.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

public class MapActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton ib_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouxufei);
        exitCode = 3;
        TV_CENTER="手续费";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button only finishes this screen; nothing is returned to the caller.
            case R.id.ib_left:
                finish();
                break;
        }
    }
}
