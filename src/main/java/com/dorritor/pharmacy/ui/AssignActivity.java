/*
 * Shows the cashier's shift-handover summary and, on confirmation, closes the shift and returns to
 * the login screen. onCreate shows a loading dialog and calls getoffcount, whose response fills
 * the totals views and keeps the data in dataBean. The confirm button opens a dialog whose OK
 * calls sureoff. When sureoff succeeds it saves the server's Data string in datass, prints a
 * receipt through dayin for user type "2" when dataBean is loaded, blanks the stored token and
 * opens UserLoginActivity. dayin reads both dataBean and datass, so it can only run after both
 * requests have succeeded.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.AssignBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles both the back image button and the confirm button, told apart by view id.
 */
public class AssignActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private CommonAlertDialog mCommonAlertDialog;
    /**
     * Summary from the last successful getoffcount response; it stays null if that request failed
     * or returned a code other than 2000, and sureoff checks for that before printing.
     */
    private AssignBean.DataBean dataBean;
    private TextView tv_time,tv_bishu,tv_tuikuanbishu,tv_tuikuanjine,tv_weixin,tv_weixinbishu,tv_weixintuikuan,tv_weixinrefound,tv_zhifubaoamount,tv_zhifubaobishu,tv_zhifubaotuikuan,tv_zhifubao,tv_amount;
    private Button btn_login;
    /**
     * Data field of the sureoff response, which dayin prints as the time of this handover;
     * optString leaves it an empty string when the field is absent.
     */
    private String datass;
    /**
     * Receipt text blocks built by dayin: code holds the header lines, codes the WeChat section,
     * codees the Alipay section and amount the totals.
     */
    private String code;
    private String codes;
    private String codees;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign);

        exitCode = 2;
        TV_CENTER = "交班结算";

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        tv_amount = findViewById(R.id.tv_amount);
        tv_time = findViewById(R.id.tv_time);
        tv_bishu = findViewById(R.id.tv_bishu);
        tv_tuikuanbishu = findViewById(R.id.tv_tuikuanbishu);
        tv_tuikuanjine = findViewById(R.id.tv_tuikuanjine);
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

        // The printer is set up when the screen opens, ahead of any dayin call that follows a
        // successful sureoff.
        AidlUtil.getInstance().initPrinter();

        // This loading dialog is closed by both the success and the error callback of getoffcount.
        CommonProgressDialog.Show(this, "", "加载中");
        getoffcount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // Finishes this screen and opens MainActivity explicitly rather than returning to
                // whatever lies below it in the back stack.
                finish();
                startActivity(mContext, MainActivity.class, null);
                break;
            case R.id.btn_login:
                // User type "4" gets a message without the printing notice and every other type
                // gets the one that mentions printing; sureoff itself prints only for type "2".
                if (User.getInstance(mContext).getType().equals("4")) {
                    mCommonAlertDialog = CommonAlertDialog.show(mContext,
                            R.style.dianfu_full_window_dialog, new String[]{
                                            "交班结算", "系统将完成交班结算，是否确定交班。", "确  定", "取  消"},
                            new CommonAlertDialog.BtnClickListener() {
                                @Override
                                public void btnOK() {
                                    sureoff();
                                }

                                @Override
                                public void btnNO() {

                                }
                            });
                }else {
                    mCommonAlertDialog = CommonAlertDialog.show(mContext,
                            R.style.dianfu_full_window_dialog, new String[]{
                                            "交班结算", "完成交班结算，系统将打印交班统计账单，是否确定交班。", "确  定", "取  消"},
                            new CommonAlertDialog.BtnClickListener() {
                                @Override
                                public void btnOK() {
                                    sureoff();
                                }

                                @Override
                                public void btnNO() {

                                }
                            });
                }
                // Called once after either branch, since both branches assign mCommonAlertDialog.
                mCommonAlertDialog.show();
                break;
        }
    }

private void getoffcount() {
    Map<String, String> params = new HashMap<>();
    // The only parameter is the current time in milliseconds under the key "type", so each
    // request's Sign header is computed over a different value.
    params.put("type", "" + System.currentTimeMillis());
    // The signature is computed over the same map that params() sends, so the map must not change
    // between these two steps.
    final String sign = Common.getSignToken(params);
    OkGo.<String>get("https://api.backend.example/order/getoffcount")
            .tag(this)
            .headers("Sign", sign)
            .params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CommonProgressDialog.Close();
                    final String body = response.body();
                    LogUtil.e("上传结果", body);

                    JSONObject json = null;
                    try {
                        json = new JSONObject(body);
                        // optInt yields 0 when Code is missing or not numeric, so such a body
                        // takes the else branch and shows Msg, which optString makes empty if
                        // absent.
                        int code = json.optInt("Code");
                        String msg = json.optString("Msg");

                        if (2000 == code) {
                            // The body is parsed a second time with fastjson into AssignBean; the
                            // org.json pass above only reads Code and Msg.
                            AssignBean assignBean = JSON.parseObject(body, AssignBean.class);
                            dataBean = assignBean.getData();
                            tv_amount.setText(assignBean.getData().getAmounts());
                            // Start and end are joined by a hyphen, e.g. start "08:00" and end
                            // "18:00" show as "08:00-18:00".
                            tv_time.setText(assignBean.getData().getStartTime() + "-" + assignBean.getData().getEndTime());
                            // Appending "" turns each count into text; if a getter returns an int,
                            // passing it straight to setText would select the overload that treats
                            // it as a string resource id.
                            tv_bishu.setText(assignBean.getData().getOrderCount() + "");
                            tv_tuikuanbishu.setText(assignBean.getData().getRefundOrderCount() + "");
                            tv_tuikuanjine.setText(assignBean.getData().getRefundAmounts());
                            tv_weixin.setText(assignBean.getData().getWxAmounts());
                            tv_weixinbishu.setText(assignBean.getData().getWxOrderCount() + "");
                            tv_weixintuikuan.setText(assignBean.getData().getWxRefundAmounts());
                            tv_weixinrefound.setText(assignBean.getData().getWxRefundOrderCount() + "");
                            tv_zhifubaoamount.setText(assignBean.getData().getAlipayAmounts());
                            tv_zhifubaobishu.setText(assignBean.getData().getAlipayOrderCount() + "");
                            tv_zhifubaotuikuan.setText(assignBean.getData().getAlipayRefundAmounts());
                            tv_zhifubao.setText(assignBean.getData().getAlipayRefundOrderCount() + "");
                        } else {
                            CommonProgressDialog.Close();
                            T.showShort(AssignActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort(AssignActivity.this, "数据解析失败！");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // On a network or HTTP failure the views keep their initial values and
                    // dataBean stays null, which later stops sureoff from printing.
                    super.onError(response);
                    CommonProgressDialog.Close();
                    T.showShort(AssignActivity.this, "网络请求失败！");
                }
            });
}

private void sureoff() {
    Map<String, String> params = new HashMap<>();
    // Same time-stamped, signed request shape as getoffcount.
    params.put("type", "" + System.currentTimeMillis());
    final String sign = Common.getSignToken(params);
    OkGo.<String>get("https://api.backend.example/user/sureoff")
            .tag(this)
            .headers("Sign", sign)
            .params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CommonProgressDialog.Close();
                    final String body = response.body();
                    LogUtil.e("上传结果", body);

                    JSONObject json = null;
                    try {
                        json = new JSONObject(body);
                        int code = json.optInt("Code");
                        String msg = json.optString("Msg");
                        // datass is assigned before the code check so that dayin, called below,
                        // reads this response's Data.
                        datass = json.optString("Data");
                        if (2000 == code) {
                            //交班成功后打印交班单子
                            if (User.getInstance(mContext).getType().equals("2") && dataBean != null) {
                                dayin();
                            }
                            finish();
                            // The token is overwritten with an empty string before the login
                            // screen is started.
                            User.getInstance(mContext).saveToken("");
                            startActivity(mContext, UserLoginActivity.class, null);
                        } else {
                            CommonProgressDialog.Close();
                            T.showShort(AssignActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort(AssignActivity.this, "数据解析失败！");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    CommonProgressDialog.Close();
                    T.showShort(AssignActivity.this, "网络请求失败！");
                }
            });
}

    /**
     * Builds the handover receipt from dataBean, datass and the logged-in User's details, then
     * sends it to the printer section by section in a fixed order: title, header, WeChat, Alipay,
     * totals, signatures, footer.
     */
    private void dayin() {
        LogUtil.e("getStartTime========",dataBean.getStartTime());
        // The previous handover comes from the summary's start time and the current one from
        // sureoff's Data string.
        String line1 = "上次交接： "+dataBean.getStartTime()+"\n";
        String line2 = "本次交接： "+datass+"\n";
        String line3 = "商户名称： "+User.getInstance(mContext).getMerchantName()+"\n";
        String line4 = "门店名称： "+User.getInstance(mContext).getStoreName()+"\n";
        String line5 = "收银员：   "+User.getInstance(mContext).getTrueName() +"\n";
        String line6 = "收银账号： "+User.getInstance(mContext).getPhone()+"\n";
        code = line1+line2+line3+line4+line5+line6;


        // Each payment section keeps amount and count on one row: the amount part ends in spaces
        // rather than a newline, so "收款：12.50元     " followed by "笔数：3笔" prints as a single line.
        String line7 = "收款：" + dataBean.getWxAmounts() + "元     ";
        String line8 = "笔数：" + dataBean.getWxOrderCount() + "笔" + "\n";
        String line9 = "退款：" + dataBean.getWxRefundAmounts() + "元     ";
        String line10 = "笔数：" + dataBean.getWxRefundOrderCount() + "笔" + "\n";
        codes = "微信支付" + "\n" + line7 + line8 + line9 + line10;


        String line11 = "收款：" + dataBean.getAlipayAmounts() + "元     ";
        String line12 = "笔数：" + dataBean.getAlipayOrderCount() + "笔" + "\n";
        String line13 = "退款：" + dataBean.getAlipayRefundAmounts() + "元     ";
        String line14 = "笔数：" + dataBean.getAlipayRefundOrderCount() + "笔" + "\n";
        codees = "支付宝支付" + "\n" + line11 + line12 + line13 + line14;



        String line15 = "收款：" + dataBean.getAmounts() + "元      ";
        String line16 = "笔数：" + dataBean.getOrderCount() + "笔" + "\n";
        String line17 = "退款：" + dataBean.getRefundAmounts() + "元      ";
        String line18 = "笔数：" + dataBean.getRefundOrderCount() + "笔" + "\n";
        amount = "合计" + "\n" + line15 + line16 + line17 + line18;

        // line24 has no trailing newline, so under the 合计 heading both signature labels share one
        // printed line.
        String line24 = "合计"+ "\n"+"收银员签名：     ";
        String line25 = "财务签名：   "+ "\n";
        String signatures = line24+line25;
        // The title is padded with leading tabs and sent with 33 where every body block uses 23.
        AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t交班结算凭证",33, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText(code, 23, true, false);
        AidlUtil.getInstance().printText("------------收款统计-----------",23, true, false);
        AidlUtil.getInstance().printText(codes, 23, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText(codees, 23, true, false);
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        AidlUtil.getInstance().printText(amount, 23, true, false);
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        AidlUtil.getInstance().printText(signatures, 23, true, false);
        AidlUtil.getInstance().printText("--------------------------------", 23, true, false);
        // The footer starts with a newline to set it apart from the last separator, and it is the
        // only call passing 21 with a false first flag.
        AidlUtil.getInstance().printText("\n技术支持： 示例软件服务公司", 21, false, false);
        // The three print3Line calls at the end follow the footer, as single ones separate the
        // sections above.
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();
        AidlUtil.getInstance().print3Line();
    }
}
