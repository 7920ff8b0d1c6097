/*
 * Shows a paged detail list for a single date, received as year, month and day string extras and
 * loaded by a signed GET request. onCreate reads the extras, attaches the adapter to allList and
 * requests page 1 with the progress dialog showing. Pull-to-refresh and load-more call getpagest
 * again with the same stored date. The callback stores the page in dataList and may pass it to
 * setData, which replaces or extends allList. When a load-more fails, pageNum is stepped back so
 * the same page can be requested again.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorritor.pharmacy.adapter.KuaJieMsgAdapter;
import com.dorritor.pharmacy.bean.KuaiJieMsgBean;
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

public class KuaJieMsgActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private ListView lv_list;
    private List<KuaiJieMsgBean.DataBean.PageDataBean> allList = new ArrayList<>();
    private RefreshLayout mSmartRefreshLayout;
    private KuaJieMsgAdapter adapter;
    /**
     * Set by the gestures before each request and read again in the callbacks. It chooses between
     * replacing and appending, and decides whether pageNum is rolled back after a failure.
     */
    boolean isRefresh = true;
    /**
     * One-based page index. It is reset to 1 on refresh and incremented before load-more.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private List<KuaiJieMsgBean.DataBean.PageDataBean> dataList;
    /**
     * The date taken from the intent extras. Every request, including refresh and load-more, sends
     * these strings unchanged.
     */
    private String year, month, day;
    private LinearLayout ll_l1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 3;
        TV_CENTER="跨界收益详情";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Unlike the first load, the refresh and load-more paths call getpagest directly and do
        // not open the progress dialog.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getpagest(pageNum, pageSize,year,month,day);
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum++;
            getpagest(pageNum, pageSize,year,month,day);
        });
        Intent intent = getIntent();
        if (null != intent){
            // The extras are read before the first request because getpagest sends them as
            // parameters.
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            day = intent.getStringExtra("day");
            initView();
            CommonProgressDialog.Show(mContext,"","加载中");
            getpagest(pageNum, pageSize,year,month,day);
        }

        initView();
    }

    private void initView() {
        adapter = new KuaJieMsgAdapter(mContext, allList);
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * On refresh, allList is cleared and refilled with dataList. On load-more, rows are appended
     * only when the page has any, and the footer animation is always ended.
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
     * The date arguments go into the map, and the signature is computed over that map, so the Sign
     * header covers the chosen date.
     */
    private void getpagest(int pageindex, int size, String year, String month, String day) {
        Map<String,String> params = new HashMap<>();
        params.put("pageindex",pageindex+"");
        params.put("pagesize",size+"");
        params.put("year",year);
        params.put("month",month);
        params.put("day",day);
        String token = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/ordersharedetail/getpage")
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
                            // A 2000 body is parsed a second time into the bean to get the page
                            // rows. optInt yields 0 when Code is absent, which sends the body to
                            // the final else branch.
                            if(code == 2000){
                                KuaiJieMsgBean kuaJieBean = JSON.parseObject(registerRecord,KuaiJieMsgBean.class);
                                dataList = kuaJieBean.getData().getPageData();
                                // A non-empty page during a refresh only ends the animations and
                                // shows ll_l1. Every other case goes through setData and hides
                                // ll_l1.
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
                                if (pageindex > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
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
                            // A failed load-more steps back, so the next gesture asks for the same
                            // page again. If page 2 fails to parse, pageNum returns to 1, and the
                            // next load-more requests 2 again.
                            if (!isRefresh) {
                                pageNum--;
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext,"数据解析失败！");
                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        // The same rollback applies to network errors. A failed refresh leaves
                        // pageNum at 1.
                        if (!isRefresh) {
                            pageNum--;
                        }
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        T.showShort(mContext,"网络请求失败！");
                    }
                });
    }
}
