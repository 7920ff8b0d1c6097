/*
 * Shows a paged, pull-to-refresh list of fee records together with today's record count and
 * amount. onCreate wires the refresh layout and builds the adapter over allList. It then fires two
 * independent GET requests: getpagest for one page of records and gettodaytotal for the day's
 * totals. Paging state lives in the fields pageNum and isRefresh. The refresh and load-more
 * listeners set these before calling getData, and the page callback reads them when the response
 * arrives. setData merges each page into allList, replacing it on refresh or appending on
 * load-more, while adapter callbacks and the l_l1 view open the order-detail and
 * transaction-detail screens.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorritor.pharmacy.adapter.ShouxufeiAdapter;
import com.dorritor.pharmacy.bean.ShouxufeiBean;
import com.dorritor.pharmacy.bean.ShouxufeiTotalBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手续费
 */
public class ShouXuFeiActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private ListView lv_list;
    private TextView tv_count;
    private LinearLayout ll_l1;
    private LinearLayout l_l1;
    private TextView shiji;

    private ShouxufeiAdapter adapter;
    //刷新对象
    private RefreshLayout mSmartRefreshLayout;
    /**
     * Handed to the adapter in initView; setData only clears and appends to this same object and
     * never reassigns the field.
     */
    private List<ShouxufeiBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * Rows of the most recent page response, overwritten by each successful page callback; setData
     * treats null as zero rows.
     */
    private List<ShouxufeiBean.DataBean.PageDataBean> dataList;
    /**
     * The page callbacks read this field when the response arrives, not when the request is sent,
     * and onError uses it to decide whether to roll back pageNum.
     */
    boolean isRefresh = true;//true  刷新  false 加载
    /**
     * One-based page index sent as pageindex; reset to 1 on refresh, incremented before each
     * load-more request and stepped back by onError when a load-more fails.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouxufei);
        exitCode = 3;
        TV_CENTER = "手续费";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        tv_count = findViewById(R.id.tv_count);
        ll_l1 = findViewById(R.id.ll_l1);
        l_l1 = findViewById(R.id.l_l1);
        l_l1.setOnClickListener(this);
        shiji = findViewById(R.id.shiji);

        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        //设置Header
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        //设置Footer
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //刷新回调
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout ->
        {
            isRefresh = true; //刷新
            // Restarting at page 1 goes with isRefresh being true, so setData replaces allList
            // instead of appending to it.
            pageNum = 1;
            getData();
        })
                //加载回调
                .setOnLoadMoreListener(refreshLayout ->
                {
                    isRefresh = false; //加载
                    // Incremented before the request so getData asks for the next page; e.g. with
                    // pages 1 and 2 shown, pageNum becomes 3, and onError puts it back to 2 if
                    // that request fails.
                    pageNum++;
                    getData();
                });

        // The adapter is created before the first getData, because setData calls
        // adapter.notifyDataSetChanged when the page arrives.
        initView();
        getData();
        // Runs alongside the page request; its callbacks also call CommonProgressDialog.Close even
        // though only getData showed the dialog.
        gettodaytotal();
    }

    private void initView() {
        // The adapter reports two kinds of taps; both callbacks start the target screen with
        // request code 1.
        adapter = new ShouxufeiAdapter(mContext, allList, new ShouxufeiAdapter.MingXiInterface() {
            @Override
            public void yuanyin(int position, String OrderNo) {
                Intent intent = new Intent(mContext, ShouXuFeiOrderActivity.class);
                // ShouXuFeiOrderActivity reads this extra and sends it to the server as resultid.
                intent.putExtra("OrderNo",OrderNo);
                startActivityForResult(intent, 1);
            }

            @Override
            public void msg(int position, String year, String month, String day) {
                Intent intent = new Intent(mContext, JiaoYiMsgActivity.class);
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                intent.putExtra("day",day);
                startActivityForResult(intent, 1);
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.l_l1:
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding 1 gives the usual month number, e.g. 0
                // becomes 1 for January.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                Intent intent = new Intent(mContext, JiaoYiMsgActivity.class);
                // Date parts are passed as strings, the same extra types the adapter's msg
                // callback forwards.
                intent.putExtra("year",""+year);
                intent.putExtra("month",""+month);
                intent.putExtra("day",""+day);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void getData() {
        // Every path through the getpagest callbacks calls CommonProgressDialog.Close, so the
        // dialog shown here ends whether the page loads or fails.
        CommonProgressDialog.Show(mContext,"", "加载中");
        getpagest(pageNum,pageSize);
    }

    private void setData(boolean isRefresh) {
        // A null dataList counts as zero rows, so both branches below skip addAll for it.
        int size = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            // A refresh always drops the old rows, even when the new page is empty, which leaves
            // an empty list on screen.
            allList.clear();
            if (size > 0) {
                allList.addAll(dataList);
            }
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            // On load-more an empty page leaves allList unchanged and only ends the footer
            // animation.
            if (size > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }
    /**
     * The parameters shadow the fields of the same name, so inside the callbacks pageNum is the
     * page this request asked for, while onError reaches the field through ShouXuFeiActivity.this.
     */
    private void getpagest(int pageNum,int pageSize) {
        Map<String, String> mparams = new HashMap();
        mparams.put("pageindex",""+pageNum);
        mparams.put("pagesize",""+pageSize);
        // Common.getSignToken receives the finished parameter map, and its result goes into the
        // Sign header of the request that sends that same map.
        String token = Common.getSignToken(mparams);
        OkGo.<String>get("https://testapi.pharmacy.example/orderserviceresult/getpage")
                .tag(this)
                .headers("Sign",token)
                .params(mparams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // 2000 is the only code treated as a page of data; 1005 is handled as
                            // the end of the list, and any other code shows the server's Msg text.
                            if (code == 2000) {
                                ShouxufeiBean shouxufeiBean = JSON.parseObject(data, ShouxufeiBean.class);
                                dataList = shouxufeiBean.getData().getPageData();
                                // For a refresh whose page has rows, only the animations end and
                                // ll_l1 is shown. setData runs in the other cases, an empty page
                                // or any load-more, where it empties allList or appends the new
                                // rows.
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }
                            } else if (code == 1005) {
                                CommonProgressDialog.Close();
                                // Marks the footer as having no more data, then ends both
                                // animations.
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                // pageNum here is this request's page: past page 1, ll_l1 is
                                // hidden; on page 1 it is shown.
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
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext,"数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        // Only a failed load-more rolls the counter back, so pulling up again
                        // requests the same page; a failed refresh leaves it at 1.
                        if (!isRefresh) {
                            ShouXuFeiActivity.this.pageNum--;
                        }
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        T.showShort(mContext,"网络请求失败！");
                    }
                });
    }

    private void gettodaytotal(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Zero-based Calendar.MONTH plus 1, as in onClick, so the server receives the usual month
        // number.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        Map<String, String> mparams = new HashMap();
        mparams.put("year",""+year);
        mparams.put("month",""+month);
        mparams.put("day",""+day);
        // The signature is computed over the finished year, month and day map that the request
        // then sends.
        String token = Common.getSignToken(mparams);
        OkGo.<String>get("https://testapi.pharmacy.example/orderserviceresult/gettotal")
                .tag(this)
                .headers("Sign",token)
                .params(mparams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the shared progress dialog even though this request never opened
                        // it itself.
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                ShouxufeiTotalBean bean = JSON.parseObject(data, ShouxufeiTotalBean.class);
                                // Count and amount are shown through string concatenation, so
                                // whatever type the getters return appears in its string form.
                                tv_count.setText(""+bean.getData().getTodayCount());
                                shiji.setText(""+bean.getData().getTodayAmount());
                            } else {
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves both totals as they were and shows no
                            // message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext,"网络请求失败！");
                    }
                });
    }
}
