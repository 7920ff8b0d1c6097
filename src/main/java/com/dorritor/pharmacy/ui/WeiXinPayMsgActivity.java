/*
 * Shows the result screen for a finished payment: it reads the trade number from the intent,
 * fetches that order from the server and, on a 2000 reply, colours the layout by pay type, shows
 * the amount and store name, speaks the amount and clears the saved auth info, total price and app
 * id. After that, two things run for ten seconds side by side: a delayed handler message that
 * calls goGuide only while flag is "1", and a CountDownTimer that rewrites the button label each
 * second. Pressing the button sets flag to "2", cancels the timer and leaves at once. onDestroy
 * drops the pending message and the timer, so neither acts on a destroyed screen.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayMsgActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_1;
    private TextView btn_1;
    private MyCount myCount;
    private TextView tv_2;
    private TextView tv_3;
    private String OutTradeNo;
    /**
     * Set to "1" only by a 2000 reply in orderInfo and to "2" by the button; the handler leaves
     * the screen only on "1", so a timed return cannot follow a manual one.
     */
    private String flag;
    private String Amount;
    private TextView img;
    private String payType;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GUIDEs:
                    LogUtil.e("flag=====" + flag);
                    // Reaching this line needs a GO_GUIDEs message, which only the 2000 branch of
                    // orderInfo queues, and that branch sets flag to "1" just before it.
                    if (flag.equals("1")) {
                        goGuide();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 10000 ms is ten seconds, the same length given to MyCount, so the delayed return fires about
     * when the countdown label reaches zero.
     */
    private static final long SPLASH_DELAY_MILLIS = 10000;
    private static final int GO_GUIDEs = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinpaymsg);
        exitCode = 2;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        ll_1 = findViewById(R.id.ll_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        img = findViewById(R.id.img);
        OutTradeNo = getIntent().getStringExtra("OutTradeNo");
        // The request is asynchronous, so the views keep their layout defaults until onSuccess
        // fills them; on an error only a toast appears and no timed return is scheduled.
        orderInfo(OutTradeNo);

    }
    private void goGuide() {
        // Stops the face-pay SDK's code scanner before this screen hands over to
        // WeiXinPayActivity.
        WxPayFace.getInstance().stopCodeScanner();
        startActivity(this, WeiXinPayActivity.class, null);
        // Clearing the saved total and app id here, and again on the 2000 reply, leaves no values
        // from this order for the next checkout.
        User.getInstance(this).saveTotalPrice("");
        User.getInstance(this).saveAppId("");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Without this, a GO_GUIDEs message still queued after the screen closes would call
        // goGuide, starting WeiXinPayActivity a second time.
        mHandler.removeMessages(GO_GUIDEs);
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.btn_1:
                // Flag has to change before goGuide so that a GO_GUIDEs message delivered
                // meanwhile finds "2" and does nothing.
                flag = "2";
                if (myCount != null) {
                    myCount.cancel();
                    myCount.onFinish();
                }
                goGuide();
                break;
            default:
                break;
        }
    }
    private void orderInfo(String orderNo) {
        Map<String, String> dic = new HashMap<>();
        dic.put("orderno", orderNo);
        // The sign token is computed from the same map that is sent as query parameters, so the
        // two must hold the same keys and values.
        String singtoken = Common.getSignToken(dic);
        OkGo.<String>get("https://testapi.example/order/getorderinfo")
                .tag(this)
                .headers("Sign", singtoken)
                .params(dic)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject json = new JSONObject(body);
                            // optInt gives 0 when Code is missing, and 0 reaches the default case,
                            // which only shows Msg.
                            int msgCode = json.optInt("Code");
                            String Msg = json.optString("Msg");
                            // The body is parsed into PayBean before the switch, so this runs for
                            // every code, not just 2000; data is only read inside the 2000 case.
                            PayBean XiaDanBean = JSON.parseObject(body,PayBean.class);
                            PayBean.DataBean data = XiaDanBean.getData();
                            switch (msgCode) {
                                case 2000:

                                    payType = data.getPayType();
                                    // A pay type equal to this literal gets the green scheme and
                                    // logo; every other value, null excepted, gets the blue
                                    // scheme.
                                    if(payType.equals("微信")){
                                        ll_1.setBackgroundColor(0xFF27D44C);
                                        btn_1.setBackgroundResource(R.drawable.shape_code_weixin);
                                        btn_1.setTextColor(0xFF27D44C);
                                        img.setBackgroundResource(R.mipmap.weixinlogo);
                                    }else {
                                        ll_1.setBackgroundColor(0xFF3F95D2);
                                        btn_1.setBackgroundResource(R.drawable.shape_code_zhifubao);
                                        btn_1.setTextColor(0xFF3F95D2);
                                        img.setBackgroundResource(R.mipmap.zhifubaozhifu);
                                    }
                                    tv_2.setText("￥" + data.getAmount());
                                    tv_3.setText(data.getStoreName());
                                    // Amount keeps the number as text for the spoken message, e.g.
                                    // an amount of 12.5 is spoken as "收款成功12.5元".
                                    Amount = data.getAmount() + "";
                                    flag = "1";
                                    // The timed return and the countdown start together, both ten
                                    // seconds long, so the label reaches zero about when goGuide
                                    // runs.
                                    mHandler.sendEmptyMessageDelayed(GO_GUIDEs, SPLASH_DELAY_MILLIS);
                                    myCount = new MyCount( 10000, 1000);
                                    myCount.start();
                                    TtsTool.getInstance().speak("收款成功" + Amount + "元");
                                    // Clearing the saved auth info means WeiXinPayZhongActivity's
                                    // face-pay button does nothing until new auth info is fetched
                                    // and saved there.
                                    User.getInstance(WeiXinPayMsgActivity.this).saveAuthInfo("");
                                    User.getInstance(WeiXinPayMsgActivity.this).saveTotalPrice("");
                                    User.getInstance(WeiXinPayMsgActivity.this).saveAppId("");
                                    break;
                                case 5000:
                                    T.showShort(WeiXinPayMsgActivity.this, "" + Msg);
                                    break;
                                case 1500:
                                    T.showShort(WeiXinPayMsgActivity.this, "" + Msg);
                                    break;
                                default:
                                    T.showShort(WeiXinPayMsgActivity.this, "" + Msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(WeiXinPayMsgActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinPayMsgActivity.this, "网络请求失败！");
                    }
                });
    }
    /**
     * It is an inner class, not a static one, so onTick can reach btn_1 of the enclosing activity.
     */
    class MyCount extends CountDownTimer{
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 9987 ms left shows "完成(9)".
            btn_1.setText("完成(" + millisUntilFinished/1000 + ")");
        }

        @Override
        public void onFinish() {
        }
    }

}
