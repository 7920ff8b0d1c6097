/*
 * Shows a list screen titled "更多数据" with a back button and a right-hand "新增" button. Back finishes
 * the activity. The right button opens AddVipLevelDatumActivity for a result.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.MessageAdapter;

public class MessageActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_right;
    private ListView lv_list;
    private ImageButton ib_left;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplevel);
        exitCode = 3;
        TV_CENTER = "更多数据";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增");
        // The right button's label is drawn in opaque white.
        btn_right.setTextColor(0xFFFFFFFF);
        btn_right.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(mContext, AddVipLevelDatumActivity.class);
                // Request code 2 identifies this launch when the added-data screen returns a
                // result.
                startActivityForResult(intent,2);
                break;
        }
    }
}
