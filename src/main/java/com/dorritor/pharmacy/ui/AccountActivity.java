/*
 * Sets up a screen with three header tabs, a ListView and a pull-to-refresh layout. Tab clicks
 * only recolour the labels, giving the chosen one 0xff1E78F2 and the others 0xff434343. The
 * refresh and load-more listeners only reset or advance the paging fields. Back sends a refresh
 * broadcast, both locally and system-wide, before finishing.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.AccountAdapter;

public class AccountActivity extends BaseActivity {
    private ImageButton ib_left;
    private ListView lv_list;
    private TextView tv_1, tv_2, tv_3;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * Paging state: a pull-down sets pageNum to 1 with isRefresh true, while a pull-up increments
     * pageNum with isRefresh false; pageSize stays 15.
     */
    boolean isRefresh = true;
    private int pageNum = 1;
    private int pageSize = 15;
    private AccountAdapter adapter;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        exitCode = 2;
        TV_CENTER = "分账统计";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        tv_1 = findViewById(R.id.tv_1);
        tv_1.setOnClickListener(this);
        tv_2 = findViewById(R.id.tv_2);
        tv_2.setOnClickListener(this);
        tv_3 = findViewById(R.id.tv_3);
        tv_3.setOnClickListener(this);

        // Starts with tv_1 selected, the same colours a click on tv_1 sets.
        tv_1.setTextColor(0xff1E78F2);
        tv_2.setTextColor(0xff434343);
        tv_3.setTextColor(0xff434343);

        //刷新
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);

        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // For example, after two load-more pulls pageNum is 3, and a pull-down then resets it to
        // 1.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {

            isRefresh = true;
            pageNum = 1;
        });

        mSmartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // The same Intent, with data set to refresh, goes through LocalBroadcastManager
                // and through the global sendBroadcast, so receivers registered either way get it.
                intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();
                break;
            // Each tab case sets all three colours, so exactly one label carries the highlight
            // colour at a time.
            case R.id.tv_1:

                tv_1.setTextColor(0xff1E78F2);
                tv_2.setTextColor(0xff434343);
                tv_3.setTextColor(0xff434343);
                break;
            case R.id.tv_2:


                tv_1.setTextColor(0xff434343);
                tv_2.setTextColor(0xff1E78F2);
                tv_3.setTextColor(0xff434343);
                break;
            case R.id.tv_3:


                tv_1.setTextColor(0xff434343);
                tv_2.setTextColor(0xff434343);
                tv_3.setTextColor(0xff1E78F2);
                break;
        }
    }
}
