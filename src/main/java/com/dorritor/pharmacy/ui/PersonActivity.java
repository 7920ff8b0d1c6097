/*
 * Shows a paged list of people with pull-to-refresh and load-more. Pull-to-refresh resets pageNum
 * to 1 with isRefresh true, and load-more advances pageNum with isRefresh false. getpagest fetches
 * one page with a signed GET, stores it in dataList, and uses the response Code to end the refresh
 * animations and toggle ll_l1. setData copies dataList into allList, the list the adapter
 * displays, replacing it on refresh or appending on load-more. Both the row edit link and the add
 * button open BianJiPersonActivity with request 1, and a result of 3 reloads from page 1.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dorritor.pharmacy.bean.PersonBean;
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

/*
人员管理
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private RecyclerView lv_list;
    private CommonRecyclerAdapter<PersonBean.DataBean.PageDataBean> mAdapter;
   /**
    * Tells setData whether to replace allList or append to it. Each listener sets it just before
    * requesting.
    */
   boolean isRefresh = true;
    private LinearLayout ll_l1;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * One-based page index. Load-more increments it before the request, and onError steps it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Backing list handed to the adapter. Changes to it appear only after the adapter is notified
     * or given new data.
     */
    private List<PersonBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * Most recent page from the server. It is null until the first Code 2000 response.
     */
    private List<PersonBean.DataBean.PageDataBean> dataList;
    private Button btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        TV_CENTER = "人员管理";
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.mRecyclerView);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Refresh restarts at page 1. Load-more advances the page first, so a failed request is
        // undone in onError.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum += 1;
            getData();
        });
        //数据请求
        getData();
        setAdapter();
    }
    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }
    private void setData(boolean isRefresh) {
        // count is 0 when no page has arrived yet. Refresh replaces the whole list and ends the
        // refresh animation. Load-more appends only non-empty pages but always ends the load-more
        // animation. For example, a third page of 4 items grows allList by 4.
        int count = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (count > 0) {
                allList.addAll(dataList);
                mAdapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result 3 for request 1 triggers a reload. The list is cleared and the
        // page reset before fetching, and the adapter is rebuilt over the same allList.
        if (requestCode==1&&resultCode==3){
            allList.clear();
            pageNum = 1;
            CommonProgressDialog.Show(mContext, "", "加载中");
            getpagest(pageNum, pageSize);
            setAdapter();
        }
    }

    private void setAdapter() {
        // Built over the allList reference itself, so later changes to allList show up after a
        // notify.
        mAdapter = new CommonRecyclerAdapter<PersonBean.DataBean.PageDataBean>(allList) {
            @Override
            public void onBind(RecyclerViewHolder holder, int position, PersonBean.DataBean.PageDataBean personBean) {
                holder.setText(R.id.tv_name, personBean.getTrueName());
                holder.setText(R.id.tv_keshi, personBean.getDepartmentName());
                holder.setText(R.id.tv_type, personBean.getLevelName());
                holder.setText(R.id.tv_phone, personBean.getUserPhone());
                TextView tv_bainji = (TextView) holder.getView(R.id.tv_bainji);
                CheckBox cx_1 = (CheckBox) holder.getView(R.id.cx_1);
                // The shared row layout has a check box, which this screen hides in favour of the
                // edit label.
                cx_1.setVisibility(View.GONE);
                tv_bainji.setVisibility(View.VISIBLE);
                CircleImageView image = (CircleImageView) holder.getView(R.id.image);
                // A null or empty image falls back to the app logo.
                if (personBean.getImage()!=null&&!personBean.getImage().equals("")){
                    Glide.with(mContext).load(personBean.getImage()).into(image);
                }else {
                    Glide.with(mContext).load(R.mipmap.logo).into(image);
                }
                tv_bainji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,BianJiPersonActivity.class);
                        // The Id of the tapped row is passed for editing, while the add button
                        // passes an empty Id.
                        intent.putExtra("Id",allList.get(position).getId());
                        startActivityForResult(intent,1);
                    }
                });
            }
            @Override
            public int setLayoutId(int itemType) {
                return R.layout.adapter_person;
            }
        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, OrientationHelper.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * 医生列表
     */
    private void getpagest(int pageNum, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // pageIndex is sent as given, with the Sign header computed over both parameters.
        map.put("pageIndex", pageNum + "");
        map.put("pageSize", pageSize + "");
        String sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.example/Doctor/GetPageDoctor")
                .tag(this)
                .headers("Sign", sign)
                .params(map)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject js = new JSONObject(body);
                            int Code = js.optInt("Code");
                            String Msg = js.optString("Msg");
                            if (Code == 2000) {
                                PersonBean personBean = JSON.parseObject(body, PersonBean.class);
                                  // On Code 2000, ll_l1 is shown when the page has items and
                                  // hidden when it is empty. The adapter is then given allList
                                  // again.
                                  dataList = personBean.getData().getPageData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                if (!IsNull.isNullOrEmpty(dataList)) {
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    ll_l1.setVisibility(View.GONE);
                                    setData(isRefresh);
                                }
                                mAdapter.setNewData(allList);
                            }else if(Code == 1005){
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                if (pageNum > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // Any other code stops both animations, shows ll_l1 and displays
                                // the server message.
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
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // The parameter pageNum shadows the field, so the field is set to the
                        // requested page minus one. For example, a failed request for page 3
                        // leaves the field at 2, and the next load-more asks for page 3 again. A
                        // failure on page 1 changes nothing.
                        if (pageNum > 1) {
                            PersonActivity.this.pageNum = pageNum - 1;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            // Add opens the editor with an empty Id under request 1, so a result of 3 reloads the
            // list.
            case R.id.btn_right:
                Intent intent = new Intent(mContext,BianJiPersonActivity.class);
                intent.putExtra("Id","");
                startActivityForResult(intent,1);
                break;
        }
    }
}
