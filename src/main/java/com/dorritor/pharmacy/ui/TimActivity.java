/*
 * Shows a paged, pull-to-refresh list of team entries fetched from a remote endpoint, with buttons
 * to add or edit an entry. getData shows a progress dialog and calls getpagest, which requests one
 * page with a signed query and stores the parsed items in dataList. setData merges dataList into
 * allList, replacing it on refresh and appending on load more, and the adapter draws allList.
 * isRefresh and pageNum are shared between the refresh listeners and the network callbacks. Adding
 * or editing opens BianJiTimActivity with request code 1, and a result code of 3 reloads from the
 * first page.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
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
import com.dorritor.pharmacy.bean.TimBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.recyclerutils.RecyclerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_right;
    private LinearLayout ll_l1;
    private RefreshLayout mSmartRefreshLayout;  //上啦刷新

    private CommonRecyclerAdapter<TimBean.DataBean.PageDataBean> mAdapter;
    private RecyclerView lv_list;
    /**
     * True for the first load and pull-to-refresh, false for load more; read by the network
     * callbacks and passed to setData.
     */
    boolean isRefresh = true;
    /**
     * 1-based page index sent as pageIndex; reset to 1 on refresh and incremented on load more.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Items from the latest successful reply; replaced on each response.
     */
    private List<TimBean.DataBean.PageDataBean> dataList;
    /**
     * The adapter is built over this same list object, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<TimBean.DataBean.PageDataBean> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        TV_CENTER = "团队管理";
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.mRecyclerView);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        //---------- 上啦刷新  ----------------------------
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//底部球球

        // Pull-to-refresh restarts at page 1 and marks the load as a refresh.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {//下啦刷新
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {//上啦加载数据
            // Load more advances pageNum before fetching; onError winds it back if the request
            // fails.
            isRefresh = false;
            pageNum++;
            getData();
        });
        // getData returns before the reply arrives, and setAdapter below creates mAdapter that the
        // callbacks use.
        getData();

        setAdapter();

    }

    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum,pageSize);
    }

    /**
     * Refresh makes allList exactly dataList and stops the header spinner. Load more appends only
     * a non-empty page, then stops the footer spinner. With 10 items shown, a load-more page of 4
     * brings allList to 14.
     */
    private void setData(boolean isRefresh) {
        int size = dataList == null ? 0 : dataList.size();

        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (size > 0) {
                allList.addAll(dataList);
                mAdapter.notifyDataSetChanged();

            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add or edit screen; result code 3 clears the list, refetches page
        // 1 and builds a fresh adapter over allList.
        if (requestCode==1&&resultCode==3){
            allList.clear();
            pageNum=1;
            CommonProgressDialog.Show(mContext, "", "加载中");
            getpagest(pageNum,pageSize);
            setAdapter();
        }
    }

    /**
     * Builds an adapter over allList that fills each row's text fields, a fixed avatar image and
     * an edit link, then gives the list a vertical linear layout through RecyclerManager.
     */
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<TimBean.DataBean.PageDataBean>(allList) {
            @Override
            public void onBind(RecyclerViewHolder holder, int position, TimBean.DataBean.PageDataBean item) {
                holder.setText(R.id.tv_keshi, item.getDoctors());
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_type, item.getDescription());
                // Combines the current and total service counts into one line of text.
                holder.setText(R.id.tv_person, "当前服务人数：" + item.getCurentNumber() + "        总服务人数：" + item.getTotalNumber() );
                TextView tv_bainji= holder.getView(R.id.tv_bainji);
                CircleImageView image = holder.getView(R.id.image);
                Glide.with(mContext)
                        .load(R.mipmap.tou).into(image);

                // The edit link looks up the row's Id in allList by its bound position and opens
                // the edit screen for a result with request code 1.
                tv_bainji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext,BianJiTimActivity.class);
                        intent.putExtra("Id",allList.get(position).getId());
                        startActivityForResult(intent,1);
                    }
                });
            }
            @Override
            public int setLayoutId(int viewType) {
                return R.layout.adapter_tim;
            }
        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, LinearLayoutManager.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                Intent intent=new Intent(mContext,BianJiTimActivity.class);
                // An empty Id opens the same screen for adding a new entry.
                intent.putExtra("Id","");
                startActivityForResult(intent,1);
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }
    /**
     * Sends pageIndex and pageSize as query parameters, with a Sign header computed by
     * Common.getSignToken over that same map; the request is tagged with this activity.
     */
    private void getpagest(int pageNum, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageNum + "");
        params.put("pageSize", pageSize + "");
        String md5Result = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.example/DoctorGroup/GetPage")//
                .tag(this)//
                .headers("Sign", md5Result)//
                .params(params)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String jsondata = response.body();
                            LogUtil.e("上传结果",jsondata);
                        try {
                            JSONObject job = new JSONObject(jsondata);
                            int code = job.optInt("Code");
                            String msg = job.optString("Msg");
                            // Code 2000 carries a page: fastjson parses the body into TimBean and
                            // its page data goes to dataList. ll_l1 is shown when the page has
                            // items and hidden when it has none.
                            if (code == 2000) {
                                TimBean mCouponBean = JSON.parseObject(jsondata, TimBean.class);
                                dataList = mCouponBean.getData().getPageData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                if (!IsNull.isNullOrEmpty(dataList)) {
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    ll_l1.setVisibility(View.GONE);
                                    setData(isRefresh);
                                }
                                // The adapter is reset to allList after every page reply.
                                mAdapter.setNewData(allList);
                            } else if (code == 1005) {
                                // Code 1005 means no more data: the footer switches to its
                                // no-more-data state. pageNum here is the requested page passed
                                // in, so ll_l1 is hidden past the first page and shown on it.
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
                                // Any other code stops both spinners and shows the server's Msg as
                                // a toast.
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext, msg);
                            }

                        } catch (JSONException e) {
                            // A body that fails to parse stops both spinners and shows a
                            // parse-failure toast; the progress dialog was already closed at the
                            // top of onSuccess.
                            e.printStackTrace();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    /** 返回的错误*/
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // A failed load more undoes the increment, so the next pull asks for the
                        // same page: failing on page 3 sets the field back to 2, and the next load
                        // more asks for 3 again. The parameter pageNum shadows the field, hence
                        // TimActivity.this on the assignment.
                        if (!isRefresh && pageNum > 1) {
                            TimActivity.this.pageNum = pageNum - 1;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }


}
