/*
 * Shows service packages page by page in a ListView and opens the editor or the add-items screen
 * for a package, reloading from page 1 when either screen returns result code 3 or 5. Refresh and
 * load-more set isRefresh and pageNum, then getData calls getpagest. Its callback keeps the page
 * in dataList, and setData copies that into allList, the list the adapter was built on. The add
 * button opens the editor with an empty Id, and every launch uses request code 1 so the result
 * arrives in onActivityResult.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.dorritor.pharmacy.adapter.ServicePacketAdapter;
import com.dorritor.pharmacy.bean.ServicePackageBean;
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
 * * 描述：服务包管理主界面
 */

public class ServicePackageActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_right;


    private ListView lv_list;
    /**
     * Built over the allList reference; setData changes allList in place with clear and addAll, so
     * notifyDataSetChanged is enough for the adapter to see new rows.
     */
    private ServicePacketAdapter adapter;
    private LinearLayout ll_l1;

    // 刷新控件
    private RefreshLayout mSmartRefreshLayout;
    // 刷新需要的参数
    boolean isRefresh = true;
    private int pageNum = 1;
    private int pageSize = 10;
    // 内容总集合
    private List<ServicePackageBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * Holds only the most recently fetched page; setData copies it into allList.
     */
    private List<ServicePackageBean.DataBean.PageDataBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_package);
        exitCode = 3;
        TV_CENTER = "服务包管理";


        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        lv_list = findViewById(R.id.lv_list);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加");
        btn_right.setTextColor(Color.WHITE);
        ll_l1 = findViewById(R.id.ll_l1);


        btn_right.setOnClickListener(this);
        // 下拉加载
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });

        initView();

        getData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent2 = new Intent(mContext, BianJiServicePackageActivity.class);
                // An empty Id opens the editor for a new package; request code 1 routes its result
                // to onActivityResult.
                intent2.putExtra("Id", "");
                startActivityForResult(intent2, 1);
                break;
        }
    }

    private void initView() {
        // Both row callbacks pass the row's package id as the "Id" extra with request code 1: one
        // opens the editor, the other the add-items screen.
        adapter = new ServicePacketAdapter(mContext, allList, new ServicePacketAdapter.MingXiInterface() {
            @Override
            public void yuanyin(int i, String Id) {
                Intent intent = new Intent(mContext, BianJiServicePackageActivity.class);
                intent.putExtra("Id", Id);
                startActivityForResult(intent, 1);
            }

            @Override
            public void addservice(int i, String Id) {
                Intent intent1 = new Intent(mContext, AddServicePackageActivity.class);
                intent1.putExtra("Id", Id);
                startActivityForResult(intent1, 1);
            }


        });
        lv_list.setAdapter(adapter);
    }


    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    /**
     * A refresh swaps allList's contents for the page, while a later page is appended only when it
     * has rows; for example, page 1 with 10 rows and then page 2 with 10 rows leaves 20 rows in
     * allList.
     */
    private void setData(boolean isRefresh) {
        int size = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (size > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    private void getpagest(int pageNum, int pageSize) {

        // Three query entries: pageIndex, pageSize and an empty name, so every package is listed.
        Map<String, String> param = new HashMap<>(3);

        param.put("pageIndex", pageNum + "");
        param.put("pageSize", pageSize + "");
        param.put("name", "");

        // 给参数签名
        String sign = Common.getSignToken(param);
        OkGo.<String>get("https://testapi.pharmacy.example/ServicePackage/GetPage")
                .tag(this)
                .headers("Sign", sign)
                .params(param)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String bodyStr = response.body();
                        LogUtil.e("上传结果", bodyStr);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(bodyStr);
                            // 返回标志
                            int code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // 成功
                            if (code == 2000) {

                                ServicePackageBean bean = JSON.parseObject(bodyStr, ServicePackageBean.class);
                                // The whole body is parsed with fastjson into ServicePackageBean,
                                // and dataList is replaced by this page's rows.
                                dataList = bean.getData().getPageData();

                                // An empty first page only ends the animations here; allList is
                                // updated through setData.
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
                                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();

                                // pageNum is the parameter the request was sent with, so the empty
                                // view stays hidden when a later page reports no more data.
                                if (pageNum > 1) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    ll_l1.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Any other code stops both animations, shows ll_l1 and shows the
                                // server's Msg.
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
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Undoes the increment from load-more but never goes below 1: a failed
                        // request for page 3 sets the field back to 2.
                        if (!isRefresh && ServicePackageActivity.this.pageNum > 1) {
                            ServicePackageActivity.this.pageNum--;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 3 and 5 both clear the shown rows, rebuild the adapter over the same
        // allList and fetch page 1 straight through getpagest, so the progress dialog is not
        // opened for this reload.
        if (requestCode == 1 && resultCode == 3) {
            allList.clear();
            pageNum = 1;
            initView();
            getpagest(pageNum, pageSize);
        } else if (requestCode == 1 && resultCode == 5) {
            allList.clear();
            pageNum = 1;
            initView();
            getpagest(pageNum, pageSize);
        }
    }
}
