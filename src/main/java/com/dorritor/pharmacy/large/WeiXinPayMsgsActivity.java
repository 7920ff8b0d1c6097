/*
 * Shows the outcome of one order. onCreate reads "OutTradeNo" and requests the order info. On a
 * 2000 reply the screen is styled by pay type, shows amount and store name, speaks the amount and
 * clears saved auth, price and app id values through User. It then starts a 10-second button
 * countdown together with a delayed handler message. When that message arrives while flag is "1",
 * or when the user presses the button, goGuide stops the scanner, opens LargeShouYeActivity,
 * clears saved values and finishes. onDestroy removes the pending message and cancels the timer.
 */
package com.dorritor.pharmacy.large;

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

public class WeiXinPayMsgsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_1;
    private TextView btn_1, tv_2, tv_3, img;
    private String OutTradeNo;
    private String payType;
    private String Amount;
    /**
     * 1_0_000L is 10000 ms, used both as the message delay and as the countdown length, so the
     * button reaches zero about when the handler fires.
     */
    private static final long SPLASH_DELAY_MILLIS = 1_0_000L;
    /**
     * 1_0_0_1 is 1001, the what value that marks the delayed return-to-home message.
     */
    private static final int GO_GUIDEs = 1_0_0_1;
    private MyCount countDown;
    /**
     * Set to "1" once order info loads and to "2" when the button is pressed, so a delayed message
     * arriving after a button press does not run goGuide a second time.
     */
    private String flag;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so
     * handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GUIDEs:
                    LogUtil.e("flag=====" + flag);
                    // flag stays null until a reply or click sets it, and the message is only sent
                    // after the 2000 reply sets it to "1".
                    if (flag.equals("1")) {
                        goGuide();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinpaymsg);
        exitCode = 2;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ll_1 = findViewById(R.id.ll_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        img = findViewById(R.id.img);
        OutTradeNo = getIntent().getStringExtra("OutTradeNo");
        orderInfo(OutTradeNo);
    }

    private void goGuide() {
        WxPayFace.getInstance().stopCodeScanner();
        // Starts the home screen before clearing stored price and app id and then finishing this
        // one.
        BaseActivity.startActivity(this, LargeShouYeActivity.class, null);
        User.getInstance(WeiXinPayMsgsActivity.this).saveTotalPrice("");
        User.getInstance(WeiXinPayMsgsActivity.this).saveAppId("");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so it cannot navigate after destruction, and cancels the timer
        // so onTick stops writing to btn_1.
        mHandler.removeMessages(GO_GUIDEs);
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_1) {
            flag = "2";
            // the countdown only exists once the order info has been loaded
            if (countDown != null) {
                countDown.cancel();
                countDown.onFinish();
            }
            // goGuide runs whether or not the order info ever loaded, so the button always leads
            // home.
            goGuide();
        }
    }

    /**
     * Same signed GET as the scanner screen's orderInfo, but it runs once with no polling; only a
     * 2000 reply starts the timer and speech.
     */
    private void orderInfo(final String OrderNo) {
        Map<String, String> map = new HashMap<>();
        map.put("orderno", OrderNo);
        String stringSign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.shop.example/order/getorderinfo")
                .tag(this)
                .headers("Sign", stringSign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject object = new JSONObject(body);
                            int Code = object.optInt("Code");
                            String Msg = object.optString("Msg");
                            PayBean data = JSON.parseObject(body, PayBean.class);
                            PayBean.DataBean dataTwo = data.getData();
                            if (Code == 2000) {
                                payType = dataTwo.getPayType();
                                // A payType equal to the literal here selects the green style and
                                // logo; any other value selects the blue one.
                                if (payType.equals("微信")) {
                                    ll_1.setBackgroundColor(0xFF27D44C);
                                    btn_1.setBackgroundResource(R.drawable.shape_code_weixin);
                                    btn_1.setTextColor(0xFF27D44C);
                                    img.setBackgroundResource(R.mipmap.weixinlogo);
                                } else {
                                    ll_1.setBackgroundColor(0xFF3F95D2);
                                    btn_1.setBackgroundResource(R.drawable.shape_code_zhifubao);
                                    btn_1.setTextColor(0xFF3F95D2);
                                    img.setBackgroundResource(R.mipmap.zhifubaozhifu);
                                }
                                tv_2.setText("￥" + dataTwo.getAmount());
                                tv_3.setText(dataTwo.getStoreName());
                                // Concatenating with "" turns whatever getAmount returns into
                                // text, which is then spoken after the prefix.
                                Amount = dataTwo.getAmount() + "";
                                flag = "1";
                                // The delayed message and the countdown start together, so both
                                // run out after the same 10000 ms.
                                mHandler.sendEmptyMessageDelayed(GO_GUIDEs, SPLASH_DELAY_MILLIS);
                                countDown = new MyCount(SPLASH_DELAY_MILLIS, 1000);
                                countDown.start();
                                TtsTool.getInstance().speak("收款成功" + Amount + "元");
                                User.getInstance(WeiXinPayMsgsActivity.this).saveAuthInfo("");
                                User.getInstance(WeiXinPayMsgsActivity.this).saveTotalPrice("");
                                User.getInstance(WeiXinPayMsgsActivity.this).saveAppId("");
                            } else {
                                // On a non-2000 reply only a toast appears; no timer starts, so
                                // the screen stays until the button is pressed.
                                T.showShort(WeiXinPayMsgsActivity.this, Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures show a toast and leave the screen unstyled.
                            T.showShort(WeiXinPayMsgsActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinPayMsgsActivity.this, "网络请求失败！");
                    }
                });
    }

    /**
     * onTick writes the remaining whole seconds; integer division truncates, so for example 5400
     * ms left shows "(5)".
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_1.setText("完成(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {

        }
    }
}
