/*
 * Shows a paged, pull-to-refresh list of service package orders fetched from a signed HTTP GET
 * endpoint. Pull-down resets pageNum to 1 and sets isRefresh; pull-up increments pageNum and
 * clears it. Both then call getData, which shows a progress dialog and calls getpagest. The
 * asynchronous callback parses the JSON, stores the page in dataList and, on some branches, calls
 * setData, which replaces or extends allList, the list the adapter renders. Tapping a row's
 * tv_fuwu view opens OrderServiceMsgctivity with that order's Id.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.OrderServiceBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.recyclerutils.RecyclerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private RecyclerView lv_list;
    private CommonRecyclerAdapter<OrderServiceBean.DataBean.PageDataBean> mAdapter;
    private LinearLayout ll_l1, ll_l2;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * Holds only the most recent page parsed from the server; each successful response replaces
     * it, and setData reads it.
     */
    private List<OrderServiceBean.DataBean.PageDataBean> dataList;
    /**
     * True for the first load and for pull-down, false for load-more; setData, the response
     * callback and onError all branch on it.
     */
    boolean isRefresh = true;
    //第一页
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * The adapter is built on this exact object, so it is changed in place with clear and addAll
     * rather than reassigned.
     */
    private List<OrderServiceBean.DataBean.PageDataBean> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addservice_package);
        exitCode = 3;
        TV_CENTER = "订单管理";
        ib_left = findViewById(R.id.ib_left);
        ll_l2 = findViewById(R.id.ll_l2);
        ib_left.setVisibility(View.VISIBLE);
        ll_l2.setVisibility(View.GONE);
        ib_left.setOnClickListener(this);

        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);

        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down goes back to page 1 so that setData clears allList. Pull-up advances pageNum
        // before requesting, and onError steps it back if that request fails.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();// 下拉刷新
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum++;
            getData();// 加载更多
        });

        // The request runs asynchronously, so setAdapter below creates mAdapter before the
        // response callback can use it.
        getData();
        setAdapter();
    }


    //获取数据
    private void getData() {
        // Every callback path closes this dialog, because onSuccess closes it before parsing and
        // onError closes it too.
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<OrderServiceBean.DataBean.PageDataBean>(allList) {
            @Override
            public int setLayoutId(int type) {
                return R.layout.adapter_orderservice;
            }

            @Override
            public void onBind(RecyclerViewHolder holder, final int position, OrderServiceBean.DataBean.PageDataBean item) {

                holder.setText(R.id.tv_name, item.getPackageName());
                holder.setText(R.id.tv_danwei, item.getMerchantName());
                holder.setText(R.id.tv_price, item.getAmount());
                holder.setText(R.id.tv_PackageTypeStr, item.getPackageTypeStr());
                String startTime = item.getStartTime();
                // Keeps characters 0–9 and 11–15, so a value shaped like yyyy-MM-ddTHH:mm:ss shows
                // as "yyyy-MM-dd HH:mm". Non-empty values must therefore be at least 16 characters
                // long.
                if (startTime != null && !"".equals(startTime)) {
                    holder.setText(R.id.tv_start, startTime.substring(0, 10) + " " + startTime.substring(11, 16));
                } else {
                    holder.setText(R.id.tv_start, "");
                }

                String stateStr = item.getStateStr();
                holder.setText(R.id.tv_type, stateStr);
                TextView textView1 = (TextView) holder.getView(R.id.tv_type);
                // Only the 待支付 state gets the first colour; every other state text gets the
                // second.
                if (stateStr.equals("待支付")) {
                    textView1.setTextColor(0xFFF32828);
                } else {
                    textView1.setTextColor(0xFF28A4F3);
                }

                String endTime = item.getEndTime();
                if (endTime != null && !"".equals(endTime)) {
                    holder.setText(R.id.tv_endtime, endTime.substring(0, 10) + " " + endTime.substring(11, 16));
                } else {
                    holder.setText(R.id.tv_endtime, "");
                }

                TextView tv_huanxiao = (TextView) holder.getView(R.id.tv_fuwu);
                tv_huanxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, OrderServiceMsgctivity.class);
                        // Looks up the id in allList at click time using the position captured
                        // when the row was bound. The detail screen reads it back under the key
                        // "Id".
                        intent.putExtra("Id", allList.get(position).getId());
                        startActivityForResult(intent, 1);
                    }
                });

            }

        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, 1);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * Refresh swaps allList for the new page and ends the pull-down animation. Load-more appends
     * only when the page has rows and always ends the load-more animation. For example, with 20
     * rows shown, a 10-row page leaves 30 and an empty page leaves 20.
     */
    private void setData(boolean isRefresh) {

        // Counts the rows in the new page, treating a null dataList as 0, so load-more never
        // appends a null or empty page.
        int change = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (change > 0) {
                allList.addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_left:
                finish();
                break;

        }
    }


    //  获取数据
    private void getpagest(int pageNum, int pageSize) {

        // The map is String to String, so the numbers are turned into strings. The same map is
        // signed and sent, so a parameter added after the getSignToken call would be sent without
        // being covered by the Sign header.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("name", "");
        map.put("type", "0");
        map.put("startTime", "");
        map.put("endTime", "");
        String signMD5 = Common.getSignToken(map);
        // Tagging the request with this activity lets it be cancelled through OkGo by that tag.
        OkGo.<String>get("https://testapi.pharmacy.example/ServicePackageOrder/GetPage")//
                .tag(this)//
                .headers("Sign", signMD5)//
                .params(map)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        //请求结果
                        final String result = response.body();
                        LogUtil.e("上传结果", result);
                        try {

                            JSONObject object = new JSONObject(result);
                            // optInt gives 0 and optString gives "" when a key is absent, so a
                            // body without Code falls into the last branch.
                            int code = object.optInt("Code");
                            String msg = object.optString("Msg");
                            if (code == 2000) {
                                // org.json is used only to read Code and Msg; fastjson then parses
                                // the whole body a second time into the typed bean.
                                OrderServiceBean orderServiceBean = JSON.parseObject(result, OrderServiceBean.class);
                                dataList = orderServiceBean.getData().getPageData();

                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);

                                } else {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }
                                mAdapter.setNewData(allList);
                            } else if (code == 1005) {

                                CommonProgressDialog.Close();
                                // Puts the footer into its no-more-data state. The ll_l1 view is
                                // then shown only when this happened on page 1 and hidden on later
                                // pages.
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                if (pageNum > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any code other than the two above shows the server's Msg as a
                                // toast and leaves allList unchanged.
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e1) {
                            // A body that is not valid JSON only ends both animations and shows a
                            // toast; allList is left as it was.
                            e1.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext, "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Undoes the increment made by load-more, so a retry asks for the same
                        // page. For example, if page 3 fails, pageNum drops to 2 and the next
                        // pull-up requests 3 again. Page 1 and refreshes are never decremented.
                        if (!isRefresh && OrderServiceActivity.this.pageNum > 1) {
                            OrderServiceActivity.this.pageNum--;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }


                });


    }
}
