/*
 * Shows a paged list of payment codes fetched from the server inside a pull-to-refresh layout. The
 * first load and pull-down request page 1 and replace the list, while pull-up requests the next
 * page and appends to it. Every request goes through getData and getpagest. The callback stores
 * the page in dataList, and setData merges it into allList, the list the adapter shows. isRefresh
 * and pageNum are shared state: they are set before each request and read when its response
 * arrives. Tapping a row opens the detail screen with that row's code, and a result of 3 from the
 * add screen reloads from page 1.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.dorritor.pharmacy.adapter.CodeAdapter;
import com.dorritor.pharmacy.bean.CodeBean;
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
 * 收款码
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //上下拉刷新布局
    private RefreshLayout mSmartRefreshLayout;
    /**
     * Whether the pending request replaces the list (true) or appends to it (false); set before
     * getData and read again by the response callback.
     */
    boolean isRefresh = true;
    /**
     * 1-based page index sent as pageindex; it is advanced before a load-more request and rolled
     * back if that request fails.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page, sent as pagesize.
     */
    private int pageSize = 15;
    private ImageButton ib_left;
    private Button btn_right;
    private ListView lv_list;
    //自己封装的基于ListView的适配器
    private CodeAdapter adapter;
    //请求返回的数据
    private List<CodeBean.DataBean> dataList;
    //自己新建的一个list，用来处理数据，主要是配合刷新和加载更多的操作
    private List<CodeBean.DataBean> allList = new ArrayList<>();
    /**
     * Made visible or hidden by the response callback, according to the result code and the page
     * number.
     */
    private LinearLayout ll_l1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        exitCode = 2;
        TV_CENTER = "收款码";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.lv_list);
        //上下拉布局
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);

        //设置 Header 为 贝塞尔雷达 样式
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        //设置 Footer 为 球脉冲 样式
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down resets to page 1 in replace mode, and pull-up moves to the next page in append
        // mode; both fields must change before getData because the callback reads them when the
        // response arrives.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });
        // The adapter is built before the first request, since setData calls notifyDataSetChanged
        // on it.
        initView();
        getData();
    }

    private void initView() {
        // The adapter is given allList, which setData later edits in place rather than replacing.
        adapter = new CodeAdapter(this, allList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // Closes this screen and then opens the main screen.
                finish();
                BaseActivity.startActivity(mContext, MainActivity.class, null);
                break;
            case R.id.btn_right:
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(new Intent(mContext, AddCodeActivity.class), 1);
                break;
        }
    }

    private void getData() {
        // The dialog is closed again in the response callbacks.
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    private void setData(boolean isRefresh) {
        // A null page counts as size 0, so both branches below treat it as empty.
        int size = (dataList == null) ? 0 : dataList.size();
        //如果是上下拉刷新页面
        if (isRefresh) {
            //清空原数据
            allList.clear();
            //重新添加新的数据
            if (size > 0) {
                allList.addAll(dataList);
            }
            adapter.notifyDataSetChanged();
            //结束刷新
            mSmartRefreshLayout.finishRefresh();
        } else {
            // On load-more an empty page leaves allList as it was but still ends the loading
            // spinner; for example, pages of 15, 15 and 4 rows leave 34 rows.
            if (size > 0) {
                //如果是加载更多，追加新的数据到原来的list中
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            //结束加载更多
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * @param page 当前要访问的页数(int型)
     * @param num  每页要展示的信息条数(int型)
     */
    private void getpagest(int page, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("pageindex", page + "");
        params.put("pagesize", num + "");
        // The Sign header is computed from the params map as it stands here, after both values
        // have been put.
        String token = Common.getSignToken(params);
        // tag(this) marks the request with this activity so OkGo can look it up by that tag.
        GetRequest<String> request = OkGo.<String>get("https://api.example/codetomerchant/getpagecode").tag(this)
                .headers("Sign", token)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String data = response.body();
                LogUtil.e("上传结果", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt yields 0 when Code is absent, which falls through to the last branch.
                    int Code = jsonObject.optInt("Code");
                    if (Code == 2000) {
                        // The body is parsed twice: with org.json to read Code, then with fastjson
                        // into CodeBean for the rows.
                        CodeBean bean = JSON.parseObject(data, CodeBean.class);
                        dataList = bean.getData();
                        if (IsNull.isNullOrEmpty(dataList) || !isRefresh) {
                            ll_l1.setVisibility(View.GONE);
                            setData(isRefresh);
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            ll_l1.setVisibility(View.VISIBLE);
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    } else if (Code == 1005) {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                        // For code 1005, ll_l1 is hidden on a later page and shown on page 1.
                        if (page > 1) {
                            ll_l1.setVisibility(View.GONE);
                        } else {
                            ll_l1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_l1.setVisibility(View.VISIBLE);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    // A parse failure ends both spinners but leaves pageNum unchanged.
                    T.showShort(GetCodeActivity.this, "数据解析失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                // A failed load-more rolls pageNum back so the next pull-up retries the same page;
                // for example, if page 3 fails, pageNum returns to 2 and the next pull-up asks for
                // 3 again.
                if (!isRefresh && pageNum > 1) {
                    pageNum--;
                }
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                T.showShort(GetCodeActivity.this, "网络请求失败！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Bundle bundle = new Bundle();
        // The row's code is sent under the key id, which GetCodeMsgActivity reads back.
        bundle.putString("id", allList.get(position).getCode());
        BaseActivity.startActivity(this, GetCodeMsgActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 3 from AddCodeActivity reloads the list. The reload starts
                // again from the first page and replaces the list.
                if (resultCode == 3) {
                    isRefresh = true;
                    pageNum = 1;
                    // A new adapter is built over the same allList before the reload.
                    initView();
                    getData();
                }
                break;
        }
    }
}
