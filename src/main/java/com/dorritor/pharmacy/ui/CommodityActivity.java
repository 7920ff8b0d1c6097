/*
 * Shows a paged, pull-to-refresh list of products fetched from a remote endpoint. Tapping a row
 * opens a detail screen, and the header button opens an add screen. Pull-down resets pageNum to 1
 * and clears allList, while load-more increments pageNum; both go through getData, which shows a
 * progress dialog and calls getpagest with signed query parameters. The response callback closes
 * the dialog, parses the page into dataList and may pass it to setData, which replaces or appends
 * to allList before notifying the adapter built over it. Returning from a child screen with a
 * matching result code, or a new intent carrying CLEAR_TOP, reloads from the first page through
 * initViews.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.CommodityAdapter;
import com.dorritor.pharmacy.bean.CommodityBean;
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

public class CommodityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton ib_left;
    private ListView lv_list;
    private CommodityAdapter adapter;
    private List<CommodityBean.DataBean> dataList;
    private Button btn_right;
    private RefreshLayout mSmartRefreshLayout;
    private LinearLayout ll_l1;
    /**
     * True for the first load and for pull-down, false for load-more; the callback reads it to
     * choose replace or append, and onError reads it to decide whether to roll back pageNum.
     */
    boolean isRefresh = true;
    /**
     * One-based page index sent as pageindex; each request asks for pageSize rows.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Rows from every page loaded so far; the adapter is built over this list and row positions
     * index into it.
     */
    private List<CommodityBean.DataBean> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 66;
        TV_CENTER = "药品管理";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增药品");
        btn_right.setTextColor(Color.WHITE);
        ll_l1 = findViewById(R.id.ll_l1);
        btn_right.setOnClickListener(this);
        //智能刷新
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //刷新数据
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            allList.clear();
            lv_list.setAdapter(null);
            isRefresh = true;
            pageNum = 1;
            initView();
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            ++pageNum;
            getData();
        });
        initView();
        getData();
    }

    private void initView() {
        adapter = new CommodityAdapter(this, allList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // Request code 5 pairs with result code 6 in onActivityResult to trigger a reload.
                startActivityForResult(new Intent(this, AddCommodityMsgActivity.class), 5);
                break;
        }
    }

    private void getData() {
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    /**
     * Resets paging and rebuilds the adapter after a child screen returns; the request is fixed at
     * page 1 with 15 rows, matching the starting pageNum and pageSize.
     */
    private void initViews() {
        pageNum = 1;
        isRefresh = true;
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(1, 15);

        allList.clear();
        adapter = new CommodityAdapter(this, allList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
    }

    private void setData(boolean isRefresh) {
        // Counts a null dataList as zero rows so the append branch skips it.
        int sizeData = dataList == null ? 0 : dataList.size();
        // Replace path: the new page becomes the whole list, and both indicators are finished
        // because either may be running.
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
        } else {
            if (sizeData > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    private void getpagest(int pageNum, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", pageNum + "");
        map.put("pagesize", pageSize + "");

        // The Sign header is computed from the same map sent as query parameters, so every
        // parameter must be in the map before signing.
        String tokenMd5 = Common.getSignToken(map);
        GetRequest<String> lastRequest = OkGo.<String>get("https://testapi.example/product/getpageproduct")
                .tag(this)
                .headers("Sign", tokenMd5)
                .params(map);
        lastRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                final String json = response.body();
                LogUtil.e("上传结果", json);
                try {
                    JSONObject jb = new JSONObject(json);
                    // optInt yields 0 when Code is absent, so such a body falls to the last branch
                    // and shows Msg.
                    int code = jb.optInt("Code");
                    String msg = jb.optString("Msg");
                    if (code == 2000) {
                        // The body is parsed a second time into the bean; dataList is the field
                        // setData later reads.
                        CommodityBean reg = JSON.parseObject(json, CommodityBean.class);
                        dataList = reg.getData();
                        if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            ll_l1.setVisibility(View.VISIBLE);
                        } else {
                            setData(isRefresh);
                            ll_l1.setVisibility(View.GONE);
                        }
                    } else if (code == 1005) {// 查询成功，但没有数据了--所以设置成没有更多数据了，
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        if (pageNum > 1) {
                            ll_l1.setVisibility(View.GONE);
                        } else {
                            ll_l1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
                        T.showShort(CommodityActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // A failed load-more undoes its increment: pageNum 3 fails and returns to 2, so
                // the next pull-up asks for page 3 again.
                if (!isRefresh) {
                    CommodityActivity.this.pageNum--;
                }
                T.showShort(CommodityActivity.this, "网络请求失败！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent intent = new Intent(this, CommodityMsgActivity.class);
            // The position indexes allList directly, so allList must match what the adapter shows;
            // the product id travels as the "id" extra.
            intent.putExtra("id", allList.get(position).getProductId());
            startActivityForResult(intent, 8);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reloads only for its exact pair: 1 with 3, 8 with 9 from the detail screen,
        // and 5 with 6 from the add screen.
        if (requestCode == 1 && resultCode == 3) {
            initViews();

        } else if (requestCode == 8 && resultCode == 9) {// 详情页返回
            initViews();

        } else if (requestCode == 5 && resultCode == 6) {// 添加新商品返回
            initViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final int flags = intent.getFlags();
        // Tests the CLEAR_TOP bit in the intent flags; other new intents leave the list as it is.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            initViews();
        }
    }
}
