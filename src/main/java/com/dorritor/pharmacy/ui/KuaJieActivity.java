/*
 * Shows a paged list of records together with today's and overall counts and amounts, loaded from
 * two signed GET requests. Pull-to-refresh and load-more set isRefresh and pageNum, then call
 * getData, which opens the progress dialog and calls getpagest. The getpagest callback stores the
 * page in dataList and may pass it to setData, which rebuilds or extends allList, the list the
 * adapter reads. gettodaytotal runs once at start and fills four TextViews. Tapping a row or the
 * l_l1 header opens KuaJieMsgActivity with year, month and day passed as string extras.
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
import com.dorritor.pharmacy.adapter.KuaJieAdapter;
import com.dorritor.pharmacy.bean.KuaJIeShouBean;
import com.dorritor.pharmacy.bean.KuaJieBean;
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

public class KuaJieActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private ListView lv_list;
    /**
     * Backing list given to the adapter in initView. setData changes it in place and then notifies
     * the adapter, so the reference must never be replaced.
     */
    private List<KuaJieBean.DataBean.PageDataBean> allList = new ArrayList<>();
    private RefreshLayout mSmartRefreshLayout;
    private KuaJieAdapter adapter;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. The response callback
     * reads it to choose between replacing and appending, so it always describes the latest
     * gesture.
     */
    boolean isRefresh = true;
    /**
     * One-based page index. Refresh resets it to 1, load-more increments it before the request,
     * and onError steps it back.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Page from the most recent 2000 response. It stays null until one arrives, which is why
     * setData guards its size.
     */
    private List<KuaJieBean.DataBean.PageDataBean> dataList;
    private TextView tv_count,tv_jine,tv_1,shiji;
    private LinearLayout ll_l1;
    private LinearLayout l_l1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuajie);
        exitCode = 3;
        TV_CENTER="跨界收益";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        tv_count = findViewById(R.id.tv_count);
        ll_l1 = findViewById(R.id.ll_l1);
        l_l1 = findViewById(R.id.l_l1);
        l_l1.setOnClickListener(this);
        tv_jine = findViewById(R.id.tv_jine);
        tv_1 = findViewById(R.id.tv_1);
        shiji = findViewById(R.id.shiji);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // A refresh always restarts at page 1. For example, after two load-mores pageNum is 3, and
        // a pull-down sends pageindex 1 again.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        // The adapter is created before any request starts, because setData calls
        // notifyDataSetChanged on it.
        initView();
        getData();
        // Both requests run at the same time, and each success callback calls
        // CommonProgressDialog.Close. Whichever returns first closes the dialog that getData
        // opened.
        gettodaytotal();
    }

    private void initView() {
        // Each row supplies its own date strings. These are forwarded as extras, and the detail
        // screen sends them unchanged as request parameters.
        adapter = new KuaJieAdapter(mContext, allList, new KuaJieAdapter.MingXiInterface() {
            @Override
            public void chakan(int position,String year,String month,String day) {
                Intent intent = new Intent(mContext,KuaJieMsgActivity.class);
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
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.l_l1:
                  // Calendar.MONTH is zero-based, hence the +1. In March it returns 2, which is
                  // sent as "3". Calendar.DATE is the day of the month.
                  Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                   int day = calendar.get(Calendar.DATE);
                Intent intent = new Intent(mContext,KuaJieMsgActivity.class);
                intent.putExtra("year",year+"");
                intent.putExtra("month",month+"");
                intent.putExtra("day",day+"");
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * All list requests in this screen pass through here, so each one opens the dialog that the
     * callbacks later close.
     */
    private void getData() {
        CommonProgressDialog.Show(mContext,"","加载中");
        getpagest(pageNum, pageSize);
    }
    /**
     * On refresh, allList is cleared and then refilled with dataList. On load-more, rows are
     * appended only when the page has any, but the footer animation is ended in every case.
     */
    private void setData(boolean isRefresh) {
        int size = dataList == null ? 0 : dataList.size();
        if (isRefresh) {//刷新
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {//加载
            if (size > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();

        }
    }
    /**
     * year, month and day are sent as fixed "-1" values, while the detail screen sends a concrete
     * date. The page index arrives as a parameter, so callbacks can compare the page they are
     * answering against later changes to pageNum.
     */
    private void getpagest(int pageindex, int size) {
        Map<String,String> params = new HashMap<>();
        params.put("pageindex",pageindex+"");
        params.put("pagesize",size+"");
        params.put("year","-1");
        params.put("month","-1");
        params.put("day","-1");
        // The signature is computed from the map as it stands at this point. Every parameter must
        // therefore be put before this call.
        String token = Common.getSignToken(params);
        // tag(this) marks the request with this activity, so OkGo can cancel it by tag.
        OkGo.<String>get("https://testapi.pharmacy.example/ordershareresult/getpage")
                .tag(this)
                .headers("Sign",token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String registerRecord = response.body();
                        LogUtil.e("上传结果",registerRecord);
                        try {
                            JSONObject jo = new JSONObject(registerRecord);
                            // optInt yields 0 when Code is absent, so such a body falls into the
                            // final else branch and shows Msg, which is empty if it is missing
                            // too.
                            int code = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            if(code == 2000){
                                KuaJieBean kuaJieBean = JSON.parseObject(registerRecord,KuaJieBean.class);
                                dataList = kuaJieBean.getData().getPageData();
                                // A non-empty page during a refresh only ends the animations and
                                // shows ll_l1. Every other case goes to setData and hides ll_l1.
                                // For example, a load-more page of 15 rows takes the else branch
                                // and is appended, and an empty refresh clears the list.
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);

                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }
                            }else if (code==1005){
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                // pageindex is the page this response answers, not the current
                                // pageNum, which a later gesture may already have changed.
                                if(pageindex > 1){
                                    ll_l1.setVisibility(View.GONE);
                                }else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext,msg);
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
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Stepping back lets the next load-more ask for the same page again. If
                        // loading page 3 fails, pageNum returns to 2, and the next load-more
                        // increments it to 3. A failed refresh keeps 1.
                        if (pageindex > 1) {
                            pageNum = pageindex - 1;
                        }
                        T.showShort(mContext,"网络请求失败！");
                    }
                });
    }
    /**
     * Sends type "1" with today's date, built the same way as in onClick. On code 2000 it writes
     * four totals as text by appending "".
     */
    private void gettodaytotal(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        Map<String,String> params = new HashMap<>();
        params.put("type","1");
        params.put("year",year+"");
        params.put("month",month+"");
        params.put("day",day+"");
        String token = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/ordershareresult/gettotal")
                .tag(this)
                .headers("Sign",token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String registerRecord = response.body();
                        LogUtil.e("上传结果",registerRecord);
                        try {
                            JSONObject jo = new JSONObject(registerRecord);
                            int code = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            // Only code 2000 updates the views. Any other code shows Msg, and the
                            // previous text stays in place.
                            if(code == 2000){
                                KuaJIeShouBean kuaJieBean = JSON.parseObject(registerRecord,KuaJIeShouBean.class);
                                tv_count.setText(kuaJieBean.getData().getTodayTotalCount()+"");
                                tv_jine.setText(kuaJieBean.getData().getTodayTotalAmount()+"");
                                shiji.setText(kuaJieBean.getData().getTotalCount()+"");
                                tv_1.setText(kuaJieBean.getData().getTotalAmount()+"");

                            }else {
                                T.showShort(mContext,msg);
                            }
                        } catch (JSONException e) {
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
