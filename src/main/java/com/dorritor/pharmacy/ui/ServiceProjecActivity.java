/*
 * Shows a paged, pull-to-refresh list of service items loaded from the server, and opens an editor
 * screen to add or edit one. Pull-down resets pageNum to 1 and load-more increases it; both go
 * through getData, which shows the progress dialog and calls getpagest. getpagest sends a signed
 * GET and, on success, stores the page in dataList, and setData then either replaces or appends to
 * allList in place before notifying the adapter built over it. The isRefresh field is read inside
 * the response callback, so its value when the reply arrives decides between replacing and
 * appending.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.ServiceProjectAdapter;
import com.dorritor.pharmacy.bean.ServiceProjectBean;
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

/*
服务项管理
*/
public class ServiceProjecActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;

    private RefreshLayout mSmartRefreshLayout;
    private ListView lv_list;
    private Button btn_right;
    private ServiceProjectAdapter adapter;
    /**
     * Set by the refresh and load-more listeners and read by the response callback when the page
     * arrives, not when the request is sent.
     */
    boolean isRefresh = true;
    /**
     * 1-based page index sent as pageIndex; reset to 1 on refresh and after an edit result.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private LinearLayout ll_l1;
    /**
     * Latest page returned by the server; replaced on every 2000 reply.
     */
    private List<ServiceProjectBean.DataBean.PageDataBean> dataList;
    /**
     * All rows the adapter shows; cleared on refresh and appended to on load-more.
     */
    private List<ServiceProjectBean.DataBean.PageDataBean> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_project);
        // Assigns fields inherited from BaseActivity before the views are wired.
        exitCode = 3;
        TV_CENTER = "服务项管理";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.lv_list);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加");
        btn_right.setTextColor(Color.WHITE);
        LogUtil.e("11111111");
        btn_right.setOnClickListener(this);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-down starts again from page 1 and marks the reply to replace the list.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            // Load-more asks for the next page, e.g. after two loads pageNum goes 1 → 2 → 3 and
            // each page is appended.
            isRefresh = false;
            pageNum += 1;
            getData();
        });
        // initView runs before getData so the adapter exists when setData notifies it.
        initView();
        getData();
    }

    private void initView() {
        // The row callback passes its tag as the Id extra, opening the editor for that item with
        // request code 1.
        adapter = new ServiceProjectAdapter(mContext, allList, new ServiceProjectAdapter.MingXiInterface() {
            @Override
            public void yuanyin(int pos, String tag) {
                Intent intent = new Intent(mContext, BianJiServiceProjecActivity.class);
                intent.putExtra("Id", tag);
                startActivityForResult(intent, 1);
            }
        });

        lv_list.setAdapter(adapter);
    }

    /**
     * Every success and error callback of getpagest closes this dialog.
     */
    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        getpagest(pageNum, pageSize);
    }

    //联网成功之后将数据交给adapter展示
    private void setData(boolean isRefresh) {
        // size guards the append branch against a null page; on load-more an empty or missing page
        // only ends the footer animation.
        int size = dataList == null ? 0 : dataList.size();
        // Refresh replaces the contents, so a refresh after several loads shows only page 1 again.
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
     * Sends pageIndex, pageSize and an empty name filter, signs the same map with
     * Common.getSignToken and passes the signature as the Sign header.
     */
    private void getpagest(int pageIndex, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + size);
        params.put("name", "");

        String sign = Common.getSignToken(params);
        // Tagged with this activity so requests can be cancelled by tag.
        GetRequest<String> post = (GetRequest<String>) ((GetRequest) OkGo.<String>get("https://testapi.pharmacy.example/ServiceItem/GetPage")
                .tag(this)
                .headers("Sign", sign)
                .params(params));
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String result = response.body();

                LogUtil.e("上传结果", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when Code is absent, which falls to the default branch and
                    // shows Msg.
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    switch (code) {
                        case 2000:
                            ServiceProjectBean couponsBean = JSON.parseObject(result, ServiceProjectBean.class);
                            dataList = couponsBean.getData().getPageData();
                            // When IsNull.isNullOrEmpty returns false for this page during a
                            // refresh, the list is left untouched and ll_l1 is shown; otherwise
                            // setData merges the page and ll_l1 is hidden.
                            if (!IsNull.isNullOrEmpty(dataList) && isRefresh == true) {
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                ll_l1.setVisibility(View.VISIBLE);
                            } else {
                                setData(isRefresh);
                                ll_l1.setVisibility(View.GONE);
                            }

                            break;
                        // 1005 ends both animations and marks that no more pages can be loaded;
                        // ll_l1 is shown only when page 1 itself got this code.
                        case 1005:
                            CommonProgressDialog.Close();
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            if (pageIndex > 1) {
                                ll_l1.setVisibility(View.GONE);
                            } else {
                                ll_l1.setVisibility(View.VISIBLE);
                            }

                            break;

                        // Any other code ends the animations, shows ll_l1 and toasts the server's
                        // Msg.
                        default:
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            CommonProgressDialog.Close();
                            ll_l1.setVisibility(View.VISIBLE);
                            T.showShort(mContext, msg);
                            break;
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON stops both animations and shows a
                    // parse-failure toast.
                    e.printStackTrace();
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    T.showShort(mContext, "数据解析失败！");
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Network failures close the dialog and show a toast.
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; the add button opens the editor with an empty Id and
        // request code 1, the same code used for editing.
        switch (v.getId()) {
            case R.id.ib_left:
                this.finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(mContext, BianJiServiceProjecActivity.class);
                intent.putExtra("Id", "");
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 3 reloads: the list is emptied, paging returns to 1
        // and a new adapter is built over allList before page 1 is requested without showing the
        // progress dialog.
        if (requestCode == 1 && resultCode == 3) {
            allList.clear();
            pageNum = 1;
            initView();
            getpagest(pageNum, 10);
        }
    }

}
