/*
 * Lists drug units page by page with pull-to-refresh and load-more. getData shows a progress
 * dialog and calls getpagest, which requests pageSize items for pageNum. Its callback merges
 * results into allList through setData and shows or hides the ll_l1 empty view. isRefresh and
 * pageNum are shared by the listeners, the dialogs and the callback, so each path sets them before
 * calling getData. Adding a unit opens ShopUnitDialog, the adapter's item callback opens
 * ShopUnitBianJiDialog, and confirming either reloads from page 1.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.dorritor.pharmacy.adapter.ShopUnitAdapter;
import com.dorritor.pharmacy.bean.ShopUnitBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.ShopUnitBianJiDialog;
import com.dorritor.pharmacy.dialog.ShopUnitDialog;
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
 * 药品单位
 */
public class ShopUnitActivity extends BaseActivity implements View.OnClickListener {

    private ShopUnitAdapter adapter;
    private ImageButton ib_left;
    ListView lv_list;
    private Button btn_right;
    /**
     * Items of the most recent page only, replaced by each successful response.
     */
    private List<ShopUnitBean.DataBean> dataList;
    private LinearLayout ll_l1;
    private RefreshLayout mSmartRefreshLayout; // 刷新，加载
    /**
     * True when the next response should replace the list from page 1; false when it should be
     * appended.
     */
    boolean isRefresh = true;
    /**
     * 1-based page index sent as pageindex.
     */
    int pageNum = 1;
    private int pageSize = 15;
    /**
     * Rows shown in the list and passed to ShopUnitAdapter. It is changed in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    List<ShopUnitBean.DataBean> allList= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 2;
        TV_CENTER = "药品单位";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加单位");
        btn_right.setTextColor(0xffffffff);
        btn_right.setOnClickListener(this);
        
        //刷新控件
        mSmartRefreshLayout= findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            allList.clear();
            lv_list.setAdapter(null);
            isRefresh = true;
            pageNum = 1;
            initView();
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        initView();
        getData();
        // Looked up after getData starts the request. The asynchronous callback runs only after
        // onCreate returns, so ll_l1 is set by the time it is used.
        ll_l1 = findViewById(R.id.ll_l1);
    }

    /**
     * Detaches the current adapter and builds a new one over allList, wiring each item's edit
     * callback to a centered ShopUnitBianJiDialog.
     */
    final void initView() {
        lv_list.setAdapter(null);
        adapter = new ShopUnitAdapter(ShopUnitActivity.this, allList,
                (i, shopUnitBeans, s) ->{
            ShopUnitBianJiDialog dialog = new ShopUnitBianJiDialog(mContext, R.style.dianfu_full_window_dialog, s, shopUnitBeans,
                    new ShopUnitBianJiDialog.BtnClickListener() {
                        @Override
                        public void btnOK(String ExpirationDate) {
                            allList.clear();
                            lv_list.setAdapter(null);
                            isRefresh = true;
                            pageNum = 1;
                            initView();
                            getData();
                        }

                        @Override
                        public void btnNO() {}
                    });
            // The window is fetched after construction so the dialog can be centered before show.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            dialog.show();
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                // Back finishes this screen and also starts MainActivity.
                BaseActivity.startActivity(mContext, MainActivity.class, null);
                break;
            case R.id.btn_right:
                ShopUnitDialog dialog = new ShopUnitDialog(mContext, R.style.dianfu_full_window_dialog,
                        new ShopUnitDialog.BtnClickListener() {
                            @Override
                            public void btnOK() {
                                // Reloads the list from page 1.
                                isRefresh = true;
                                pageNum = 1;
                                getData();
                            }

                            @Override
                            public void btnNO() {}
                        });
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                dialog.show();
                break;
        }
    }

    /**
     * Every page request goes through here so the progress dialog is shown first; getpagest's
     * callbacks close it.
     */
    final void getData() {
        //显示加载框
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    /**
     * Merges the last page into allList. Refresh replaces the rows; load-more appends only when
     * the page has items, e.g. 15 rows plus a page of 7 gives 22. Each branch ends its own refresh
     * or load-more animation so the spinner stops.
     */
    private void setData(boolean isRefresh){
        // A null dataList counts as 0 items.
        int count = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            //刷新完成
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (count > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            // 完成刷新
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 查询所有单位
     */
    private void getpagest(int pageNum, int j) {
        Map<String, String> params = new HashMap<String, String>();
        // Sent as strings, e.g. page 2 with size 15 gives pageindex "2" and pagesize "15".
        params.put("pageindex", pageNum + "");
        params.put("pagesize", j + "");
        String signs = Common.getSignToken(params);
        OkGo.<String>get("https://api.shop.example/unitname/getpageunits")       // 请求方式和请求url
                .tag(this)                             // 请求的 tag, 主要用于取消对应的请求
                .headers("Sign", signs)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //移除dialog
                        CommonProgressDialog.Close();
                        //请求成功的回调
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // 2000 is success, 1005 means no more data, and any other code shows
                            // the server message.
                            if (code == 2000) {
                                ShopUnitBean bean = JSON.parseObject(body, ShopUnitBean.class);
                                dataList = bean.getData();
                                if (!IsNull.isNullOrEmpty(dataList)) {
                                    // isRefresh here is the activity field, read when the response
                                    // arrives.
                                    if (isRefresh) {
                                        ll_l1.setVisibility(View.GONE);
                                        mSmartRefreshLayout.finishRefresh();
                                        mSmartRefreshLayout.finishLoadMore();
                                    } else {
                                        ll_l1.setVisibility(View.GONE);
                                        setData(isRefresh);
                                    }
                                } else {
                                    ll_l1.setVisibility(View.GONE);
                                    setData(isRefresh);
                                }
                            } else if (code == 1005){
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();//完成刷新并没有数据
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();//完成刷新
                                // Here pageNum is the requested page. Past page 1 the loaded rows
                                // stay and the empty view is hidden; on page 1 the empty view is
                                // shown.
                                if (pageNum > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                }
                                else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }
                            }else {
                                //没有数据展示
                                ll_l1.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                T.showShort(ShopUnitActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        //请求失败回调的方法
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Only a failed load-more rolls pageNum back. For example, a failed
                        // request for page 3 leaves pageNum at 2, so the next load-more asks for
                        // page 3 again.
                        if (!isRefresh && ShopUnitActivity.this.pageNum > 1) {
                            ShopUnitActivity.this.pageNum--;
                        }
                        T.showShort(mContext, "网络请求失败");
                    }
                });
    }

}
