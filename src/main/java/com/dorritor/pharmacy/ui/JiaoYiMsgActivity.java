/*
 * Shows a paged list of orders for the year, month and day passed in the launching Intent, fetched
 * from the order-page endpoint with pull-to-refresh and load-more. onCreate reads the date extras,
 * builds the adapter over allList, shows a progress dialog and requests page 1. The refresh
 * listener resets to page 1 and the load-more listener advances pageNum, and both call getpagest
 * again. The network callback parses the reply into dataList, and setData either replaces or
 * appends to allList. isRefresh and pageNum are shared between the listeners and that callback.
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
import com.dorritor.pharmacy.adapter.JiaoYiMsgAdapter;
import com.dorritor.pharmacy.bean.JiaoYiMsgBean;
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
 * 更多订单列表界面
 */
public class JiaoYiMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private ListView lv_list;
    private LinearLayout ll_l1;
    private String year, month, day;

    private JiaoYiMsgAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; setData only clears and appends to it, so
     * the adapter keeps seeing this same instance.
     */
    private List<JiaoYiMsgBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * Latest page parsed from the server, replaced on each reply with Code 2000 and read by
     * setData.
     */
    private List<JiaoYiMsgBean.DataBean.PageDataBean> dataList;
    /**
     * Set by the refresh and load-more listeners before each request; setData and onError read it
     * to choose between replacing and appending, or rolling the page back.
     */
    boolean isRefresh = true;//判断是不是刷新的状态
    /**
     * One-based page index sent as pageindex: load-more advances it and refresh resets it to 1.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    private RefreshLayout mSmartRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyimsg);
        exitCode = 3;
        TV_CENTER = "更多订单";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        Intent intent = this.getIntent();
        if (intent != null) {
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            day = intent.getStringExtra("day");
            // initView must run before the request, because setData notifies the adapter it
            // creates.
            initView();
            CommonProgressDialog.Show(mContext, "", "加载中");
            //更多订单
            getpagest(pageNum, pageSize, year, month, day);
        }

        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //刷新控件
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getpagest(pageNum, pageSize, year, month, day);
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            // Advanced before requesting, so from page 1 this asks for page 2; if that request
            // fails, onError sets pageNum back to 1.
            pageNum++;
            getpagest(pageNum, pageSize, year, month, day);
        });


    }

    private void initView() {
        // The callback receives the tapped row's id and passes it on in a Bundle to
        // OrderMsgActivity.
        adapter = new JiaoYiMsgAdapter(mContext, allList, new JiaoYiMsgAdapter.XiangQingInterface() {
            @Override
            public void xiangxi(int position, String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("tte", "1");
                startActivity(mContext, OrderMsgActivity.class, bundle);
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
            default:
                break;
        }
    }


    /**
     * Merges dataList into allList: a refresh replaces the contents, while a load-more appends
     * only when the page has rows. Either way it ends the matching refresh-layout animation.
     */
    private void setData(boolean isRefresh) {
        /**获取数据成功后，先清除缓存数据再添加解析到的数据*/
        int size = dataList == null ? 0 : dataList.size();

        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();

        } else {
            // An empty later page leaves the list untouched but still closes the load-more footer.
            if (size > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();


        }
    }

    /**
     * 更多订单
     *
     * @param pageNum  给定页数
     * @param pageSize 给定每页显示多少条
     * @param year     年份
     * @param month    月份
     * @param day      日
     */
    private void getpagest(int pageNum, int pageSize, String year, String month, String day) {
        // Every value is sent as a string; page 2 of 15 gives pageindex "2" and pagesize "15",
        // plus the three date strings as received.
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", "" + pageNum);
        params.put("pagesize", "" + pageSize);
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);
        // The signature is computed from this same map, so any new request parameter has to be put
        // in before this call.
        String Sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/order/getorderpage")
                .tag(this)
                .headers("Sign", Sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String message = response.body();
                        LogUtil.e("上传结果", message);
                        try {
                            JSONObject obj = new JSONObject(message);
                            // optInt yields 0 when Code is absent, which falls through to the last
                            // branch and shows Msg.
                            int Code = obj.optInt("Code");
                            String Msg = obj.optString("Msg");//提示信息
                            if (Code == 2000) {
                                JiaoYiMsgBean coupon = JSON.parseObject(message, JiaoYiMsgBean.class);
                                dataList = coupon.getData().getPageData();
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }

                            } else if (Code == 1005) {
                                // Code 1005 ends paging: the footer goes into its no-more-data
                                // state, and ll_l1 is hidden after page 1 but shown when page 1
                                // itself gets this code (pageNum here is the method parameter).
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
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
                            // A body that is not JSON only prints the stack trace.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // pageNum on the right is the method parameter, not the field. A failed
                        // load-more of page 3 sets the field back to 2, so the next pull asks for
                        // page 3 again.
                        if (!isRefresh) {
                            JiaoYiMsgActivity.this.pageNum = pageNum - 1;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
