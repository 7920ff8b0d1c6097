/*
 * Shows order and refund statistics for a date range: a paged list of per-person rows from the
 * getanalysis endpoint and a totals panel from gettotalanalysis, both sent with a Sign header
 * built from their query parameters. The range lives in the two date text views; the chips
 * tv_quanbu (empty range), tv_shangyue (previous calendar month) and tv_jinri (current date), the
 * date pickers and pull-to-refresh all read or rewrite those views, derive yyyy-MM-dd strings into
 * begintime/endtime and fire the requests. List pages accumulate in allList, which backs the
 * adapter, while isRefresh and pageNum decide whether a response replaces or extends it. The print
 * button sends the shown rows and the totals to a printer through AidlUtil, and tapping a row
 * opens a detail screen for that row's user.
 */
package com.dorritor.pharmacy.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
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
import com.dorritor.pharmacy.adapter.StatisticsAdapter;
import com.dorritor.pharmacy.bean.AnalysisBean;
import com.dorritor.pharmacy.bean.TotalanalysisBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TimeFormate;
import com.dorritor.pharmacy.util.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, chips and date views, and as the item listener
 * for the list.
 */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_starttime;
    private TextView tv_endtime;
    private ImageButton ib_left;
    private ListView lv_list;
    private StatisticsAdapter adapter;
    private Button btn_login;
    private TextView tv_amount;
    private TextView tv_tuikuanjine;
    private TextView tv_shoukuanbishu;
    private TextView tv_tuikuanbishu;
    private TextView tv_quanbu;
    private TextView tv_shangyue;
    private TextView tv_jinri;
    /**
     * Digits-only copies of the two date views (yyyyMMdd, or "" when a view shows only dashes);
     * recomputed from the views before each use because the views change under user input.
     */
    private String TV_starttime;
    private String TV_endtime;
    /**
     * Dashed dates of the latest request: getpagest and gettotalanalysis both overwrite them with
     * their arguments, so dayin prints the range of the last request sent.
     */
    private String begintime;
    private String endtime;
    /**
     * Seed for the date picker; month is 1-based here and is shifted to 0-based in setDate.
     */
    private int year;
    private int month;
    private int day;

    private RefreshLayout mSmartRefreshLayout;
    /**
     * Set only by the pull-to-refresh and load-more listeners; chip clicks and date picks leave it
     * as it was.
     */
    boolean isRefresh = true;
    /**
     * 1-based page index; the chips and pickers request page 1 with a literal 15, matching
     * pageSize.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * The latest page as parsed from the list response; null until the first successful response.
     */
    private List<AnalysisBean.DataBean> dataList;
    /**
     * The list the adapter was built on; it is cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged keeps working.
     */
    private List<AnalysisBean.DataBean> allList = new ArrayList<>();
    /**
     * Totals from the latest successful totals response; null until then, which keeps dayin from
     * printing.
     */
    private TotalanalysisBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statics);
        exitCode = 2;
        TV_CENTER = "数据统计";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);

        tv_starttime = findViewById(R.id.tv_starttime);
        // Both views start at the current date; the substring(0, 8) calls below need this text to
        // have at least eight characters once dashes are removed.
        tv_starttime.setText("" + TimeFormate.curDateTime());
        tv_starttime.setOnClickListener(this);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_endtime.setText("" + TimeFormate.curDateTime());
        tv_endtime.setOnClickListener(this);
        tv_amount = findViewById(R.id.tv_amount);
        tv_shoukuanbishu = findViewById(R.id.tv_shoukuanbishu);
        tv_tuikuanbishu = findViewById(R.id.tv_tuikuanbishu);
        tv_tuikuanjine = findViewById(R.id.tv_tuikuanjine);
        tv_quanbu = findViewById(R.id.tv_quanbu);
        tv_quanbu.setOnClickListener(this);
        tv_shangyue = findViewById(R.id.tv_shangyue);
        tv_shangyue.setOnClickListener(this);
        tv_jinri = findViewById(R.id.tv_jinri);
        tv_jinri.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Users whose type is "4" get no print button, so dayin is unreachable for them.
        if (User.getInstance(mContext).getType().equals("4")) {
            btn_login.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
        }
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //设置 Header 为 贝塞尔雷达 样式
        //设置 Footer 为 球脉冲
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            pageNum = 1;
            getData();
        }).setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            pageNum++;
            getData();
        });

        // initView binds the adapter to allList before the first request goes out, because the
        // response callback notifies that adapter.
        initView();
        // getData fetches only the list; the totals for the same range are requested just below.
        getData();
        // The range is derived again from the views here because gettotalanalysis takes it as
        // arguments; e.g. "2024-01-05" style text strips to eight digits and is rebuilt with
        // dashes.
        TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
        TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();

        begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
        endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);

        gettotalanalysis(begintime, endtime);
        // Initial chip state highlights tv_jinri, matching the current-date range already in both
        // views.
        tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
        tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
        tv_jinri.setBackgroundResource(R.drawable.shape_code_3);

        tv_quanbu.setTextColor(0xFF151515);
        tv_shangyue.setTextColor(0xFF151515);
        tv_jinri.setTextColor(0xFFFFFFFF);

    }

    private void initView() {
        adapter = new StatisticsAdapter(mContext, allList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);

    }

    /**
     * Builds the range from the views and requests page pageNum; a view showing "--------" strips
     * to "", so both dates are sent empty. The progress dialog opened here is closed in the
     * request callbacks.
     */
    private void getData() {
        CommonProgressDialog.Show(mContext, "", "加载中");
        TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
        TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
        if ((!TV_starttime.equals("")) && (!TV_endtime.equals(""))) {
            begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
            endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
        } else {
            begintime = "";
            endtime = "";
        }
        getpagest(pageNum, pageSize, begintime, endtime);
    }

    @Override
    public void onClick(View v) {
        // Read up front because the two date-view cases below decide on them whether the range is
        // empty.
        TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
        TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
        switch (v.getId()) {

            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                dayin();
                break;

            // tv_quanbu clears the shown rows, highlights itself and writes dashes into both
            // views; those strip to "", so later refreshes send an empty range and the date views
            // fall back to the current date when tapped.
            case R.id.tv_quanbu:
                if (dataList != null) {
                    dataList.clear();
                }
                allList.clear();
                adapter.notifyDataSetChanged();
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_3);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                tv_quanbu.setTextColor(0xFFFFFFFF);
                tv_shangyue.setTextColor(0xFF151515);
                tv_jinri.setTextColor(0xFF151515);
                tv_starttime.setText("--------");
                tv_endtime.setText("--------");

                // Requests page 1; getpagest resets pageNum to 1, so load-more continues from
                // there.
                getpagest(1, 15, "", "");
                gettotalanalysis("", "");
                break;
            // tv_shangyue sets the range to the first and last day of the previous calendar month
            // and fetches page 1 and totals for it.
            case R.id.tv_shangyue:
                if (dataList != null) {
                    dataList.clear();
                }
                allList.clear();
                adapter.notifyDataSetChanged();
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_3);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                tv_quanbu.setTextColor(0xFF151515);
                tv_shangyue.setTextColor(0xFFFFFFFF);
                tv_jinri.setTextColor(0xFF151515);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String lastDate_start = "";
                String lastDate_end = "";
                //获取前月的第一天
                Calendar startDate_s = Calendar.getInstance();
                // add moves back one month and clamps the day to that month's length; the day is
                // then forced to 1.
                startDate_s.add(Calendar.MONTH, -1);//显示当前月的上一个月
                startDate_s.set(Calendar.DAY_OF_MONTH, 1);
                LogUtil.e("上个月第一天====" + format.format(startDate_s.getTime()));
                //获取前月的最后一天
                Calendar endDate_s = Calendar.getInstance();
                // The day is set to 1 before the month is stepped back so a day such as 31 cannot
                // roll the lenient Calendar forward into the following month; from the 1st,
                // getActualMaximum gives the real last day, e.g. 28 or 29 for February. In January
                // MONTH becomes -1, which the lenient Calendar normalizes to December of the year
                // before.
                endDate_s.set(Calendar.DAY_OF_MONTH, 1);
                endDate_s.set(Calendar.MONTH, endDate_s.get(Calendar.MONTH) - 1);//显示当前月的上一个月
                endDate_s.set(Calendar.DAY_OF_MONTH, endDate_s.getActualMaximum(Calendar.DATE));//获取最后一天的最大值
                LogUtil.e("上个月最后第一天====" + format.format(endDate_s.getTime()));
                lastDate_start = format.format(startDate_s.getTime());
                lastDate_end = format.format(endDate_s.getTime());
                tv_starttime.setText("" + lastDate_start);
                tv_endtime.setText("" + lastDate_end);
                getpagest(1, 15, lastDate_start, lastDate_end);
                gettotalanalysis(lastDate_start, lastDate_end);
                break;
            // tv_jinri resets both views to the current date and fetches page 1 and totals for
            // that single day.
            case R.id.tv_jinri:
                if (dataList != null) {
                    dataList.clear();
                }
                allList.clear();
                adapter.notifyDataSetChanged();
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_3);
                tv_quanbu.setTextColor(0xFF151515);

                tv_shangyue.setTextColor(0xFF151515);
                tv_jinri.setTextColor(0xFFFFFFFF);
                tv_starttime.setText("" + TimeFormate.curDateTime());
                tv_endtime.setText("" + TimeFormate.curDateTime());

                TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();

                begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);

                getpagest(1, 15, begintime, endtime);
                gettotalanalysis(begintime, endtime);
                break;
            // After tv_quanbu the range is empty, so both views are first reset to the current
            // date and the picker opens there; otherwise it opens at the shown start date.
            case R.id.tv_starttime:
                if (TV_starttime.equals("") || TV_endtime.equals("")) {
                    tv_starttime.setText("" + TimeFormate.curDateTime());
                    tv_endtime.setText("" + TimeFormate.curDateTime());
                    TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                    TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                    year = Integer.parseInt(TV_starttime.substring(0, 4));
                    month = Integer.parseInt(TV_starttime.substring(4, 6));
                    day = Integer.parseInt(TV_starttime.substring(6, 8));
                    setDate(tv_starttime, year, month, day);
                } else {
                    year = Integer.parseInt(TV_starttime.substring(0, 4));
                    month = Integer.parseInt(TV_starttime.substring(4, 6));
                    day = Integer.parseInt(TV_starttime.substring(6, 8));
                    setDate(tv_starttime, year, month, day);
                }
                break;
            // In the empty case the picker is seeded from the start view, which at that point
            // holds the same date as the end view.
            case R.id.tv_endtime:
                if (TV_starttime.equals("") || TV_endtime.equals("")) {
                    tv_starttime.setText("" + TimeFormate.curDateTime());
                    tv_endtime.setText("" + TimeFormate.curDateTime());
                    TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                    TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                    year = Integer.parseInt(TV_starttime.substring(0, 4));
                    month = Integer.parseInt(TV_starttime.substring(4, 6));
                    day = Integer.parseInt(TV_starttime.substring(6, 8));
                    setDate(tv_endtime, year, month, day);
                } else {
                    year = Integer.parseInt(TV_endtime.substring(0, 4));
                    month = Integer.parseInt(TV_endtime.substring(4, 6));
                    day = Integer.parseInt(TV_endtime.substring(6, 8));
                    setDate(tv_endtime, year, month, day);
                }
                break;
        }
    }

    /**
     * i is the row count of the latest page. A refresh replaces allList with that page; a
     * load-more appends only a non-empty page but always ends the load-more animation so the
     * footer stops even when nothing came back. E.g. a refresh of 15 rows then load-mores of 15
     * and 7 rows leave 37 rows in allList.
     */
    private void setData(boolean isFresh) {
        int i = 0;
        if (dataList != null && dataList.size() >= 0) {
            i = dataList.size();
        }
        if (isFresh) {
            allList.clear();
            allList.addAll(dataList);
            adapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh();
        } else {
            if (i > 0) {
                allList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * @param startdate 开始日期
     * @param enddate   结束日期
     */
    private void getpagest(int pageindex, int pagesize, String startdate, String enddate) {
        // Overwrites the shared range fields and pageNum, so a chip or picker request starting at
        // page 1 also resets load-more paging.
        this.begintime = startdate;
        this.endtime = enddate;
        Map<String, String> params = new HashMap<>();
        pageNum = pageindex;
        params.put("pageindex", pageindex + "");//当前页（默认显示第一页的数据）
        params.put("pagesize", pagesize + "");//每页条数
        params.put("startdate", begintime);//开始日期
        params.put("enddate", endtime);//结束日期

        // The signature is computed from the same map that is then sent as query parameters.
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.service.example/order/getanalysis")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        try {
                            JSONObject json = new JSONObject(res);
                            // Only Code 2000 counts as success; optInt returns 0 for a missing
                            // Code, which lands in the "no more data" branch.
                            int code = json.optInt("Code");
                            String msg = json.optString("Msg");
                            if (code == 2000) {
                                // The body is parsed a second time, with fastjson, into the typed
                                // bean whose data list becomes the latest page.
                                AnalysisBean date = JSON.parseObject(res, AnalysisBean.class);
                                dataList = date.getData();
                                // setData runs when the page has rows or this is a load-more. On a
                                // refresh without rows, only the header and footer animations are
                                // stopped.
                                if (IsNull.isNullOrEmpty(dataList) || !isRefresh) {
                                    setData(isRefresh);
                                } else {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                            } else {
                                // Both animations are stopped since the request may have come from
                                // either pull direction.
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadMore();
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "没有更多数据了！");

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
                        // A failed load-more gives back its page number, e.g. pageNum 3 returns to
                        // 2, so the next load-more asks for page 3 again.
                        if (!isRefresh && pageNum > 1) {
                            pageNum--;
                        }
                        T.showShort(mContext, "网络请求失败！");
                    }
                });

    }

    /**
     * Fetches the totals for the range, always with type "1", and also overwrites
     * begintime/endtime. It opens no progress dialog but closes it on response, so whichever of
     * the two callbacks finishes first closes the one getData opened.
     */
    private void gettotalanalysis(String startdate, String enddate) {
        this.begintime = startdate;
        this.endtime = enddate;
        Map<String, String> params = new HashMap<>();
        params.put("startdate", begintime);//开始日期
        params.put("enddate", endtime);//结束日期
        params.put("type", "1");
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.service.example/order/gettotalanalysis")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        try {
                            JSONObject json = new JSONObject(res);
                            int code = json.optInt("Code");
                            String msg = json.optString("Msg");
                            if (code == 2000) {
                                TotalanalysisBean totalanalysisBean = JSON.parseObject(res, TotalanalysisBean.class);
                                // Kept for dayin, which prints these totals.
                                dataBean = totalanalysisBean.getData();
                                // Fills the four total views; only the amount gets a currency
                                // prefix.
                                tv_amount.setText("￥" + totalanalysisBean.getData().getAmounts());
                                tv_shoukuanbishu.setText("" + totalanalysisBean.getData().getOrderCount());
                                tv_tuikuanbishu.setText("" + totalanalysisBean.getData().getRefundOrderCount());
                                tv_tuikuanjine.setText(totalanalysisBean.getData().getRefundAmounts());
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);

                            }
                        } catch (JSONException e) {
                            // On a parse failure the panel keeps the values of the previous
                            // response.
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


    //设置日期
    private void setDate(final View v, int year, int month, int day) {
        // DatePickerDialog months are 0-based while the parsed month is 1-based, so month 3 is
        // passed as 2. v decides which view receives the chosen date.
        new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if (v == tv_starttime) {
                            // Formats the pick as yyyy-MM-dd with zero padding; monthOfYear 2 and
                            // dayOfMonth 5 give "-03-05".
                            tv_starttime.setText(year + "-"
                                    + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "") + "-"
                                    + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + ""));

                            TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                            TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                            // yyyyMMdd digit strings compare as integers in calendar order; if the
                            // start is after the end only a toast is shown, the view keeps the
                            // rejected date and nothing is fetched.
                            if (Integer.parseInt(TV_starttime) > Integer.parseInt(TV_endtime)) {
                                T.showShort(mContext, "输入日期有误，请重新输入！");
                            } else {
                                // A picked range matches no chip, so all three are shown
                                // unselected.
                                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);

                                tv_quanbu.setTextColor(0xFF151515);
                                tv_shangyue.setTextColor(0xFF151515);
                                tv_jinri.setTextColor(0xFF151515);
                                begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                                endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
                                // Old rows are cleared before the new range is requested so pages
                                // of two ranges never mix in allList.
                                if (dataList != null) {
                                    dataList.clear();
                                }
                                allList.clear();
                                adapter.notifyDataSetChanged();
                                gettotalanalysis(begintime, endtime);
                                getpagest(1, 15, begintime, endtime);
                            }
                        } else if (v == tv_endtime) {
                            // Same formatting as for the start view; only the receiving view and
                            // the request order differ.
                            tv_endtime.setText(year + "-"
                                    + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "") + "-"
                                    + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + ""));

                            TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                            TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                            if (Integer.parseInt(TV_starttime) > Integer.parseInt(TV_endtime)) {
                                T.showShort(mContext, "输入日期有误，请重新输入！");
                            } else {
                                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);

                                tv_quanbu.setTextColor(0xFF151515);
                                tv_shangyue.setTextColor(0xFF151515);
                                tv_jinri.setTextColor(0xFF151515);
                                begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                                endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
                                if (dataList != null) {
                                    dataList.clear();
                                }
                                allList.clear();
                                adapter.notifyDataSetChanged();
                                // Both requests are asynchronous and set begintime/endtime to the
                                // same values, so their order here does not change the result.
                                getpagest(1, 15, begintime, endtime);
                                gettotalanalysis(begintime, endtime);
                            }
                        }
                    }

                }, year, month - 1, day).show();
    }


    /**
     * position indexes allList, the list the adapter shows; the detail screen receives that row's
     * user id as "id" and its name as "name".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", allList.get(position).getUserId());
        bundle.putString("name", allList.get(position).getTrueName());
        startActivity(mContext, StatisticsActivityMsgActivity.class, bundle);
    }

    /**
     * Prints the title, the date range, one block per shown row, the overall totals framed by
     * dashed lines and a footer, with print3Line calls between the sections.
     */
    private void dayin() {
        // nothing to print until both requests have delivered data
        if (dataList == null || dataBean == null) {
            return;
        }

        // begintime/endtime hold the range of the last request sent, so after tv_quanbu both
        // printed dates are empty.
        String msgs1 = "开始日期： " + begintime + "\n";
        String msgs2 = "截止日期： " + endtime + "\n";

        StringBuilder sb = new StringBuilder();

        // Prints one block per row of allList, the rows shown on screen, followed by the
        // totals from dataBean.
        for (int i = 0; i < allList.size(); i++) {
            sb.append("----------" + allList.get(i).getTrueName() + "---------\n");
            sb.append("\n总收款：" + allList.get(i).getAmounts() + "元" + "  ");
            sb.append("总笔数：" + allList.get(i).getOrderCount() + "笔" + "\n");
            sb.append("总退款：" + allList.get(i).getRefundAmounts() + "元" + "  ");
            sb.append("总笔数：" + allList.get(i).getRefundOrderCount() + "笔" + "\n\n");
        }

        String msg7 = sb.toString();


        // Totals come from dataBean, the last totals response, while the rows above come from
        // allList, which can hold several loaded pages.
        String msgs3 = "收款：" + dataBean.getAmounts() + "元" + "   ";
        String msgs4 = "笔数：" + dataBean.getOrderCount() + "笔" + "\n";

        String msgs5 = "退款：" + dataBean.getRefundAmounts() + "元" + "   ";

        String msgs6 = "笔数：" + dataBean.getRefundOrderCount() + "笔" + "\n";
        String msgs7 = "合计\n" + msgs3 + msgs4 + msgs5 + msgs6;


        // Title, body and footer are sent as separate printText calls with different arguments,
        // and the sections are separated by print3Line.
        AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t数据统计", 33, true, false);

        AidlUtil.getInstance().print3Line();

        AidlUtil.getInstance().printText(msgs1 + msgs2, 23, true, false);


        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText(msg7, 23, true, false);

        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        AidlUtil.getInstance().printText(msgs7, 23, true, false);
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);

        // The footer line follows the closing dashed line of the totals block; three more
        // print3Line calls end the slip.
        AidlUtil.getInstance().printText("\n技术支持： " + "Example Ltd.", 21, false, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();

    }

}
