/*
 * Shows order statistics for one user whose id and name arrive as intent extras, and can print
 * them as a receipt. It asks the server for totals over a date range and fills the amount and
 * count views: overall totals plus separate groups for the Wx and Alipay getters. The range comes
 * from the current value at start, from the tv_quanbu, tv_shangyue and tv_jinri presets, or from
 * two date pickers. Every path ends in gettotalanalysis, which stores the range in begintime and
 * endtime and, on success, keeps the response in dataBean. dayin prints the dataBean figures and
 * the stored range through AidlUtil.
 */
package com.dorritor.pharmacy.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.StatisticsMsgBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TimeFormate;
import com.dorritor.pharmacy.util.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivityMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private TextView tv_amount;
    private TextView tv_shoukuanbishu;
    private TextView tv_tuikuanbishu;
    private TextView tv_tuikuanjine;
    private TextView tv_quanbu;
    private TextView tv_shangyue;
    private TextView tv_jinri;
    private TextView tv_weixin;
    private TextView tv_weixinbishu;
    private TextView tv_weixintuikuan;
    private TextView tv_weixinrefound;
    private TextView tv_zhifubaoamount;
    private TextView tv_zhifubaobishu;
    private TextView tv_zhifubaotuikuan;
    private TextView tv_zhifubao;
    /**
     * Copies of the two date views with the dashes removed, expected to start with eight digits in
     * yyyyMMdd order; they are re-read from the views before each use instead of being trusted
     * from earlier.
     */
    private String TV_endtime;
    private String TV_starttime;
    /**
     * Range last passed to gettotalanalysis in dashed form, or empty strings after tv_quanbu;
     * dayin prints both in the receipt header.
     */
    private String endtime;
    /**
     * Taken from the extras; it goes into TV_CENTER and into the cashier line of the receipt.
     */
    private String name;
    private String begintime;
    private Button btn_login;
    /**
     * Data part of the last response whose Code was 2000; it stays null until one arrives, and a
     * failed request leaves the previous value in place.
     */
    private StatisticsMsgBean.DataBean dataBean;
    /**
     * User id from the extras, sent as userid with every request.
     */
    private String id;
    /**
     * Scratch values used only to seed the date picker; month is 1-based here and setDate converts
     * it.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staistic_msg);

        exitCode = 2;

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        tv_starttime = findViewById(R.id.tv_starttime);
        // Both views start with the same current value, so the first request covers a single day.
        // The substring parsing below needs at least eight characters once the dashes are removed.
        tv_starttime.setText(TimeFormate.curDateTime() + "");
        tv_starttime.setOnClickListener(this);

        tv_endtime = findViewById(R.id.tv_endtime);
        tv_endtime.setText(TimeFormate.curDateTime() + "");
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

        tv_weixin = findViewById(R.id.tv_weixin);
        tv_weixinbishu = findViewById(R.id.tv_weixinbishu);
        tv_weixintuikuan = findViewById(R.id.tv_weixintuikuan);
        tv_weixinrefound = findViewById(R.id.tv_weixinrefound);

        tv_zhifubaoamount = findViewById(R.id.tv_zhifubaoamount);
        tv_zhifubaobishu = findViewById(R.id.tv_zhifubaobishu);
        tv_zhifubaotuikuan = findViewById(R.id.tv_zhifubaotuikuan);
        tv_zhifubao = findViewById(R.id.tv_zhifubao);

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        // Users of type "4" get no print button, so only other types can reach dayin.
        if (User.getInstance(mContext).getType().equals("4")) {
            btn_login.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
        }
        // 获取年月日
        TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
        TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
        // Characters 0-3, 4-5 and 6-7 of the stripped text become year, month and day joined by
        // dashes; anything after the eighth character is dropped.
        begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
        endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
        Bundle bundle = this.getIntent().getExtras();

        // Without extras, no request is made at start, the progress dialog is not shown, and id
        // and name stay null.
        if (bundle != null){
            id = bundle.getString("id");
            name = bundle.getString("name");

            TV_CENTER = name;

            // The dialog is closed again in both callbacks of gettotalanalysis.
            CommonProgressDialog.Show(this, "", "加载中");
            gettotalanalysis(begintime, endtime, id);
        }

        // Marks tv_jinri as selected to match the range just requested: shape_code_3 with white
        // text marks the chosen preset, and shape_code_2 with dark text marks the others.
        tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
        tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
        tv_jinri.setBackgroundResource(R.drawable.shape_code_3);
        tv_quanbu.setTextColor(0xff151515);
        tv_shangyue.setTextColor(0xff151515);
        tv_jinri.setTextColor(0xffffffff);

    }

    @Override
    public void onClick(View view) {
        // Re-read on every click, because the pickers and presets rewrite the views.
        TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
        TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
        switch (view.getId()) {
            case R.id.tv_endtime:
                // After tv_quanbu the views hold only dashes, which strip to an empty string. This
                // branch resets both views to the current value so the picker has eight digits to
                // parse, and seeds it from the start field, which now equals the end field.
                if (TV_starttime.equals("") || TV_endtime.equals("")) {
                    tv_starttime.setText(TimeFormate.curDateTime() + "");
                    tv_endtime.setText(TimeFormate.curDateTime() + "");
                    TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                    TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                    year = Integer.parseInt(TV_starttime.substring(0, 4));
                    month = Integer.parseInt(TV_starttime.substring(4, 6));
                    day = Integer.parseInt(TV_starttime.substring(6, 8));
                    setDate(tv_endtime, year, month, day);
                } else {
                    // Otherwise the picker opens on the date already shown in the end field.
                    year = Integer.parseInt(TV_endtime.substring(0, 4));
                    month = Integer.parseInt(TV_endtime.substring(4, 6));
                    day = Integer.parseInt(TV_endtime.substring(6, 8));
                    setDate(tv_endtime, year, month, day);
                }
                break;
            case R.id.tv_starttime:
                // The same reset as in the tv_endtime case, but the picker is then applied to the
                // start field.
                if (TV_starttime.equals("") || TV_endtime.equals("")) {
                    tv_starttime.setText(TimeFormate.curDateTime() + "");
                    tv_endtime.setText(TimeFormate.curDateTime() + "");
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
            case R.id.tv_quanbu:
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_3);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                tv_quanbu.setTextColor(0xffffffff);
                tv_shangyue.setTextColor(0xff151515);
                tv_jinri.setTextColor(0xff151515);
                // Dashes stand for "no range". Empty strings go to the server for both dates and
                // also become begintime and endtime for printing.
                tv_starttime.setText("--------");
                tv_endtime.setText("--------");
                gettotalanalysis("", "", id);
                break;
            case R.id.tv_shangyue:
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_3);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                tv_quanbu.setTextColor(0xff151515);
                tv_shangyue.setTextColor(0xffffffff);
                tv_jinri.setTextColor(0xff151515);

                // Builds the previous calendar month: step back one month from now, then pin the
                // day to 1.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);//上个月第一天
                String firstDay = simpleDateFormat.format(calendar.getTime());
                LogUtil.e("上个月第一天====" + firstDay);
                tv_starttime.setText(firstDay);

                // A fresh Calendar repeats the step back and sets the day to getActualMaximum,
                // which gives that month's real length, such as 30, 31, or 28 or 29 for February.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.add(Calendar.MONTH, -1);
                calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));//上个月最后一天
                String lastDay = simpleDateFormat.format(calendar1.getTime());
                LogUtil.e("上个月最后第一天====" + lastDay);
                tv_endtime.setText(lastDay);
                // Both dates are already in dashed form, so they go straight to the request.
                gettotalanalysis(firstDay,lastDay,id);

                break;
            case R.id.tv_jinri:
                tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                tv_jinri.setBackgroundResource(R.drawable.shape_code_3);
                tv_quanbu.setTextColor(0xff151515);
                tv_shangyue.setTextColor(0xff151515);
                tv_jinri.setTextColor(0xffffffff);

                // Repeats the onCreate steps: both views get the current value, and the dashed
                // range is rebuilt from their first eight digits.
                tv_starttime.setText(TimeFormate.curDateTime() + "");
                tv_endtime.setText(TimeFormate.curDateTime() + "");
                TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();

                begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
                gettotalanalysis(begintime, endtime, id);
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                dayin();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a DatePickerDialog and writes the chosen date into whichever field view is. The
     * listener's parameters shadow the year, month and day passed in, so inside it they hold the
     * picked date.
     */
    private void setDate(final View view, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month,
                                  int day) {
                // view is compared by identity with the two fields; any other view makes the pick
                // do nothing.
                if (view == tv_starttime) {
                    // DatePicker months are 0-based, so month + 1 is written. Month and day are
                    // padded to two digits, so picker month 2 and day 7 become 03 and 07, and the
                    // stripped text stays at exactly eight digits.
                    tv_starttime.setText(year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day));
                    TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                    TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                    // Zero-padded yyyyMMdd numbers compare in calendar order, so this catches a
                    // start after the end. In that case only a toast appears: the new text stays
                    // in the view, no request is sent, and begintime and endtime keep the previous
                    // range.
                    if (Integer.parseInt(TV_starttime) > Integer.parseInt(TV_endtime)) {
                        T.showShort(mContext, "输入日期有误，请重新输入！");
                    } else {
                        // A custom range matches no preset, so all three lose their highlight
                        // before the request.
                        tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                        tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                        tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                        tv_quanbu.setTextColor(0xff151515);
                        tv_shangyue.setTextColor(0xff151515);
                        tv_jinri.setTextColor(0xff151515);

                        begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                        endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
                        gettotalanalysis(begintime, endtime, id);
                    }

                } else if (view == tv_endtime) {
                    // Same formatting and order check as the start branch, this time applied to
                    // the end field.
                    tv_endtime.setText(year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day));
                    TV_starttime = tv_starttime.getText().toString().replace("-", "").trim();
                    TV_endtime = tv_endtime.getText().toString().replace("-", "").trim();
                    if (Integer.parseInt(TV_starttime) > Integer.parseInt(TV_endtime)) {
                        T.showShort(mContext, "输入日期有误，请重新输入！");
                    } else {
                        tv_quanbu.setBackgroundResource(R.drawable.shape_code_2);
                        tv_shangyue.setBackgroundResource(R.drawable.shape_code_2);
                        tv_jinri.setBackgroundResource(R.drawable.shape_code_2);
                        tv_quanbu.setTextColor(0xff151515);
                        tv_shangyue.setTextColor(0xff151515);
                        tv_jinri.setTextColor(0xff151515);

                        begintime = TV_starttime.substring(0, 4) + "-" + TV_starttime.substring(4, 6) + "-" + TV_starttime.substring(6, 8);
                        endtime = TV_endtime.substring(0, 4) + "-" + TV_endtime.substring(4, 6) + "-" + TV_endtime.substring(6, 8);
                        gettotalanalysis(begintime, endtime, id);
                    }
                }
            }
        }, year, month - 1, day);
        dialog.show();
    }

    /**
     * Sends the range and user id to the server and fills the views from the reply. The parameters
     * shadow the fields of the same names, and begintime and endtime are overwritten before the
     * request, whether or not it later succeeds.
     */
    private void gettotalanalysis(String TV_starttime, String TV_endtime, String id) {
        begintime = TV_starttime;
        endtime = TV_endtime;
        Map<String, String> params = new HashMap<>();
        params.put("startdate", begintime);
        params.put("enddate", endtime);
        params.put("userid", id);
        // The signature is computed from the same map that is sent as query parameters, so any new
        // parameter has to be put in the map before this line.
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/order/getanalysisdetail").tag(this).headers("Sign", sign).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Runs first, so the progress dialog goes away whatever the body contains.
                CommonProgressDialog.Close();
                String datas = response.body();
                LogUtil.e("上传结果", datas);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(datas);
                    // optInt returns 0 when Code is absent, so such a body takes the else branch.
                    // There the toast shows Msg, which optString returns as an empty string when
                    // absent.
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        // The body is parsed twice: org.json only reads Code and Msg, while
                        // fastjson maps the whole body onto the bean. Amount getters are displayed
                        // as returned; counts are concatenated with an empty string to turn them
                        // into text.
                        StatisticsMsgBean bean = JSON.parseObject(datas, StatisticsMsgBean.class);
                        dataBean = bean.getData();
                        tv_amount.setText("￥" + dataBean.getAmounts());
                        tv_shoukuanbishu.setText(dataBean.getOrderCount() + "");
                        tv_tuikuanbishu.setText(dataBean.getRefundOrderCount() + "" );
                        tv_tuikuanjine.setText(dataBean.getRefundAmounts());
                        tv_tuikuanbishu.setText(dataBean.getRefundOrderCount() + "");
                        tv_tuikuanjine.setText(dataBean.getRefundAmounts());
                        tv_weixin.setText( dataBean.getWxAmounts());
                        tv_weixinbishu.setText( dataBean.getWxOrderCount() + "" );
                        tv_weixintuikuan.setText(dataBean.getWxRefundAmounts());
                        tv_weixinrefound.setText(dataBean.getWxRefundOrderCount() + "");
                        tv_zhifubaoamount.setText( dataBean.getAlipayAmounts());
                        tv_zhifubaobishu.setText(dataBean.getAlipayOrderCount() + "");
                        tv_zhifubaotuikuan.setText(dataBean.getAlipayRefundAmounts());
                        tv_zhifubao.setText(dataBean.getAlipayRefundOrderCount() + "");
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    // Reached only when the body is not a JSON object; the views and dataBean keep
                    // their previous values.
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failure: the dialog closes and a toast appears, while the views
                // and dataBean are left unchanged.
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext,"网络请求失败！");
            }
        });
    }

    private void dayin(){
        // 统计数据尚未加载成功时无法打印
        if (dataBean == null) {
            return;
        }
        // Header block: start date, end date and cashier name, each on its own line.
        String beginLine = "开始日期： " + begintime + "\n";
        String endLine = "截止日期： " + endtime + "\n";
        String cashier = "收银员：   " + name + "\n";
        String start = beginLine + endLine + cashier;

        String wx = "微信支付" + "\n";
        // Each payment block is a title line followed by two rows. The spaces after each amount
        // separate it from the count that shares its row, and only the count part ends the row
        // with a newline.
        String wx_sk = "收款：" + dataBean.getWxAmounts() + "元     ";
        String wx_bishu = "笔数：" + dataBean.getWxOrderCount() + "笔" + "\n";
        String wx_tk = "退款：" + dataBean.getWxRefundAmounts() + "元     ";
        String wx_bishu_tk = "笔数：" + dataBean.getWxRefundOrderCount() + "笔" + "\n";
        String wx_center = wx + wx_sk + wx_bishu + wx_tk + wx_bishu_tk;

        String alipay= "支付宝支付" + "\n";
        String alipay_sk = "收款：" + dataBean.getAlipayAmounts() + "元     ";
        String alipay_bishu = "笔数：" + dataBean.getAlipayOrderCount() + "笔" + "\n";
        String alipay_tk = "退款：" + dataBean.getAlipayRefundAmounts() + "元     ";
        String alipay_bishu_tk = "笔数：" + dataBean.getAlipayRefundOrderCount() + "笔" + "\n";
        String alipay_center = alipay + alipay_sk + alipay_bishu + alipay_tk + alipay_bishu_tk;

        String heji = "合计"+"\n";
        // The overall block reads the same four kinds of figures from the non-prefixed getters.
        String hj_sk = "收款：" + dataBean.getAmounts() + "元     ";
        String hj_bishu = "笔数：" + dataBean.getOrderCount() + "笔" + "\n";
        String hj_tk = "退款：" + dataBean.getRefundAmounts() + "元     ";
        String hj_bishu_tk = "笔数：" + dataBean.getRefundOrderCount() + "笔" + "\n";
        String heji_center = heji +hj_sk + hj_bishu + hj_tk + hj_bishu_tk;

        String end = "合计"+"\n";
        String shoukuanyuan = "收银员签名：     ";
        String caiwu = "财务签名：   " + "\n";
        // Closing block: a title line, then both signature labels on a single line.
        String end_center = end +shoukuanyuan + caiwu;
        
        // Output reaches the paper in the order of these calls, so reordering them changes the
        // receipt layout; the body text all uses the same arguments, while the title and footer
        // use their own.
        AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t数据统计详情", 33, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText(start, 23, true, false);
        AidlUtil.getInstance().printText("------------收款统计-----------", 23, true, false);
        AidlUtil.getInstance().printText(wx_center, 23, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText(alipay_center, 23, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        AidlUtil.getInstance().printText(heji_center, 23, true, false);
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        AidlUtil.getInstance().printText(end_center, 23, true, false);
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        // The footer uses different arguments from the body, and the leading newline separates it
        // from the line above.
        AidlUtil.getInstance().printText("\n技术支持： Example Inc.", 21, false, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();
    }

}
