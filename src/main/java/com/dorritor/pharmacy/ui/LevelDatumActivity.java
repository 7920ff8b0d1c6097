/*
 * Shows the member-data list as pages of 15 rows from the member getpage endpoint, with pull-down
 * reloading page 1 and pull-up appending the next page. The first load and both gestures go
 * through getData, which shows the progress dialog and calls getpagest. The callback of getpagest
 * parses the response and passes the page to setData, which updates allList, the list the adapter
 * was built on. isRefresh and pageNum are shared between the gesture listeners and the callback,
 * and the callback reads isRefresh when the response arrives. The add button opens
 * AddVipLevelDatumActivity, and a matching result reloads page 1.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.LecelDatumAdapter;
import com.dorritor.pharmacy.bean.LevelDatumBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员资料
 */

public class LevelDatumActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_right;
    private ListView lv_list;
    private LinearLayout ll_l1;
    private RefreshLayout mSmartRefreshLayout;
    private LecelDatumAdapter adapter;
    /**
     * Holds the page most recently returned by the server; setData copies it into allList.
     */
    private List<LevelDatumBean.DataBean.PageDataBean> dataList;
    /**
     * This is the list handed to the adapter in initView, and it is only changed in place (clear
     * and addAll), so the adapter keeps showing it.
     */
    private List<LevelDatumBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * True when page 1 should replace the list, false when a page is appended. The callback reads
     * this field, not a copy, so its value at response time decides the branch.
     */
    boolean isRefresh = true;
    /**
     * Next page to request: load-more raises it before the request, and the failure paths step it
     * back.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 3;
        TV_CENTER = "会员资料";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down switches to replace mode and restarts from page 1.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> { //下拉刷新
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> { //上拉加载更多
            isRefresh = false;
            pageNum++;
            getData();
        });

        initView();
        // The first load runs as a page-1 refresh, because isRefresh and pageNum start as true and
        // 1.
        getData();
    }

    private void initView() {
        adapter = new LecelDatumAdapter(mContext, allList);
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // Request code 2 is the one onActivityResult pairs with result code 5 to reload
                // page 1.
                startActivityForResult(new Intent(mContext, AddVipLevelDatumActivity.class), 2);
                break;
        }

    }


    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }


    private void setData(boolean isRefresh) {
        // A null page counts as length 0, so the append branch adds nothing for it.
        int length = dataList == null ? 0 : dataList.size();
        if (isRefresh) {     //刷新
            // Refresh empties and refills the same list object the adapter holds, because
            // reassigning allList would leave the adapter on the old list. A 15-row list refreshed
            // with 4 rows ends with those 4.
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();  //刷新完成
        } else {    //加载更多
            // An empty next page leaves the rows as they are but still ends the footer animation.
            if (length > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    private void getpagest(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", pageIndex + "");
        // Both values are sent as strings; page 2 sends pageindex=2 and pagesize=15.
        params.put("pagesize", pageSize + "");

        // The Sign header is computed from this same map, so a parameter put into it after this
        // line would not be part of the signature input.
        String token = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/member/getpage")
                .tag(this)
                .headers("Sign", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response1) {
                        // The dialog is closed before any parsing, so every branch below,
                        // including the JSONException path, leaves it closed.
                        CommonProgressDialog.Close();
                        String json = response1.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("Code");
                            String message = object.optString("Msg");
                            // 2000 carries a page of rows, 1005 means there are no more rows, and
                            // any other code passes the server's Msg to T.showShort.
                            if (code == 2000) {
                                LevelDatumBean response = JSON.parseObject(json, LevelDatumBean.class);
                                dataList = response.getData().getPageData();
                                // A non-empty result in refresh mode only ends both animations and
                                // shows ll_l1. Every other 2000 result, an empty refresh included,
                                // goes through setData and hides ll_l1.
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }

                            } else if (code == 1005) {
                                /*没有更多数据了*/
                                CommonProgressDialog.Close();
                                // Marks the footer as having no more data, then ends both
                                // animations whichever gesture started the request.
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();  //刷新完成
                                mSmartRefreshLayout.finishLoadMore();
                                // ll_l1 is shown only when page 1 itself had no rows; a later
                                // page, such as pageIndex 3, hides it.
                                if (pageIndex > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }

                            } else {
                                mSmartRefreshLayout.finishRefresh();  //刷新完成
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext, message);
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON prints the trace and ends the header and
                            // footer animations. The dialog is already closed.
                            e.printStackTrace();
                            // Stepping back after a failed load-more makes the next pull-up ask
                            // for the same page again. A failed page 3 leaves pageNum at 2, and
                            // the listener raises it back to 3.
                            if (!isRefresh && pageIndex > 1) {
                                pageNum--;
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                        // This is the same rollback as on a parse failure: only a load-more past
                        // page 1 lowers pageNum.
                        if (!isRefresh && pageIndex > 1) {
                            pageNum--;
                        }
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results reload page 1 with size 15 directly, bypassing getData. No progress dialog
        // is shown; pageNum and isRefresh are first reset to 1 and true.
        if (requestCode == 3 && resultCode == 8) {
            isRefresh = true;
            pageNum = 1;
            getpagest(1, 15);
        } else if (requestCode == 2 && resultCode == 5) {
            isRefresh = true;
            pageNum = 1;
            getpagest(1, 15);
        }
    }
}
