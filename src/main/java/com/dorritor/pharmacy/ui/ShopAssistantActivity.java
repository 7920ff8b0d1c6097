/*
 * Shows a paged list of shop assistants fetched from /user/getpageuser. Pull-to-refresh reloads
 * page 1 and pull-up loads the next page. onCreate wires the refresh layout, initView binds an
 * adapter over allList, and getData shows a progress dialog before getpagest sends the signed GET.
 * The response callback reads the shared isRefresh and pageNum fields, so both must be set before
 * each request. setData then replaces or extends allList. Coming back from the add or detail
 * screen with the expected result code, or a CLEAR_TOP relaunch, restarts from page 1.
 */
package com.dorritor.pharmacy.ui;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.ShopAssistantAdapter;
import com.dorritor.pharmacy.bean.ShopAssistantBean;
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

public class ShopAssistantActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read by the response callback, not when the request is sent. true makes the arriving page
     * replace allList and false appends it, so it must be set before getData runs.
     */
    boolean isRefresh = true;
    private ImageButton ib_left;
    private ListView lv_list;
    private Button btn_right;
    private ShopAssistantAdapter adapter;
    private Intent intent;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * One-based page index. Load-more raises it before the request and onError lowers it again, so
     * a retry asks for the same page: after page 2, a pull-up asks for 3, and if that fails
     * pageNum is back at 2.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Only the page from the latest successful response; each 2000 reply overwrites it before
     * setData merges it.
     */
    private List<ShopAssistantBean.DataBean> dataList;
    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place rather
     * than reassigned, and notifyDataSetChanged is needed afterwards for the ListView to redraw.
     */
    private List<ShopAssistantBean.DataBean> allList = new ArrayList<>();
    private LinearLayout ll_l1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode=66;
        TV_CENTER="店员管理";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加店员");
        btn_right.setTextColor(Color.WHITE);
        ll_l1 = findViewById(R.id.ll_l1);
        btn_right.setOnClickListener(this);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // A refresh restarts at page 1 in replace mode, so the callback clears allList before
        // adding the new rows.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        });
        // Load-more switches to append mode and advances the page before fetching.
        mSmartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        // initView must run before the first getData, because setData notifies the adapter it
        // creates.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                intent = new Intent(this, AddShopAssistantActivity.class);
                // Request code 1 pairs with result code 5 in onActivityResult, which reloads the
                // list.
                startActivityForResult(intent, 1);
                break;
            case R.id.ib_left:
                // The back button sends the same intent both through LocalBroadcastManager and as
                // a normal broadcast, then closes the screen.
                intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "ddd");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    private void initView() {
        adapter = new ShopAssistantAdapter(this, allList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * Every request made through here shows the progress dialog; each callback branch in getpagest
     * closes it or has already closed it.
     */
    private void getData() {
        /**
         * 加载中的dialog
         */
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    /**
     * In replace mode allList becomes exactly dataList and the refresh indicator stops. In append
     * mode rows are added only when the page is non-empty: a load-more returning 0 rows leaves
     * allList unchanged and only stops the footer.
     */
    private void setData(boolean isRefresh) {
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
     * The pageindex and pagesize values are sent as strings. The same map is signed by
     * Common.getSignToken and the result goes in the Sign header, so the query parameters and the
     * signature always match.
     */
    private void getpagest(int pageIndex, int size) {
        String methodUrl = "/user/getpageuser";
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", pageIndex + "");
        map.put("pagesize", size + "");
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>get(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // Code 2000 carries a page. A non-empty page during a refresh shows
                            // ll_l1 and only stops the indicators; every other case hides ll_l1
                            // and hands dataList to setData.
                            if (code == 2000) {
                                ShopAssistantBean bean = JSON.parseObject(str, ShopAssistantBean.class);
                                dataList = bean.getData();
                                boolean is = IsNull.isNullOrEmpty(dataList);
                                if (!is && isRefresh) {
                                    ll_l1.setVisibility(View.VISIBLE);
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                }else{
                                    ll_l1.setVisibility(View.GONE);
                                    setData(isRefresh);
                                }
                            } else if (code == 1005) {
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                if (pageIndex > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ll_l1.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                T.showShort(ShopAssistantActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Only a failed load-more rolls the page back; a failed refresh keeps
                        // pageNum at 1.
                        if (!isRefresh && pageNum > 1) {
                            pageNum--;
                        }
                        T.showShort(ShopAssistantActivity.this, "网络请求失败！");
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShopAssistantMsgActivity.class);
        intent.putExtra("id", allList.get(position).getUserId());
        startActivityForResult(intent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both accepted results clear the list, reset to page 1 in replace mode and rebind a fresh
        // adapter over allList before fetching again.
        if (requestCode == 1 && resultCode == 5) {
            allList.clear();
            isRefresh = true;
            pageNum = 1;
            initView();
            getData();
        } else if (requestCode == 8 && resultCode == 9) {
            allList.clear();
            isRefresh = true;
            pageNum = 1;
            initView();
            getData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this screen is brought back with FLAG_ACTIVITY_CLEAR_TOP, page 1 is requested with
        // 15 rows and no progress dialog. isRefresh and pageNum are reset first, so the shared
        // callback replaces the list and a later load-more asks for page 2.
        int flag = intent.getFlags();
        //通过flag查看Activity的启动模式和启动方式
        if ((flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0){
              isRefresh = true;
              pageNum = 1;
              getpagest(1, 15);
        }
    }
}
