/*
 * Runs a payment by scanned code for the order number given in the OrderNo extra. onCreate starts
 * the WxPayFace code scanner from a SaoMaTask. When the scanner reports a code_msg, the callback
 * posts ID_USER through mHandler to show the paying animation and calls pay, which posts the code
 * and order number to the order-pay endpoint. Code 2000 opens WeiXinPayMsgActivity; code 1012
 * switches to orderInfo, which re-queries until the order status is "1"; any other code shows a
 * RefundDialog with the server message. The scanner is stopped on success and again in onDestroy.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cc.ibooker.zdialoglib.ProDialog;

import com.alibaba.fastjson.JSON;
import com.cunoraz.gifview.library.GifView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayCodeActivity extends BaseActivity {


    private ImageButton tv_1;


    /**
     * Holds the last scanned code_msg. It is written inside the scanner callback and returned by
     * doInBackground.
     */
    private String result;
    /**
     * Set only from the OrderNo extra, so it stays null when the activity is started without
     * extras.
     */
    private String OrderNo;
    private RefundDialog mRefundDialog;
    private Window window;
    private ProDialog proDialog;
    private GifView gifView1;
    private LinearLayout ll_l2;
    /**
     * Message code that makes mHandler run payt.
     */
    private static final int ID_USER = 1001;


    /**
     * Created with the default constructor while the activity is being built, so handleMessage
     * runs on the main thread's looper. This is how the scanner callback reaches the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ID_USER) {
                payt();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinpaycode);
        exitCode = 2;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tv_1 = findViewById(R.id.tv_1);
        tv_1.setOnClickListener(v -> {
            finish();
        });

        proDialog = new ProDialog(mContext);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            OrderNo = bundle.getString("OrderNo");

        }

        new SaoMaTask().execute();

        gifView1 = findViewById(R.id.gif1);
        ll_l2 = findViewById(R.id.ll_l2);
    }

    @Override
    protected void onDestroy() {
        // Stopping the scanner here releases it however the screen closes, including through the
        // tv_1 back button.
        WxPayFace.getInstance().stopCodeScanner();
        super.onDestroy();
    }


    /**
     * Reached only through mHandler, so the view changes happen on the main thread. The GIF is
     * paused, switched to the paying resource and then played, so it starts over with the new
     * image.
     */
    private void payt() {
        // show the "paying" animation
        ll_l2.setVisibility(View.VISIBLE);
        gifView1.setVisibility(View.VISIBLE);
        gifView1.pause();
        gifView1.setGifResource(R.mipmap.zhifuzhong);
        gifView1.play();

        gifView1.getGifResource();
    }


    /**
     * Signs PayCode, OrderNo and PayType, which is always "0" here, with Common.getSignToken. It
     * then posts the same map with the signature in the Sign header. In the shown call, orderNo is
     * the activity's OrderNo field.
     */
    private void pay(String p, final String orderNo) {
        Map<String, String> maps = new HashMap<>();
        maps.put("PayCode", p);
        maps.put("OrderNo", orderNo);
        maps.put("PayType", "0");
        String sign = Common.getSignToken(maps);

        LogUtil.e("sign==", sign);

        OkGo.<String>post("https://testapi.shop.example/order/v2/orderpay")//
                .tag(this)//
                .headers("Sign", sign)
                .params(maps)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        LogUtil.e("上传结果", res);

                        try {
                            JSONObject object = new JSONObject(res);
                            int code = object.optInt("Code");
                            String msg = object.optString("Msg");

                            if (code == 2000) {

                                // On code 2000 the paying panel is hidden. The result screen
                                // receives the order number as OutTradeNo, this activity finishes,
                                // and the scanner is stopped.
                                ll_l2.setVisibility(View.GONE);

                                Intent intent = new Intent(WeiXinPayCodeActivity.this, WeiXinPayMsgActivity.class);
                                intent.putExtra("OutTradeNo", orderNo);
                                startActivity(intent);
                                finish();
                                WxPayFace.getInstance().stopCodeScanner();


                            } else if (code == 1012) {


                                // For code 1012 the outcome comes from orderInfo instead. It is
                                // given the OrderNo field, which is the same value passed to pay
                                // as orderNo.
                                orderInfo(OrderNo);


                            } else {


                                // Any other code hides the paying panel and shows the server Msg
                                // in a centered RefundDialog. Outside touches are disabled, so the
                                // dialog closes only through its button, which dismisses it.
                                ll_l2.setVisibility(View.GONE);
                                CommonProgressDialog.Close();
                                mRefundDialog = new RefundDialog(WeiXinPayCodeActivity.this, R.style.dianfu_full_window_dialog, msg, new RefundDialog.BtnClickListener() {
                                    @Override
                                    public void btnNO() {
                                        mRefundDialog.dismiss();
                                    }
                                });
                                window = mRefundDialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                mRefundDialog.show();
                                mRefundDialog.setCanceledOnTouchOutside(false);


                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged. The paying panel stays
                            // visible and no dialog appears.
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinPayCodeActivity.this, "网络请求失败！");
                    }


                });


    }

    /**
     * Fetches the order by its number. On Code 2000, a status of "1" leads to the result screen,
     * while any other status calls orderInfo again right away. So requests follow one another
     * until the status becomes "1", Code changes, or a request fails.
     */
    private void orderInfo(final String id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("orderno", id);
        String sign = Common.getSignToken(maps);

        OkGo.<String>get("https://testapi.shop.example/order/getorderinfo")//
                .tag(this)//
                .headers("Sign", sign)
                .params(maps)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        String res = response.body();
                        LogUtil.e("上传结果", res);

                        try {
                            JSONObject object = new JSONObject(res);
                            int code = object.optInt("Code");
                            String msg = object.optString("Msg");

                            // The body is parsed into PayBean before Code is checked. Its data is
                            // used only in the 2000 branch.
                            PayBean bean = JSON.parseObject(res, PayBean.class);
                            PayBean.DataBean data = bean.getData();

                            if (code == 2000) {

                                if (data.getOrderStatu().equals("1")) {

                                    ll_l2.setVisibility(View.GONE);
                                    WxPayFace.getInstance().stopCodeScanner();


                                    Intent intent = new Intent(WeiXinPayCodeActivity.this, WeiXinPayMsgActivity.class);
                                    intent.putExtra("OutTradeNo", id);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // Each new lookup uses the same id, so every round asks about
                                    // the same order.
                                    orderInfo(id);
                                }


                            } else {


                                // A Code other than 2000 ends the polling with the same centered,
                                // button-only dialog that pay shows.
                                ll_l2.setVisibility(View.GONE);
                                CommonProgressDialog.Close();
                                mRefundDialog = new RefundDialog(WeiXinPayCodeActivity.this, R.style.dianfu_full_window_dialog, msg, new RefundDialog.BtnClickListener() {
                                    @Override
                                    public void btnNO() {
                                        mRefundDialog.dismiss();
                                    }
                                });
                                window = mRefundDialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                mRefundDialog.show();
                                mRefundDialog.setCanceledOnTouchOutside(false);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinPayCodeActivity.this, "网络请求失败！");
                    }


                });


    }


    /**
     * Runs on its own thread and only sends ID_USER to mHandler, so payt's view changes run on the
     * main thread and not on the scanner callback's thread.
     */
    class MyThread implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = ID_USER;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * doInBackground starts the scanner off the main thread and returns result as it stands when
     * startCodeScanner returns. onPostExecute does nothing with that value.
     */
    public class SaoMaTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            WxPayFace.getInstance().startCodeScanner(new IWxPayfaceCallback() {
                @Override
                public void response(Map info) throws RemoteException {

                    LogUtil.e("aa===============" + info);
                    // A null info map or a null code_msg is ignored, so neither the animation nor
                    // a pay request happens for it.
                    if (info == null || info.get("code_msg") == null) {
                        return;
                    } else {
                        // return_code and return_msg are only logged. code_msg is the value used
                        // as the pay code.
                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");
                        String code_msg = (String) info.get("code_msg");
                        String resultString = "startCodeScanner, return_code : "
                                + return_code + " return_msg : " + return_msg + " code_msg: " + code_msg;

                        LogUtil.e("resultString===" + resultString);

                        result = code_msg;

                        LogUtil.e("result==========" + result);


                        MyThread r = new MyThread();


                        // The animation message and the pay request both start from this callback.
                        // pay does not wait for the animation to show.
                        new Thread(r).start();

                        //向微信支付服务器申请支付
                        pay(result, OrderNo);


                    }
                }

            });
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
