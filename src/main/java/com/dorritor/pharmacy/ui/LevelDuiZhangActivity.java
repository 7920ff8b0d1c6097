/*
 * Shows the member-statement list as pages of 15 rows from the memberstatement getpage endpoint,
 * with pull-down reloading page 1 and pull-up appending the next page. The first load and both
 * gestures go through getData, which shows the progress dialog and calls getpagest. The callback
 * of getpagest parses the response and passes the page to setData, which updates allList, the list
 * the adapter was built on. isRefresh and pageNum are shared between the gesture listeners and the
 * callback, and the callback reads isRefresh when the response arrives rather than when the
 * request was made.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.LecelDuiZhangAdapter;
import com.dorritor.pharmacy.bean.LevelDuiZhangBean;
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
 * 会员对账
 */

public class LevelDuiZhangActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private ListView lv_list;
    private LinearLayout ll_l1;
    private RefreshLayout mSmartRefreshLayout;
    private LecelDuiZhangAdapter adapter;
    /**
     * Holds the latest page from the server; setData copies it into allList.
     */
    private List<LevelDuiZhangBean.DataBean.PageDataBean> dataList;
    /**
     * This is the list the adapter was built on, and it is only cleared and refilled in place,
     * never reassigned.
     */
    private List<LevelDuiZhangBean.DataBean.PageDataBean> allList = new ArrayList();
    /**
     * Replace mode (true) or append mode (false). Because the callback reads this field when the
     * response comes in, a gesture made while a request is pending changes how that response is
     * applied.
     */
    boolean isRefresh = true;
    /**
     * Next page to request: load-more raises it first, and onError may step it back.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 3;
        TV_CENTER = "会员对账";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down resets to page 1 in replace mode.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> { //下拉刷新
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> { //上拉加载更多
            isRefresh = false;
            pageNum++;
            getData();
        });

        initView();
        // The first load is a page-1 refresh, because isRefresh and pageNum start as true and 1.
        getData();
    }


    private void initView() {
        adapter = new LecelDuiZhangAdapter(mContext, allList);
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; any other id does nothing.
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }

    }


    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }


    private void setData(boolean isRefresh) {
        // A null page gives length 0, which the append branch skips.
        int length = dataList == null ? 0 : dataList.size();
        if (isRefresh) {     //刷新
            // The list is refilled in place because the adapter holds this exact list object. A
            // refresh that returns 6 rows leaves exactly those 6.
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();  //刷新完成
        } else {    //加载更多
            // An empty next page keeps the current rows but still ends the footer animation.
            if (length > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 分页获取会员对账数据
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getpagest(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", pageSize + "");

        // The signature covers only what is in params at this point, so parameters must be added
        // before this call.
        String token = Common.getSignToken(params);

        OkGo.<String>get("https://testapi.pharmacy.example/memberstatement/getpage")
                .tag(this)
                .headers("Sign", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response1) {
                        // Closing the dialog here, before any parsing, covers every later branch,
                        // including the parse failure.
                        CommonProgressDialog.Close();
                        String json = response1.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("Code");
                            String message = object.optString("Msg");
                            // 2000 means rows came back, 1005 means no more rows, and any other
                            // code passes the server's Msg to T.showShort.
                            if (code == 2000) {
                                LevelDuiZhangBean response = JSON.parseObject(json, LevelDuiZhangBean.class);
                                dataList = response.getData().getPageData();
                                // A non-empty refresh only ends both animations and shows ll_l1;
                                // every other 2000 result, an empty refresh included, goes through
                                // setData and hides ll_l1.
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }

                            } else if (code == 1005) {
                                /*没有更多数据了*/
                                CommonProgressDialog.Close();
                                // Marks the footer as having no more data and ends both
                                // animations, whichever gesture was active.
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();  //刷新完成
                                mSmartRefreshLayout.finishLoadMore();
                                // ll_l1 stays visible only when page 1 came back empty; a later
                                // page, such as pageIndex 2, hides it.
                                if (pageIndex > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }

                            } else {
                                mSmartRefreshLayout.finishRefresh();  //刷新完成
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext, message);
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON logs, ends both animations and shows a message. The
                            // dialog is already closed at the top of onSuccess.
                            e.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // pageNum is stepped back only if no later gesture has moved it since this
                        // request. A failed page 3 with pageNum still 3 leaves 2, but if a
                        // pull-down has reset pageNum to 1 in the meantime, it stays at 1.
                        if (pageIndex > 1 && pageNum == pageIndex) {
                            pageNum--;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });

    }
}
