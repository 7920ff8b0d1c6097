/*
 * Shows a screen whose only action is the back button, with a version line built from
 * AppUtils.getVerName.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.AppUtils;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
        private ImageButton ib_left;
        private TextView tv_banben;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);

        exitCode=2;
        TV_CENTER="关于我们";
        ib_left= findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_banben= findViewById(R.id.tv_banben);
        // Prefixes the version name with Ver and two spaces; a version name 1.2 displays as "Ver
        // 1.2".
        tv_banben.setText("Ver  "+AppUtils.getVerName(mContext));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on other views do nothing.
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;

        }
    }
}
