/*
 * Runs a code-scanner payment screen. onCreate reads the order number from the intent extras and
 * starts the WxPayFace code scanner from an AsyncTask, and each scanned code triggers a signed
 * POST that pairs the code with the order. A 2000 Code opens WeiXinPayMsgsActivity and stops the
 * scanner. A 1012 Code switches to polling the order-info endpoint through orderInfo until the
 * order status is "1". Any other Code shows a RefundDialog with the server message. The scanner
 * callback and the network callbacks share orderNo, result, window and mRefundDialog, and
 * onDestroy stops the scanner.
 */
package com.dorritor.pharmacy.large;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayCodesActivity extends AppCompatActivity {
    /**
     * Last code_msg delivered by the scanner callback; it is overwritten on every callback,
     * including with null, and is also what doInBackground returns.
     */
    private String result;
    /**
     * Stays null when the intent has no extras; it is sent as "OrderNo" with every pay request and
     * forwarded as "OutTradeNo" to the result screen.
     */
    private String orderNo;
    private Window window;
    /**
     * Replaced each time a non-success response arrives; btnNO dismisses whichever dialog this
     * field references at click time.
     */
    private RefundDialog mRefundDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixinpaycode);
        // Fullscreen flag plus the hidden action bar give the scanner screen the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // getExtras returns null when the launching intent carried no extras, which leaves orderNo
        // unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("OrderNo");
            LogUtil.e("aaaa================" + orderNo);
        }
        // Starts the scanner off the UI thread; scan results are handled inside the scanner
        // callback, not through the task's return value.
        new SaoMaTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The success paths also call stopCodeScanner before leaving, so the scanner is stopped
        // whichever way the screen closes.
        WxPayFace.getInstance().stopCodeScanner();
        super.onDestroy();
    }
    /**
     * doInBackground only registers the scanner callback; onPostExecute adds nothing beyond the
     * superclass.
     */
    public class SaoMaTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // The callback can fire once per scan, each time with a map holding return_code,
            // return_msg and code_msg.
            WxPayFace.getInstance().startCodeScanner(new IWxPayfaceCallback() {
                @Override
                public void response(Map info) throws RemoteException {
                    LogUtil.e("aa===============" + info);
                    // A null info or a null code_msg sends no pay request.
                    if (info != null) {
                        // Values are cast to String, so a non-String value under these keys would
                        // throw ClassCastException inside the callback.
                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");
                        String code_msg = (String) info.get("code_msg");

                        String resultString = "startCodeScanner, return_code : " + return_code
                                + " return_msg : " + return_msg
                                + " code_msg: " + code_msg;
                        LogUtil.e("resultString===" + resultString);
                        result = code_msg;
                        // Each callback with a non-null code_msg sends one pay request.
                        if (code_msg != null) {
                            pay(result);
                        }
                    }
                }
            });
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Signs the PayCode/OrderNo map with Common.getSignToken and sends that same map as form
     * params, with the signature in the "Sign" header, so the signed values and the posted values
     * always match; the request is tagged with the activity so OkGo can cancel it by tag.
     */
    private void pay(String payCode) {
        Map<String, String> map = new HashMap<>();
        map.put("PayCode", payCode);
        map.put("OrderNo", orderNo);
        String stringSign = Common.getSignToken(map);
        LogUtil.e("sign==", stringSign);
        OkGo.<String>post("https://testapi.shop.example/order/productorderpay")
                .tag(this)
                .headers("Sign", stringSign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // A body that is not JSON raises JSONException, which is only printed, so
                        // no screen change or dialog follows.
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject object = new JSONObject(body);
                            // optInt yields 0 when Code is missing, so such a reply falls through
                            // to the dialog branch.
                            int Code = object.optInt("Code");
                            String Msg = object.optString("Msg");
                            // Success branch: hands orderNo to the result screen as "OutTradeNo",
                            // finishes this activity and stops the scanner.
                            if (Code == 2000) {
                                Intent intent = new Intent(WeiXinPayCodesActivity.this, WeiXinPayMsgsActivity.class);
                                intent.putExtra("OutTradeNo", orderNo);
                                startActivity(intent);
                                finish();
                                WxPayFace.getInstance().stopCodeScanner();
                            } else {
                                if (Code == 1012) {
                                    // The body is parsed a second time with GsonUtil to reach
                                    // Data; polling uses the server's order number, while the
                                    // result screen still receives the orderNo field.
                                    PayBean bean = GsonUtil.GsonToBean(body, PayBean.class);
                                    String OrderNo = bean.getData().getOrderNo();
                                    orderInfo(OrderNo);
                                } else {
                                    // Shows the server message in a centered dialog that ignores
                                    // outside touches, so only its button closes it.
                                    mRefundDialog = new RefundDialog(WeiXinPayCodesActivity.this, R.style.dianfu_full_window_dialog, Msg, new RefundDialog.BtnClickListener() {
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Closes the shared progress dialog and shows a short network-failure
                        // toast; nothing else changes on this screen.
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinPayCodesActivity.this, "网络请求失败！");
                    }
                });
    }
    /**
     * Signed GET using the lowercase key "orderno". The body is read twice: org.json for Code and
     * Msg, and fastjson for the PayBean data.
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
                                    // Status "1" takes the same exit as a direct pay success. Any
                                    // other status calls orderInfo again at once with the same
                                    // number, so requests repeat back to back until the status
                                    // becomes "1", the Code changes, or a request fails.
                                    if (dataTwo.getOrderStatu().equals("1")) {
                                        Intent intent = new Intent(WeiXinPayCodesActivity.this, WeiXinPayMsgsActivity.class);
                                        // Forwards the field orderNo, not the OrderNo parameter
                                        // being polled.
                                        intent.putExtra("OutTradeNo", orderNo);
                                        startActivity(intent);
                                        finish();
                                        WxPayFace.getInstance().stopCodeScanner();
                                    } else {
                                        orderInfo(OrderNo);
                                    }
                                } else {
                                    // A non-2000 reply ends the polling loop and shows the server
                                    // message in the same kind of dialog as pay.
                                    mRefundDialog = new RefundDialog(WeiXinPayCodesActivity.this, R.style.dianfu_full_window_dialog, Msg, new RefundDialog.BtnClickListener() {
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
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            CommonProgressDialog.Close();
                            T.showShort(WeiXinPayCodesActivity.this, "网络请求失败！");
                        }
                    });
        }
    }
