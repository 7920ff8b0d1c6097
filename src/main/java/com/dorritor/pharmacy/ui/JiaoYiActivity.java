/*
 * Shows a paged transaction list with pull-to-refresh and load-more, plus today's order count,
 * amount and bank amount. The refresh listeners set pageNum and isRefresh, then call getData,
 * which shows a progress dialog and calls getpagest. Its response handler stores the page in
 * dataList, and setData merges it into allList, the list the adapter draws. gettodaytotal fills
 * the three summary views once at start. Tapping a row or the l_l1 area opens JiaoYiMsgActivity
 * with year, month and day strings: the row passes the date the adapter gives, and the area passes
 * today's date.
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
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.JiaoYiAdapter;
import com.dorritor.pharmacy.bean.JaYiBean;
import com.dorritor.pharmacy.bean.JiaoYiBean;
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
 * 交易流水
 */
public class JiaoYiActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private ListView lv_list;
    private JiaoYiAdapter adapter;
    private TextView tv_count, tv_jine,shiji;
    /**
     * Shared with the adapter and changed in place, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<JiaoYiBean.DataBean.PageDataBean> allList = new ArrayList<>();
    // pull刷新
    private RefreshLayout mSmartRefreshLayout;
    /**
     * The page from the latest successful response; it is replaced by each response and read by
     * setData.
     */
    private List<JiaoYiBean.DataBean.PageDataBean> dataList;
    /**
     * Records which gesture started the request in flight. The callbacks read it to choose between
     * replacing and appending, and to decide whether to roll back pageNum.
     */
    boolean isRefresh = true;
    /**
     * A 1-based page index sent as pageindex; refresh resets it to 1 and load-more increments it
     * before the request.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * ll_l1 is shown or hidden by each list response depending on its outcome.
     */
    private LinearLayout l_l1,ll_l1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyi);
        exitCode = 3;
        TV_CENTER = "交易流水";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        tv_count = findViewById(R.id.tv_count);
        ll_l1 = findViewById(R.id.ll_l1);
        l_l1 = findViewById(R.id.l_l1);
        l_l1.setOnClickListener(this);
        tv_jine = findViewById(R.id.tv_jine);
        shiji = findViewById(R.id.shiji);

        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        //刷新头部是否可以拖动---水平
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        // The adapter must exist before getData, because setData calls notifyDataSetChanged on it.
        initView();
        getData();
        gettodaytotal();
    }

    private void initView() {
        // The adapter hands back a row's date parts, and they are passed on unchanged as extras.
        adapter = new JiaoYiAdapter(mContext, allList, (id, year, month, day) -> {
            Intent intent=new Intent(mContext,JiaoYiMsgActivity.class);
            intent.putExtra("year",year);
            intent.putExtra("month",month);
            intent.putExtra("day",day);
            startActivityForResult(intent,1);
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.l_l1:
                Calendar calendar = Calendar.getInstance();//获取日历实例对象
                int year = calendar.get(Calendar.YEAR);//获取年份
                int month = calendar.get(Calendar.MONTH) + 1;//获取月份 默认从0开始所以需要加1
                int day = calendar.get(Calendar.DATE);//获取日
                Intent intent=new Intent(mContext,JiaoYiMsgActivity.class);
                // Values are sent as strings so this path gives the same extra types as the row
                // callback.
                intent.putExtra("year",""+year);
                intent.putExtra("month",""+month);
                intent.putExtra("day",""+day);
                startActivityForResult(intent,1);
                break;

        }
    }


    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum,pageSize);
    }

    /**
     * A refresh replaces the whole list; a load-more appends only when the page has items. Either
     * way, the spinner for that gesture is stopped. count is 0 when dataList is null.
     */
    private void setData(boolean isRefresh) {
        int count = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (count > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Sends pageindex and pagesize with a Sign header computed from them; for example, the third
     * load-more page requests pageindex=3 and pagesize=15.
     */
    private void getpagest(int pageNum, int pageSize) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("pageindex", pageNum+"");
        maps.put("pagesize", pageSize+"");
        String sign = Common.getSignToken(maps);
        GetRequest<String> stringPostRequest = OkGo.<String>get("https://testapi.example/orderresult/getpage").tag(this)
                .headers("Sign", sign).params(maps);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String datass = response.body();
                LogUtil.e("上传结果", datass);
                try {
                    JSONObject objectss = new JSONObject(datass);
                    int Code = objectss.optInt("Code");
                    String Msg = objectss.optString("Msg");
                    if (Code == 2000) {
                        JiaoYiBean jiaoYiBean = JSON.parseObject(datass, JiaoYiBean.class);
                        dataList = jiaoYiBean.getData().getPageData();
                        // With a non-empty page, the refresh path stops both spinners and shows
                        // ll_l1 without calling setData. The load-more path appends the page and
                        // hides ll_l1. An empty page goes through setData and hides ll_l1.
                        if (!IsNull.isNullOrEmpty(dataList)) {
                            if (isRefresh) {
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                ll_l1.setVisibility(View.VISIBLE);
                            } else {
                                setData(isRefresh);
                                ll_l1.setVisibility(View.GONE);
                            }
                        } else {
                            setData(isRefresh);
                            ll_l1.setVisibility(View.GONE);
                        }
                    } else if (Code == 1005) {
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
                        T.showShort(mContext, Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // Only load-more advanced the page number, so only it is rolled back. The outer
                // field is named explicitly because the method parameter pageNum hides it here.
                if (!isRefresh) {
                    JiaoYiActivity.this.pageNum--;
                }
            }
        });
    }

    /**
     * Fetches today's totals once from onCreate; a later refresh does not call it again.
     */
    private void gettodaytotal() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("", "");
        String sign = Common.getSignToken(maps);
        GetRequest<String> stringPostRequest = OkGo.<String>get("https://testapi.example/order/gettodaytotal").tag(this)
                .headers("Sign", sign).params(maps);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String datass = response.body();
                LogUtil.e("上传结果", datass);
                try {
                    JSONObject objectss = new JSONObject(datass);
                    int Code = objectss.optInt("Code");
                    String Msg = objectss.optString("Msg");
                    if (Code == 2000) {
                        JaYiBean jaYiBean = JSON.parseObject(datass, JaYiBean.class);
                        // Joining with an empty string hands setText text, whatever type the
                        // getters return; a bare int would be read as a string resource id.
                        tv_count.setText(""+jaYiBean.getData().getOrderCount());
                        tv_jine.setText(""+jaYiBean.getData().getAmounts());
                        shiji.setText(""+jaYiBean.getData().getBankAmounts());
                    } else {
                        T.showShort(mContext, Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }



}
