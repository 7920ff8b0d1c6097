/*
 * Shows a pull-to-refresh, paged list of records fetched for the orderId from the launching
 * intent. A refresh resets pageNum to 1 and sets isRefresh, a load-more raises pageNum, and both
 * go through getData to getpagest. The response stores the page in dataList, and setData moves it
 * into allList, the list the adapter displays. isRefresh and pageNum are shared between the
 * refresh listeners and the request callbacks, and a failed load-more lowers pageNum again.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.CancelBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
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

public class Cancelctivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_l1;
    private ImageButton ib_left;
    private RefreshLayout mSmartRefreshLayout;
    private RecyclerView lv_list;
    private CommonRecyclerAdapter<CancelBean.DataBean.PageDataBean> mAdapter;
    /**
     * The page most recently returned by the server, replaced on every successful response.
     */
    private List<CancelBean.DataBean.PageDataBean> dataList;
    /**
     * Backing list passed to the adapter; changes to it show after notifyDataSetChanged.
     */
    private List<CancelBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * True for the first load and for pull-to-refresh, false for load-more; decides whether
     * setData replaces or appends, and whether onError rolls back pageNum.
     */
    boolean isRefresh = true;
    /**
     * One-based page index sent as pageIndex.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        TV_CENTER = "核销记录";
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.mRecyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }

        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // A refresh restarts at page 1, and a load-more asks for the next page, e.g. from page 2
        // to 3.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum += 1;
            getData();
        });

        // The request is asynchronous, so its callback, which uses mAdapter, runs after setAdapter
        // below has assigned it.
        getData();
        setAdapter();

    }

    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize, orderId);
    }

    // 刷新或加载设置数据
    private void setData(boolean isRefresh) {
        // A null dataList counts as size 0.
        int size = dataList == null ? 0 : dataList.size();
        // A refresh replaces allList with the new page, and a load-more appends only a non-empty
        // page; each path stops its own spinner.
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

    // 设置列表适配器
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<CancelBean.DataBean.PageDataBean>(allList) {
            @Override
            public void onBind(RecyclerViewHolder holder, int position, CancelBean.DataBean.PageDataBean item) {
                holder.setText(R.id.tv_name, item.getName());
                TextView tv_number = ((TextView) holder.getView(R.id.tv_number));

                // Shows the count with a leading minus and the suffix 次, e.g. a number of 2 gives
                // "-2次".
                tv_number.setText("-" + item.getNumber() + "次");

                String time = item.getRecordTime();

                // A non-empty time must have at least 16 characters: characters 0 to 9 and 11 to
                // 15 are joined by a space, dropping character 10 and everything from 16 on.
                if (time != null && !"".equals(time)) {
                    String substring = time.substring(0, 10);
                    String substring1 = time.substring(11, 16);
                    holder.setText(R.id.tv_time, substring + " " + substring1);

                } else {
                    holder.setText(R.id.tv_time, "");
                }
            }

            @Override
            public int setLayoutId(int type) {
                return R.layout.adapter_cancel;
            }
        };
        // RecyclerManager gives the list a vertical linear layout before the adapter is attached.
        RecyclerManager.LinearLayoutManager(mContext, lv_list, LinearLayoutManager.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * 核销记录
     */
    private void getpagest(int pageIndex, int size, String orderId) {
        // Page numbers are sent as strings; the map is signed by Common.getSignToken, and the
        // signature goes in the Sign header.
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", size + "");
        params.put("orderId", orderId);
        //获取签名
        String Token = Common.getSignToken(params);

        GetRequest<String> getRequest = (GetRequest<String>) OkGo.<String>get("https://testapi.pharmacy.example/ServicePackageRecord/GetPage")
                .tag(this)
                .headers("Sign", Token)
                .params(params);

        getRequest.execute(new StringCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String obj = response.body();
                LogUtil.e("上传结果", obj);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(obj);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");

                    // Code 2000 carries a page; 1005 also marks that there is no more data, and
                    // every other code shows the server's Msg.
                    if (code == 2000) {
                        CancelBean cancelBean = JSON.parseObject(obj, CancelBean.class);

                        dataList = cancelBean.getData().getPageData();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();

                        // ll_l1 is shown when the page has items and hidden when it is empty;
                        // setData runs only in the empty case.
                        if (!IsNull.isNullOrEmpty(dataList)) {
                            ll_l1.setVisibility(View.VISIBLE);

                        } else {
                            ll_l1.setVisibility(View.GONE);
                            setData(isRefresh);
                        }

                        // allList is handed to the adapter again after each 2000 response.
                        mAdapter.setNewData(allList);

                    } else if (code == 1005) {
                        CommonProgressDialog.Close();
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // Under 1005, ll_l1 is hidden past page 1 and shown on page 1.
                        if (pageIndex > 1) {
                            ll_l1.setVisibility(View.GONE);
                        } else {
                            ll_l1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
                        T.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON stops both spinners and shows a parse-failure toast;
                    // the dialog was closed above.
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
                // A failed load-more undoes its increment, so the next load-more asks for the same
                // page again, e.g. a failed page 3 leaves pageNum at 2.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }
    }
}
