/*
 * Shows a paged store list, fifteen rows at a time, from a signed GET endpoint. Pull-to-refresh
 * restarts at page 1 and load-more requests the next page. getData opens a loading dialog and
 * calls getpagest, whose callback stores the reply in dataList and, on some paths, hands it to
 * setData to merge into allList, the list the adapter reads. Tapping a row opens the store detail
 * screen, the header button opens the add-store screen, and the back button broadcasts a refresh
 * message before closing. Returning with certain results, or being brought back with the clear-top
 * flag, reloads page 1.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.ShopAdapter;
import com.dorritor.pharmacy.bean.ShopBean;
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
 * 门店管理
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_l1;
    private Button btn_right;
    private ImageButton ib_left;
    private ListView lv_list;
    /**
     * Reused by onClick both for the refresh broadcast and for launching the add-store screen.
     */
    private Intent intent;
    private ShopAdapter adapter;
    /**
     * The page from the latest successful response; null until the first reply arrives.
     */
    private List<ShopBean.DataBean> dataList;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * True while the current load is a pull-to-refresh and false for load-more; the response
     * callbacks read it when the reply arrives.
     */
    boolean isRefresh = true;
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Backing list given to the adapter in initView; edited in place and followed by
     * notifyDataSetChanged so the rows on screen match it.
     */
    private List<ShopBean.DataBean> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 66;

        TV_CENTER = "门店管理";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增门店");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        ll_l1 = findViewById(R.id.ll_l1);
        //刷新控件
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        RefreshHeader refreshHeader = new BezierRadarHeader(this).setEnableHorizontalDrag(true);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        RefreshFooter refreshFooter =new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        mSmartRefreshLayout.setRefreshFooter(refreshFooter);

        // Refresh restarts at page 1, and load-more advances one page, e.g. 2 to 3, before calling
        // getData.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum += 1;
            getData();
        });

        initView();
        getData();
    }

    private void initView() {
        adapter = new ShopAdapter(this, allList);
        lv_list.setAdapter(adapter);
        // Row taps come back to onItemClick, which reads the store from allList by position.
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                // The same refresh intent goes out both through LocalBroadcastManager and as a
                // global broadcast, so receivers registered either way get it before this screen
                // finishes.
                intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();
                break;
            case R.id.btn_right:
                // Started under request code 1; onActivityResult clears and reloads when this
                // screen returns result 3.
                intent = new Intent(this, AddShopActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    private void getData() {
        // Each response branch in getpagest closes this dialog again.
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    private void setData(boolean isRefresh) {
        // Refresh replaces all rows with the new page. Load-more appends only a non-empty page,
        // e.g. 30 rows plus a 4-row page give 34. Either way the matching spinner stops.
        int size = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (size > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 获取商户门店
     */
    private void getpagest(int pageindex, int pagesize) {
        // Page index and size travel as string query parameters and also feed the signature sent
        // in the Sign header.
        Map map = new HashMap();
        map.put("pageindex", pageindex + "");
        map.put("pagesize", pagesize + "");

        String sign = Common.getSignToken(map);
        GetRequest<String> request = OkGo.<String>get("https://testapi.example/store/getpagestore")//
                .tag(this)//
                .headers("Sign", sign)
                .params(map);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);//处理响应数据body
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int Code = jsonObject.optInt("Code");
                    String Msg = jsonObject.optString("Msg");
                    // 2000 carries a page, 1005 means there are no more pages, and any other code
                    // is shown to the user as the server message.
                    if (Code == 2000) {
                        ShopBean shopBean = JSON.parseObject(body, ShopBean.class);
                        dataList = shopBean.getData();

                        // setData runs for every load-more page and for a refresh whose page is
                        // not empty.
                        if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            ll_l1.setVisibility(View.VISIBLE);
                        } else {
                            setData(isRefresh);
                            ll_l1.setVisibility(View.GONE);
                        }
                    } else if (Code == 1005) {
                        CommonProgressDialog.Close();
                        //已经加载全部数据
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // The empty view appears only when page 1 has no data. Past page 1, e.g.
                        // page 4, rows are already listed, so it stays hidden.
                        if (pageindex > 1) {
                            ll_l1.setVisibility(View.GONE);
                        } else {
                            ll_l1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any other code ends both spinners and shows the empty view with the
                        // server message.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
                        T.showShort(ShopActivity.this, Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON still ends both spinners, so the layout does not
                    // stay in a loading state.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    T.showShort(ShopActivity.this, "数据解析失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                // A failed load-more steps pageNum back by one so the next pull retries that page,
                // e.g. 4 back to 3; a failed refresh leaves it at 1.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                T.showShort(ShopActivity.this, "网络请求失败！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's store id goes to the detail screen under request code 8; only a
        // RESULT_OK return from it triggers a reload.
        Intent intent = new Intent(this, ShopMsgActivity.class);
        intent.putExtra("id",allList.get(position).getStoreId());
        startActivityForResult(intent,8);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a relaunch carrying FLAG_ACTIVITY_CLEAR_TOP reloads. It calls getpagest directly,
        // so no loading dialog is opened for this reload.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            isRefresh = true;
            pageNum = 1;
            getpagest(1, 15);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from the add-store screen clears the list and reloads page 1 as a refresh;
        // RESULT_OK from any request reloads page 1 as a refresh; any other result changes nothing.
        if (requestCode == 1&&resultCode==3){
            isRefresh = true;
            pageNum = 1;
            allList.clear();
            initView();
            getpagest(1, 15);
        }else if (resultCode==Activity.RESULT_OK){
            isRefresh = true;
            pageNum = 1;
            // Unlike the branch above, this one keeps allList's current rows while page 1 is
            // requested.
            initView();
            getpagest(1, 15);
        }
    }
}
