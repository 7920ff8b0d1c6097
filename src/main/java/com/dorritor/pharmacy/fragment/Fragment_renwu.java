/*
 * Shows one of two server-paged lists in a single ListView, switched by two tabs: orders requested
 * with orderstatu 1 and refunds requested with refundStatu 1. Each list keeps its own state: a
 * refresh flag, page counter, page size, latest page, accumulated list and adapter, with the
 * refund set named by a trailing s. Pull-to-refresh resets that list's page counter to 1 and
 * load-more raises it by one. Either gesture sends a signed GET whose callback reads Code and, on
 * 2000, either finishes the gestures or passes the page to setData or setDatas to replace or
 * append rows. Tapping a tab swaps the adapter, the item-click target and the refresh listeners,
 * so the gestures drive whichever list was chosen last.
 */
package com.dorritor.pharmacy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorritor.pharmacy.adapter.OrderAdapter;
import com.dorritor.pharmacy.adapter.RefundAdapter;
import com.dorritor.pharmacy.bean.PagerOrderBean;
import com.dorritor.pharmacy.bean.RefundListBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.ui.OrderMsgActivity;
import com.dorritor.pharmacy.ui.RefundMsgActivity;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts on the order tab: initView(View) wires the gestures to the order counters and fetches
 * page 1 before any tab is tapped.
 */
public class Fragment_renwu extends BaseFragment implements View.OnClickListener {

    private RefreshLayout mSmartRefreshLayout;
    private ListView lv_list;
    private LinearLayout ll_l1,ll_l2;
    private TextView tv_orders,tv_dishs;
    /**
     * isRefresh tells the order callback whether the page it receives replaces allList (true) or
     * is appended (false). It is read when the response arrives, so it reflects the latest
     * gesture, not the one that sent the request. isRefreshs plays the same role for the refund
     * list.
     */
    boolean isRefresh = true;
    boolean isRefreshs = true;
    private OrderAdapter adapter;
    private RefundAdapter adapters;
    /**
     * Each counter is reset to 1 on refresh or tab tap and raised by one per load-more, so after a
     * refresh and two load-more gestures the next request sends pageindex 3.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private int pageNums = 1;
    private int pageSizes = 15;
    /**
     * Only allList is initialised here. dataList stays null until the first 2000 order response
     * and then holds just the latest page, while allList accumulates the rows the OrderAdapter
     * shows.
     */
    private List<PagerOrderBean.DataBean> dataList, allList = new ArrayList<>();
    /**
     * Refund counterparts of the lists above: dataLists is null until the first 2000 refund
     * response, and allLists backs the RefundAdapter.
     */
    private List<RefundListBean.DataBean> dataLists, allLists = new ArrayList<>();

    public Fragment_renwu() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renwu, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs once from onCreateView. It must find lv_list before initView() builds the adapter, and
     * it must attach the refresh listeners before the first getData, because the callbacks touch
     * both.
     */
    public void initView(View view) {
        lv_list = view.findViewById(R.id.lv_list);
        ll_l1 = view.findViewById(R.id.ll_l1);
        String typesss = User.getInstance(mContext).getType();
        // Only types "2" and "4" change ll_l1. Type "2" hides it when getHasRefundPermission
        // returns "0" and shows it otherwise, type "4" always hides it, and any other type keeps
        // the visibility set in the layout.
        if (typesss.equals("2")) {

            if(User.getInstance(mContext).getHasRefundPermission().equals("0")){
                ll_l1.setVisibility(View.GONE);
            }else{
                ll_l1.setVisibility(View.VISIBLE);
            }
        } else if (typesss.equals("4")) {
            ll_l1.setVisibility(View.GONE);
        }

        tv_dishs = view.findViewById(R.id.tv_dishs);
        tv_orders = view.findViewById(R.id.tv_orders);
        tv_dishs.setOnClickListener(this);
        tv_orders.setOnClickListener(this);
        ll_l2 = view.findViewById(R.id.ll_l2);
        // Colours are ARGB ints with full alpha. This starting pair styles the tabs the same way
        // the tv_dishs branch of onClick does, so the screen opens on the order list.
        tv_orders.setTextColor(0xff2fb8ec);
        tv_orders.setBackgroundResource(R.drawable.shape_kicken_mode_selected_right);
        tv_dishs.setTextColor(0xffffffff);
        tv_dishs.setBackgroundResource(R.drawable.shape_kicken_mode_selected_blue_left);

        mSmartRefreshLayout = view.findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(mContext).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        // These listeners are replaced whenever a tab is tapped; this pair is identical to the one
        // onClick installs for tv_dishs.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;//重置页数
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum += 1;//加载更多
            getData();
        });

        // Calls the no-argument overload, which binds the order adapter before the first page is
        // requested with pageNum 1.
        initView();
        getData();
    }

    /**
     * Binds the OrderAdapter over allList, the same list object setData mutates, so
     * notifyDataSetChanged there redraws these rows. Each tv_dishs tap calls this again and builds
     * a fresh adapter over the existing contents.
     */
    private void initView() {
        adapter = new OrderAdapter(mContext, allList);
        // Clearing the adapter first detaches whatever adapter the other tab left on the ListView.
        lv_list.setAdapter(null);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i indexes allList directly, the adapter's backing list. The order
                // number is passed as id, with tte set to "1".
                bundle.putString("id", allList.get(i).getOrderNo());
                bundle.putString("tte", "1");
                BaseActivity.startActivity(mContext, OrderMsgActivity.class, bundle);
            }
        });
    }

    /**
     * Requests the order page currently held in pageNum, using pageSize 15.
     */
    private void getData() {
        getpagest(pageNum, pageSize);
    }

    /**
     * Refund counterpart of initView(): it binds RefundAdapter over allLists and opens
     * RefundMsgActivity with the refund number as fundNo.
     */
    private void initViews() {
        lv_list.setAdapter(null);
        adapters = new RefundAdapter(mContext, allLists);
        lv_list.setAdapter(adapters);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("fundNo", allLists.get(i).getRefundNo());
                BaseActivity.startActivity(mContext, RefundMsgActivity.class, bundle);
            }
        });
    }

    /**
     * Requests the refund page currently held in pageNums.
     */
    private void getDatas() {
        getpagerefundorder(pageNums, pageSizes);
    }

    /**
     * On refresh the accumulated list is emptied and refilled with the new page. On load-more the
     * page is appended, so after page 1 and page 2 of 15 rows each, allList holds 30. Either way
     * the matching gesture animation is finished.
     */
    private void setData(boolean isRefresh) {

        // len guards only the append branch: a null or empty page appends nothing and just ends
        // the load-more spinner.
        int len = (dataList == null) ? 0 : dataList.size();
        if (isRefresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (len > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Same replace-or-append logic as setData, applied to allLists and the refund adapter and
     * driven by the isRefreshs flag.
     */
    private void setDatas(boolean isRefreshs) {

        int len = (dataLists == null) ? 0 : dataLists.size();
        if (isRefreshs) {
            allLists.clear();
            allLists.addAll(dataLists);
            adapters.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (len > 0) {
                allLists.addAll(dataLists);
                adapters.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * The parameters shadow the fields, so inside the callback pageNum means the page this request
     * asked for, while the field is reached as Fragment_renwu.this.pageNum.
     */
    private void getpagest(int pageNum, int pageSize) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("pageindex", "" + pageNum);
        mapParams.put("pagesize", "" + pageSize);
        // Empty date and pay-type filters are still put into the map, so they are part of what
        // getSignToken receives and what is sent.
        mapParams.put("startdate", "");
        mapParams.put("enddate", "");
        mapParams.put("orderstatu", "1");
        mapParams.put("paytype", "");
        // The Sign header is computed from the map as it stands here; a parameter put into the map
        // after this call is not reflected in the header value.
        String signToken = Common.getSignToken(mapParams);
        OkGo.<String>get("https://testapi.pharmacy.example/order/getpageorder")
                .tag(this)
                .headers("Sign", signToken)
                .params(mapParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the dialog that onClick opens. The dialog is shown after the
                        // request is sent, but OkGo delivers this callback on the main thread,
                        // which only happens after onClick returns, so Close cannot run first.
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // The body is parsed twice: org.json reads Code and Msg, and fastjson
                            // maps the same text onto PagerOrderBean for the rows.
                            PagerOrderBean typeBean = JSON.parseObject(json, PagerOrderBean.class);
                            // Code 2000 carries rows, 1005 stops further load-more, and any other
                            // code shows the server's Msg as a toast.
                            switch (Code) {
                                case 2000:
                                    // dataList is overwritten with just this page; earlier pages
                                    // live only in allList.
                                    dataList = typeBean.getData();
                                    if (!IsNull.isNullOrEmpty(dataList) && isRefresh) {
                                        mSmartRefreshLayout.finishRefresh();
                                        mSmartRefreshLayout.finishLoadMore();
                                        ll_l2.setVisibility(View.VISIBLE);
                                    } else {
                                        setData(isRefresh);
                                        ll_l2.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1005:
                                    CommonProgressDialog.Close();
                                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    // pageNum is this request's page: ll_l2 is shown on page 1 and
                                    // hidden on any later page.
                                    if (pageNum > 1) {
                                        ll_l2.setVisibility(View.GONE);
                                    } else {
                                        ll_l2.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    ll_l2.setVisibility(View.VISIBLE);
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    CommonProgressDialog.Close();
                                    T.showShort(mContext, Msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            // Catches org.json's JSONException from reading the body, then stops
                            // both gesture animations so the layout does not stay in its
                            // refreshing state.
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
                        // A failed load-more steps the field back by one, so the next load-more
                        // asks for the same page again. For example, a failure on page 3 leaves
                        // pageNum at 2, and the retry sends pageindex 3.
                        if (!isRefresh) {
                            Fragment_renwu.this.pageNum -= 1;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    /**
     * Refund counterpart of getpagest: it sends starttime and endtime instead of the date keys,
     * refundStatu 1 and no pay type. Its callback handles Code the same way but works on
     * dataLists, isRefreshs and setDatas.
     */
    private void getpagerefundorder(int pageNum, int pageSize) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("pageindex", "" + pageNum);
        mapParams.put("pagesize", "" + pageSize);
        mapParams.put("starttime", "");
        mapParams.put("endtime", "");
        mapParams.put("refundStatu", "1");
        String signToken = Common.getSignToken(mapParams);
        OkGo.<String>get("https://testapi.pharmacy.example/order/getpagerefundorder")
                .tag(this)
                .headers("Sign", signToken)
                .params(mapParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");

                            RefundListBean typeBean = JSON.parseObject(json, RefundListBean.class);
                            switch (Code) {
                                case 2000:
                                    dataLists = typeBean.getData();
                                    if (!IsNull.isNullOrEmpty(dataLists) && isRefreshs) {
                                        mSmartRefreshLayout.finishRefresh();
                                        mSmartRefreshLayout.finishLoadMore();
                                        ll_l2.setVisibility(View.VISIBLE);
                                    } else {
                                        setDatas(isRefreshs);
                                        ll_l2.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1005:
                                    CommonProgressDialog.Close();
                                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();

                                    // Here too pageNum is the parameter, the refund page this
                                    // request asked for.
                                    if (  pageNum > 1) {
                                        ll_l2.setVisibility(View.GONE);
                                    } else {
                                        ll_l2.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    ll_l2.setVisibility(View.VISIBLE);
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                    CommonProgressDialog.Close();
                                    T.showShort(mContext, Msg);
                                    break;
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
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    /**
     * Each tab tap resets its own list's flag and page counter and requests page 1 directly with
     * size 15. It then rebinds the adapter, reinstalls the gesture listeners for that list,
     * restyles both tabs and shows a loading dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dishs:
                isRefresh = true;
                pageNum = 1;
                getpagest(1, 15);
                // Rebinding happens after the request is sent but before its response is
                // delivered, so setData finds the adapter created here.
                initView();
                // Replacing both listeners moves pull-to-refresh and load-more onto the order
                // counters; without this, the gestures would keep paging the refund list if that
                // tab was active.
                mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
                    isRefresh = true;
                    pageNum = 1;//重置页数
                    getData();
                }).setOnLoadMoreListener(refreshlayout -> {
                    isRefresh = false;
                    pageNum += 1;//加载更多
                    getData();
                });
                tv_orders.setTextColor(0xff2fb8ec);
                tv_orders.setBackgroundResource(R.drawable.shape_kicken_mode_selected_right);
                tv_dishs.setTextColor(0xffffffff);
                tv_dishs.setBackgroundResource(R.drawable.shape_kicken_mode_selected_blue_left);
                CommonProgressDialog.Show(mContext, "", "加载中");
                break;
            case R.id.tv_orders:
                isRefreshs = true;
                pageNums = 1;
                // Same sequence for the refund list. The refund counters are reset here, while the
                // order counters keep their last values.
                getpagerefundorder(1, 15);
                initViews();
                mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
                    isRefreshs = true;
                    pageNums = 1;//重置页数
                    getDatas();
                }).setOnLoadMoreListener(refreshlayout -> {
                    isRefreshs = false;
                    pageNums += 1;//加载更多
                    getDatas();
                });
                // Selected styling is swapped: tv_orders gets white text and the
                // selected_blue_right shape, while tv_dishs takes the 0xff2fb8ec text colour and
                // the plain selected_left shape.
                tv_orders.setTextColor(0xffffffff);
                tv_orders.setBackgroundResource(R.drawable.shape_kicken_mode_selected_blue_right);
                tv_dishs.setTextColor(0xff2fb8ec);
                tv_dishs.setBackgroundResource(R.drawable.shape_kicken_mode_selected_left);
                CommonProgressDialog.Show(mContext, "", "加载中");
                break;
        }
    }
}
