/*
 * Shows a paged, searchable list of people that the user can tick, then saves the ticked ones into
 * the group whose id arrives in the launching Intent. Pull-to-refresh, load-more and the search
 * button all go through getpagest, whose callback merges the returned page into allList through
 * setData. The adapter renders allList directly. Tick state lives on each row bean and in
 * ItemIdsList, the list of selected ids. The save button passes that list to ServicePackageDetail,
 * which posts one record per id and returns result code 3 to the caller on success.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dorritor.pharmacy.bean.SaveTimPersonBean;
import com.dorritor.pharmacy.bean.TimAddPersonBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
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

public class TimAddPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True when the next response should replace the list (first load, pull-down), false when it
     * should append (pull-up); the callback reads it when the response arrives, not when the
     * request is sent.
     */
    boolean isRefresh = true;
    private CommonRecyclerAdapter<TimAddPersonBean.DataBean.PageDataBean> mAdapter;
    /**
     * Backing list shared with the adapter; setData clears or extends this same instance in place
     * rather than replacing it.
     */
    private List<TimAddPersonBean.DataBean.PageDataBean> allList = new ArrayList<>();
    private ImageButton ib_left;
    private Button btn_right;
    private LinearLayout ll_l2;
    private LinearLayout ll_l1;
    private RecyclerView lv_list;
    private TextView tv_sousuo;
    /**
     * Holds only the most recent page parsed from the server, and may be null.
     */
    private List<TimAddPersonBean.DataBean.PageDataBean> dataList;
    /**
     * 1-based page index sent as pageIndex; pageSize fixes 10 rows per request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Name is the search text, re-read from cl_1 on every click; groupId comes from the Intent
     * extra and is sent both with the page query and with every saved row.
     */
    private String Name, groupId;
    private ClearEditText cl_1;
    private RefreshLayout mSmartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addservice_package);
        exitCode = 3;
        TV_CENTER = "人员添加";
        ib_left = findViewById(R.id.ib_left);
        ll_l2 = findViewById(R.id.ll_l2);
        ib_left.setVisibility(View.VISIBLE);
        ll_l2.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        lv_list = findViewById(R.id.lv_list);
        tv_sousuo = findViewById(R.id.tv_sousuo);
        cl_1 = findViewById(R.id.cl_1);
        cl_1.setHint("搜索人员");
        cl_1.setTextColor(Color.BLACK);
        tv_sousuo.setOnClickListener(this);
        ll_l1 = findViewById(R.id.ll_l1);
        Name = "";
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
        }
        // Create Refresh and load more
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down restarts at page 1 in replace mode; pull-up bumps pageNum and appends, so
        // after two pull-ups the request carries pageIndex 3.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        // The request is asynchronous and its callback calls mAdapter, so creating the adapter
        // right after issuing the request relies on the response arriving after onCreate returns.
        getData();
        setAdapter();
    }

    private void getData() {
        // The dialog opened here is closed by the callbacks in getpagest.
        CommonProgressDialog.Show(mContext, "","加载中");
        getpagest(pageNum, pageSize, Name);
    }


    private void setAdapter() {
        // The adapter is built over allList itself, so changes made by setData show up after a
        // notify call.
        mAdapter = new CommonRecyclerAdapter<TimAddPersonBean.DataBean.PageDataBean>(allList) {
            @Override
            public void onBind(RecyclerViewHolder holder, final int position, final TimAddPersonBean.DataBean.PageDataBean bean) {
                holder.setText(R.id.tv_name, bean.getTrueName());
                holder.setText(R.id.tv_keshi, bean.getDepartmentName());
                holder.setText(R.id.tv_type, bean.getLevelName());
                holder.setText(R.id.tv_phone, bean.getUserPhone());
                TextView textView = holder.getView(R.id.tv_bainji);
                CheckBox checkBox = holder.getView(R.id.cx_1);
                checkBox.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                CircleImageView circleImageView = holder.getView(R.id.image);
                // A null or empty image URL falls back to the app logo resource.
                if (bean.getImage() != null && !bean.getImage().equals("")) {
                    Glide.with(mContext).load(bean.getImage()).into(circleImageView);
                } else {
                    Glide.with(mContext).load(R.mipmap.logo).into(circleImageView);
                }
                // The listener is cleared before setChecked so that restoring a recycled row's
                // state cannot fire the listener bound for a previous bean and alter its
                // selection; the bean's state flag decides what is drawn.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(bean.isState());
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    bean.setState(isChecked);
                    mAdapter.notifyItemChanged(position);
                    if (isChecked) {
                        // ItemIdsList behaves as a set: a repeated tick does not add the id twice,
                        // and unticking removes it. It is never cleared here, so selections
                        // persist across paging and new searches.
                        if (!ItemIdsList.contains(bean.getId())) {
                            ItemIdsList.add(bean.getId());
                        }
                    } else {
                        ItemIdsList.remove(bean.getId());
                    }
                });
            }

            @Override
            public int setLayoutId(int viewType) {
                return R.layout.adapter_person;
            }
        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, LinearLayoutManager.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * In replace mode allList becomes exactly the new page and the refresh spinner stops; in
     * append mode rows are added only when the page is non-empty, and the load-more spinner always
     * stops. For example, a page of 10 followed by a page of 4 leaves 14 rows.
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
    public void onClick(View v) {
        // The search text is captured on every click, including back and save.
        Name = cl_1.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // Save does nothing while no person is ticked.
                if (ItemIdsList.size() > 0) {
                    ServicePackageDetail();
                }
                break;
            case R.id.tv_sousuo:
                // A search restarts at page 1 with an emptied allList and a fresh adapter bound to
                // the same list.
                pageNum = 1;
                if (allList.size() > 0) {
                    allList.clear();
                }
                setAdapter();
                CommonProgressDialog.Show(mContext, "","加载中");
                getpagest(pageNum, pageSize, Name);
                break;
        }
    }


    /**
     * Ids of ticked persons in the order they were ticked; read by ServicePackageDetail.
     */
    public List<String> ItemIdsList = new ArrayList<>();

    /**
     * 获取详情列表
     */
    private void getpagest(int pageNum, int pageSize, String Name) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("pageIndex", pageNum + "");
        mParams.put("pageSize", pageSize + "");
        mParams.put("doctorName", Name);
        mParams.put("groupId", groupId);
        // The Sign header is computed from the same map that is sent, so every parameter must be
        // in the map before this call.
        String Sign = Common.getSignToken(mParams);
        OkGo.<String>get("https://testapi.example/DoctorGroupDetail/GetPage")
                .tag(this)
                .headers("Sign", Sign)
                .params(mParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        JSONObject jsonRootBean = null;
                        try {
                            jsonRootBean = new JSONObject(result);
                            int Code = jsonRootBean.optInt("Code");
                            String Msg = jsonRootBean.optString("Msg");
                            // 2000 is handled as success, 1005 ends loading with
                            // finishLoadMoreWithNoMoreData, and any other code shows the server's
                            // Msg.
                            if (Code == 2000) {
                                TimAddPersonBean timAddPersonBean = JSON.parseObject(result, TimAddPersonBean.class);
                                dataList = timAddPersonBean.getData().getPageData();
                                // On a refresh that returns rows, only the spinners stop and ll_l1
                                // is shown. In every other case (an empty page, or any load-more)
                                // setData merges dataList and ll_l1 is hidden.
                                if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }
                                mAdapter.setNewData(allList);
                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();

                                // pageNum here is the parameter, the page that was requested:
                                // ll_l1 is shown when page 1 gets code 1005 and hidden for later
                                // pages.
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
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            T.showShort(mContext, "数据解析失败！");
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


    /**
     * 添加团队详情成员信息
     */
    private void ServicePackageDetail() {
        // ServicePackageDetail builds one record per selected id, all carrying the same groupId,
        // so three ticked persons become a three-element JSON array.
        List<SaveTimPersonBean> saveTimPersonBeanList = new ArrayList<>();
        CommonProgressDialog.Show(mContext, "","加载中");
        for (int i = 0; i < ItemIdsList.size(); i++) {
            SaveTimPersonBean saveTimPersonBean = new SaveTimPersonBean();
            saveTimPersonBean.setDoctorId(ItemIdsList.get(i));
            saveTimPersonBean.setGroupId(groupId);
            saveTimPersonBeanList.add(saveTimPersonBean);
        }
        String saveString = GsonUtil.GsonString(saveTimPersonBeanList);
        // The list is sent as the raw JSON request body through upJson.
        OkGo.<String>post("https://testapi.example/DoctorGroupDetail/Save")
                .tag(this)
                .upJson(saveString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        CommonProgressDialog.Close();
                        JSONObject jsonRootBean = null;
                        try {
                            jsonRootBean = new JSONObject(result);
                            int Code = jsonRootBean.optInt("Code");
                            String Msg = jsonRootBean.optString("Msg");
                            // On success the caller gets result code 3 with a payCode extra and
                            // this screen closes. Other codes only show Msg, so the selection
                            // stays and can be saved again.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, Msg);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                            CommonProgressDialog.Close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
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
