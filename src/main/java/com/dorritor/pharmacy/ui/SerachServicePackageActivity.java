/*
 * Lists the service items that can be added to one service package, page by page, lets the user
 * tick items, and saves the ticked items as detail rows of that package. The package id arrives as
 * the "Id" intent extra. Pull-to-refresh, load-more and the search button set isRefresh and
 * pageNum, then request a page through getpagest, whose callback stores the page in allList and
 * may pass it to setData. Checkbox listeners in the adapter keep ItemIdList in step with each
 * row's state flag. The save button posts ItemIdList through ServicePackageDetail and, on success,
 * finishes with result code 3.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dorritor.pharmacy.bean.SaveSerchPackageBean;
import com.dorritor.pharmacy.bean.ServiceProjectBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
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

/**
 * 添加服务项/服务包
 */


public class SerachServicePackageActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private LinearLayout ll_l2;
    private Button btn_right;
    private TextView tv_sousuo;
    private ClearEditText cl_1;

    /**
     * Package id taken from the "Id" extra; it is sent as packageId in the page query and copied
     * into every saved detail row, and stays null when the intent has no such extra.
     */
    private String Id;
    /**
     * Search text: empty at start, then overwritten with the trimmed edit-text content on every
     * click handled by onClick, including back and save, and sent as the "name" query parameter.
     */
    private String Name;
    /**
     * Shown or hidden by the page callback depending on which result branch ran.
     */
    private LinearLayout ll_l1;

    private RecyclerView lv_list;
    private CommonRecyclerAdapter<ServiceProjectBean.DataBean.PageDataBean> mAdapter;

    // 刷新控件
    private RefreshLayout mSmartRefreshLayout;

    // 刷新需要的参数
    boolean isRefresh = true;
    /**
     * One-based page index sent as pageIndex; the page size stays fixed at 10 rows.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    // 内容总集合
    private List<ServiceProjectBean.DataBean.PageDataBean> allList = new ArrayList<>();

    /**
     * Ids of the ticked rows, kept in the order they were ticked; the save request builds one
     * detail row per entry.
     */
    public List<String> ItemIdList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addservice_package);

        exitCode = 3;
        TV_CENTER = "服务项";

        //头部两个按钮的显隐设置
        ib_left = findViewById(R.id.ib_left);
        ll_l2 = findViewById(R.id.ll_l2);
        ib_left.setVisibility(View.VISIBLE);
        ll_l2.setVisibility(View.VISIBLE);

        //左边按钮的事件
        ib_left.setOnClickListener(this);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);


        lv_list = findViewById(R.id.lv_list);
        tv_sousuo = findViewById(R.id.tv_sousuo);
        cl_1 = findViewById(R.id.cl_1);
        //搜索点击事件
        tv_sousuo.setOnClickListener(this);

        ll_l1 = findViewById(R.id.ll_l1);

        Name = "";

        // 获取传递的数据
        Intent intent = getIntent();
        if (intent != null) {
            // 获取传递过来的服务包Id
            Id = intent.getStringExtra("Id");
        }

        // 下拉加载
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down restarts at page 1 and marks the request as a refresh; load-more marks it as a
        // later page so the callback and onError can tell the two apart.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            // pageNum is advanced before the request and is restored if the request fails.
            pageNum++;
            getData();
        });

        setAdapter();

        getData();

    }

    /**
     * The dialog shown here is closed by getpagest's callbacks.
     */
    private void getData() {
        CommonProgressDialog.Show(mContext,"","加载中");
        getpagest(pageNum,pageSize,Name);
    }

    /**
     * Builds the adapter over whatever list allList points to at the time of the call; search
     * calls this again, so a new adapter replaces the old one on the list view.
     */
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<ServiceProjectBean.DataBean.PageDataBean>(allList) {
            @Override
            public void onBind(RecyclerViewHolder viewHolder, final int position, ServiceProjectBean.DataBean.PageDataBean pageDataBean) {

                // Concatenating with an empty string turns the money value into text for setText.
                viewHolder.setText(R.id.tv_price, "" + pageDataBean.getMoney());
                viewHolder.setText(R.id.tv_description, pageDataBean.getDescription());
                viewHolder.setText(R.id.tv_name, pageDataBean.getName());

                final CheckBox cx_1 = (CheckBox) viewHolder.getView(R.id.cx_1);

                // The recycled checkbox may still hold the listener of an earlier row, so it is
                // removed before restoring the checked state; otherwise setChecked would fire it
                // and change that other row's bean and ItemIdList.
                cx_1.setOnCheckedChangeListener(null);
                //如果是被选中的状态，则进行标识选中
                if (pageDataBean.isState()) {
                    cx_1.setChecked(true);
                } else {
                    cx_1.setChecked(false);
                }
                cx_1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    pageDataBean.setState(isChecked);
                    // Rebinds this row using the position captured at bind time.
                    mAdapter.notifyItemChanged(position);
                    //将选中的数据Id放到一个新的list中
                    if (isChecked){
                        // Ids are appended in the order they are checked. An id already in the
                        // list is not added again.
                        if (!ItemIdList.contains(pageDataBean.getId())) {
                            ItemIdList.add(pageDataBean.getId());
                        }
                    }else{
                        // Removes the first matching id; unticking an id that is not in the list
                        // leaves it unchanged.
                        ItemIdList.remove(pageDataBean.getId());
                    }
                    });
            }

            @Override
            public int setLayoutId(int type) {
                return R.layout.adapter_serach;
            }

        };

        // 设置管理器
        RecyclerManager.LinearLayoutManager(mContext, lv_list, RecyclerView.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }


    /**
     * 提交数据
     *
     * @param isRefresh true 获取的是第一页的数据 ，false 获取的是后续页的数据
     */
    private void setData(boolean isRefresh) {
        // Counts the rows of the page now in allList; zero when allList is null.
        final int size = allList == null ? 0 : allList.size();
        // A first page goes to setNewData and ends the refresh animation; a later page goes to
        // addData only when it has rows, and the load-more animation ends either way.
        if (isRefresh) {
            mAdapter.setNewData(allList);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (size > 0) {
                mAdapter.addData(allList);
                mAdapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {

        // Read before the switch, so a search always uses the current box text.
        Name = cl_1.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // With nothing ticked, save does nothing and the screen stays open.
                if (ItemIdList.size()>0){
                    ServicePackageDetail();
                }
                break;
            case R.id.tv_sousuo:
                // A search restarts at page 1 and rebuilds the adapter over the current allList.
                // It calls getpagest directly and marks the request as a refresh.
                isRefresh = true;
                pageNum = 1;
                setAdapter();
                CommonProgressDialog.Show(mContext,"", "加载中");
                getpagest(pageNum, pageSize,Name);
                break;
        }

    }

    private void getpagest(int pageNum, int pageSize, String Name) {


        // Four query entries: pageIndex, pageSize, name and packageId.
        Map<String, String> param = new HashMap<>(5);
        param.put("pageIndex", pageNum + "");
        param.put("pageSize", pageSize + "");
        param.put("name", Name);
        param.put("packageId", Id);

        // 给参数签名
        String sign = Common.getSignToken(param);

        // The Sign header is computed from the same map that is sent as query parameters, so both
        // must change together; the request is tagged with this activity.
        OkGo.<String>get("https://testapi.pharmacy.example/ServiceItem/GetPage")
                .tag(this)
                .headers("Sign", sign)
                .params(param)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(str);
                            // 返回标志
                            int code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // 成功
                            if (code == 2000) {

                                // The whole body is parsed with fastjson into ServiceProjectBean
                                // once the code is known to be 2000.
                                ServiceProjectBean bean = JSON.parseObject(str,ServiceProjectBean.class);

                                // allList now points to this page's list alone, so after a
                                // load-more it holds only the new rows that setData passes on.
                                allList = bean.getData().getPageData();

                                if (!IsNull.isNullOrEmpty(allList) && isRefresh) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    setData(isRefresh);
                                    ll_l1.setVisibility(View.GONE);
                                }
                            } else if (code == 1005) {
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
                                // Any other code stops both animations and shows the server's Msg.
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                ll_l1.setVisibility(View.VISIBLE);
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            // The dialog was already closed at the top of onSuccess, and the
                            // refresh layout is stopped on a parse failure.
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
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        if (!isRefresh) {
                            SerachServicePackageActivity.this.pageNum = pageNum - 1;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }


    /**
     * 上传服务包明细
     */
    private void ServicePackageDetail() {
        // Builds one row per id in ItemIdList, in list order, with the package id from the intent
        // and empty strings for id, isNumber and money, then posts the list as a JSON array body.
        List<SaveSerchPackageBean> beanlist = new ArrayList<>();
        CommonProgressDialog.Show(mContext,"","加载中");
        for (int i = 0;i <ItemIdList.size();i++){
            SaveSerchPackageBean saveSerchPackageBean = new SaveSerchPackageBean();

            String Str = ItemIdList.get(i);

            saveSerchPackageBean.setId("");
            saveSerchPackageBean.setPackageId(Id);
            saveSerchPackageBean.setItemId(Str);
            saveSerchPackageBean.setIsNumber("");
            saveSerchPackageBean.setMoney("");

            beanlist.add(saveSerchPackageBean);
        }
        String json=  GsonUtil.GsonString(beanlist);
        OkGo.<String> post("https://testapi.pharmacy.example/ServicePackageDetail/Save")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        // 关闭提示框
                        CommonProgressDialog.Close();

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(str);
                            // 返回标志
                            int code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // 成功
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                // Result code 3 together with the "payCode" extra is returned to
                                // the caller; ServicePackageActivity reloads its list on result
                                // code 3 for request code 1.
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, Msg);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                            CommonProgressDialog.Close();
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; the dialog was already
                            // closed above, and the screen stays open.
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
