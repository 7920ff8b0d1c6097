/*
 * Shows a paged device list, fifteen rows per page, from a status endpoint. Pull-to-refresh
 * restarts at page 1 and load-more asks for the next page. onCreate wires the refresh layout,
 * reads the optional Status extra and starts the first load. getData shows a loading dialog and
 * calls getpagest, whose callback stores the page in dataList and either ends the spinners or
 * passes it to setData to merge into allList. allList is shared with the adapter, so the display
 * changes by editing it in place. Row callbacks either send a device test report or open an edit
 * screen, and any return from a started screen reloads page 1.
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.SheBeiAdapter;
import com.dorritor.pharmacy.bean.SheBeiBean;
import com.dorritor.pharmacy.bean.SheBeiListBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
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
 * 设备管理
 */
public class SheBeiActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_l1;
    private ListView lv_list;
    private SheBeiAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; it is edited in place and followed by
     * notifyDataSetChanged, so the adapter shows the rows loaded so far.
     */
    private List<SheBeiBean.DataBean.PageDataBean> allList = new ArrayList<>();
    /**
     * The page from the latest successful response; null until the first reply arrives, then
     * replaced by each one.
     */
    private List<SheBeiBean.DataBean.PageDataBean> dataList;
    /**
     * True while the current load is a pull-to-refresh and false while it is a load-more; the
     * response callback reads it when the reply arrives, not when the request is sent.
     */
    boolean isRefresh = true;
    private RefreshLayout mSmartRefreshLayout;
    /**
     * One-based page index sent to the server; refresh resets it to 1 and load-more increments it
     * before the request goes out.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private String Status;
    private ImageButton ib_left;
    private Button btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shebeiguanli);
        exitCode = 3;

        TV_CENTER = "设备管理";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加音箱");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        //刷新控件
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        RefreshHeader refreshHeader = new BezierRadarHeader(this).setEnableHorizontalDrag(true);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        RefreshFooter refreshFooter =new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        mSmartRefreshLayout.setRefreshFooter(refreshFooter);

        // Refresh restarts at page 1. Load-more advances one page, e.g. from 2 to 3, and the error
        // callback steps it back if that request fails.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            pageNum += 1;
            getData();
        });

        // Status must be non-null before getData runs, because getpagest calls statt.equals on it;
        // an empty value means no status filter. The home page's offline banner sends "1".
        Status = getIntent().hasExtra("Status") ? getIntent().getStringExtra("Status") : "";
        initView();
        getData();
    }

    private void initView() {
        // The adapter reports row actions through this callback, with a row index and row values.
        adapter = new SheBeiAdapter(mContext, allList, new SheBeiAdapter.MingXiInterface() {

            @Override
            public void yuanyin(int i, String msg) {
                // The adapter's message string is sent as the device serial for the test report.
                TestReport(msg);
            }

            @Override
            public void msg(int i, String duco, String storeId, String storeType) {
                // Opens the add-device screen in mode "2" with the row's values passed as extras;
                // its return arrives in onActivityResult under request code 1.
                Intent intent = new Intent(mContext, AddSheBeiActivity.class);
                intent.putExtra("DeviceName", duco);
                intent.putExtra("DeviceSN", storeId);
                intent.putExtra("DeviceCode", storeType);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 1);
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // The header button opens the refund-device screen in mode "1" under request code
                // 1, so returning from it also reloads the list.
                Intent intent = new Intent(mContext, RefundSheBeiActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void getData() {
        // Each branch of getpagest's response callbacks closes this dialog again.
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize, Status);
    }

    private void setData(boolean isRefresh) {
        // Refresh replaces all rows with the new page. Load-more appends only a non-empty page,
        // e.g. 15 listed rows plus a 7-row page give 22. Either way the matching spinner is
        // stopped.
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

    /**
     * 获取设备状态
     */
    private void getpagest(int pageindex, int pagesize, String statt) {
        // Request body holds the page index and size as strings plus a status filter, where "1"
        // maps to the offline value and any other value to an empty filter.
        SheBeiListBean sheBeiListBean = new SheBeiListBean();
        sheBeiListBean.setPageindex(pageindex + "");
        sheBeiListBean.setPagesize(pagesize + "");
        if (statt.equals("1")) {
            sheBeiListBean.setStatus("离线");
        } else {
            sheBeiListBean.setStatus("");
        }

        // Serialised with Gson and posted as a JSON body; the tag ties the request to this
        // activity.
        String json = GsonUtil.GsonString(sheBeiListBean);
        PostRequest<String> request = OkGo.<String>post("https://testapi.example/codetomerchant/GetPageCodeByStatus")//
                .tag(this)//
                .upJson(json);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);//处理响应数据body
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int Code = jsonObject.optInt("Code");
                    String Msg = jsonObject.optString("Msg");
                    // 2000 carries a page, 1005 means there are no more pages, and any other code
                    // is shown to the user as the server message.
                    if (Code == 2000) {
                        SheBeiBean sheBeiBean = JSON.parseObject(body, SheBeiBean.class);
                        dataList = sheBeiBean.getData().getPageData();

                       // setData runs for every load-more page and for a refresh whose page is
                       // not empty.
                       if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            ll_l1.setVisibility(View.VISIBLE);
                        } else {
                           setData(isRefresh);
                           ll_l1.setVisibility(View.GONE);
                       }
                    } else if (Code == 1005) {
                        CommonProgressDialog.Close();
                        //已经加载全部数据
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        // The empty view appears only when page 1 itself has no data. Past page 1,
                        // e.g. on page 3, rows are already listed, so it stays hidden.
                        if (pageindex > 1) {
                            ll_l1.setVisibility(View.GONE);
                        } else {
                            ll_l1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any other code ends both spinners and shows the empty view along with
                        // the server message.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
                        T.showShort(mContext, Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON still ends both spinners, so the layout does not
                    // stay in a loading state.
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
                // A failed load-more undoes its increment so the next pull retries the same page:
                // pageNum 3 falls back to 2, and the next load-more requests 3 again. Page 1 is
                // never decremented here.
                if (!isRefresh && pageNum > 1) {
                    pageNum -= 1;
                }
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    private void TestReport(String deviceSn) {
        // The single deviceSn entry is signed and also sent as a query parameter, with the
        // signature in the Sign header.
        Map map = new HashMap();
        map.put("deviceSn", deviceSn);

        String sign = Common.getSignToken(map);
        GetRequest<String> request = OkGo.<String>get("https://testapi.example/codetomerchant/TestReport")//
                .tag(this)//
                .headers("Sign", sign)
                .params(map);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);//处理响应数据body
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int Code = jsonObject.optInt("Code");
                    String Msg = jsonObject.optString("Msg");
                    // Success needs no UI change; only a non-2000 code shows the server message.
                    if (Code == 2000) {
                    } else {
                        CommonProgressDialog.Close();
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
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code. It clears the rows, rebuilds the adapter over the
        // same list and reloads page 1 with an empty status, so no status filter applies to this
        // reload.
        allList.clear();
        pageNum = 1;
        initView();
        getpagest(pageNum, 15, "");
    }
}
