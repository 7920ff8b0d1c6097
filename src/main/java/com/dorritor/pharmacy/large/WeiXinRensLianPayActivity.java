/*
 * Drives one face payment. onCreate copies the SDK parameter map and the order fields from the
 * intent and asks WxPayFace for a face code. A SUCCESS reply carrying face_code and openid leads
 * to a signed POST to the face-pay endpoint. A 2000 reply there speaks the amount, clears stored
 * auth info and reports SUCCESS back to the SDK through updateWxpayfacePayResult, whose callback
 * opens the next screen. Every failure path calls stopFaceRecognize and finishes, and some release
 * the SDK first. A SUCCESS reply to stopFaceRecognize clears saved price and app id and opens
 * LargeShouYeActivity, so failures also lead back home.
 */
package com.dorritor.pharmacy.large;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.ui.WeiXinPayZhongActivity;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinRensLianPayActivity extends AppCompatActivity{
    /**
     * Replaced in onCreate by the "map" extra, which is passed unchanged to getWxpayfaceCode.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * All six are copied from intent extras in onCreate, before any SDK or network call reads
     * them.
     */
    private String AppId, MchId, StoreId, AuthInfo, OutTradeNo, Amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent intent = getIntent();
        // The extra must be a HashMap, or the cast throws ClassCastException; the key and value
        // types are not checked.
        map = (HashMap<String, String>) intent.getSerializableExtra("map");
        OutTradeNo = intent.getStringExtra("OutTradeNo");
        AppId = intent.getStringExtra("AppId");
        MchId = intent.getStringExtra("MchId");
        StoreId = intent.getStringExtra("StoreId");
        AuthInfo = intent.getStringExtra("AuthInfo");
        Amount = intent.getStringExtra("Amount");
        getWxPayFaceCode(map);
    }

    public void getWxPayFaceCode(HashMap<String, String> map) {
        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            @Override
            public void response(final Map info) {
                // A null reply shows a retry toast, stops recognition and finishes without
                // releasing the SDK.
                if (info == null) {
                    T.showShort(WeiXinRensLianPayActivity.this, "支付失败，请重新支付！");
                    stopFaceRecognize();
                    finish();
                } else {
                    String result = (String) info.get("return_code");
                    // Constant-first equals keeps a null return_code from throwing here.
                    if ("USER_CANCEL".equals(result)) {
                        stopFaceRecognize();
                        finish();
                    } else {
                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");
                        String face_code = (String) info.get("face_code");
                        String openid = (String) info.get("openid");
                        // All three values must be present and return_code must be SUCCESS; for
                        // example a SUCCESS reply with a null openid takes the failure branch.
                        if (return_code != null && face_code != null && openid != null && return_code.equals("SUCCESS")) {
                            wxfacepay(face_code, openid);
                        } else {
                            WxPayFace.getInstance().releaseWxpayface(WeiXinRensLianPayActivity.this);
                            stopFaceRecognize();
                            T.showShort(WeiXinRensLianPayActivity.this, "支付失败，请重新支付！");
                            finish();
                        }
                    }
                }

            }
        });
    }

    /**
     * Same signing scheme as the other screens: the signed map is also sent as the form params.
     */
    private void wxfacepay(final String face_code, final String openid) {
        Map<String, String> map = new HashMap<>();
        map.put("FaceCode", face_code);
        map.put("OpenId", openid);
        map.put("OrderNo", OutTradeNo);
        String stringSign = Common.getSignToken(map);
        OkGo.<String>post("https://testapi.shop.example/order/wxfacepay")
                .tag(this)
                .headers("Sign", stringSign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The progress dialog is closed at the start of every success callback,
                        // whatever the Code.
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject object = new JSONObject(body);
                            int Code = object.optInt("Code");
                            String Msg = object.optString("Msg");
                            if (Code == 2000) {
                                TtsTool.getInstance().speak("收款成功" + Amount + "元");
                                // Only the stored auth info is cleared; the AuthInfo field keeps
                                // its value, which updateWxpayfacePayResult still sends.
                                User.getInstance(WeiXinRensLianPayActivity.this).saveAuthInfo("");
                                // The activity is not finished here; its callback decides which
                                // screen follows.
                                updateWxpayfacePayResult();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(WeiXinRensLianPayActivity.this, Msg);
                                WxPayFace.getInstance().releaseWxpayface(WeiXinRensLianPayActivity.this);
                                stopFaceRecognize();
                                finish();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, so the activity stays open with
                            // recognition still running.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Network failure releases the SDK, stops recognition and finishes, the
                        // same as a rejected payment.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinRensLianPayActivity.this, "网络请求失败！");
                        WxPayFace.getInstance().releaseWxpayface(WeiXinRensLianPayActivity.this);
                        stopFaceRecognize();
                        finish();
                    }
                });
    }

    /**
     * Reports payresult SUCCESS together with the appid, mch_id, store_id and authinfo from the
     * intent.
     */
    private void updateWxpayfacePayResult() {
        final HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("appid", AppId);
        tempMap.put("mch_id", MchId);
        tempMap.put("store_id", StoreId);
        tempMap.put("authinfo", AuthInfo);
        tempMap.put("payresult", "SUCCESS");
        WxPayFace.getInstance().updateWxpayfacePayResult(tempMap, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // A null reply finishes this activity and opens WeiXinPayZhongActivity with the
                // amount; finish only marks the activity, so startActivity from it still works.
                if (info == null) {
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putString("Amount", Amount);
                    BaseActivity.startActivity(WeiXinRensLianPayActivity.this, WeiXinPayZhongActivity.class, bundle);
                } else {
                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");
                    // On SUCCESS the SDK session is released before the home screen opens.
                    if (return_code != null && return_code.equals("SUCCESS")) {
                        // 结束本次人脸支付订单
                        WxPayFace.getInstance().releaseWxpayface(WeiXinRensLianPayActivity.this);
                        Intent intent = new Intent(WeiXinRensLianPayActivity.this, LargeShouYeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The exception is only built to print a stack trace; nothing is thrown
                        // and the activity stays open.
                        RuntimeException e = new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ");
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes the activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        // DEL with hardware scan code 14 speaks a prompt and finishes, but returns false, so the
        // event still goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getScanCode() == 14) {
            TtsTool.getInstance().speak("返回");
            finish();
        }
        return false;
    }
    /**
     * Sends only authinfo to stop recognition. A null reply is printed and ignored, a SUCCESS
     * reply clears saved price and app id and opens the home screen with the amount, and any other
     * reply is printed.
     */
    private void stopFaceRecognize() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("authinfo", AuthInfo);
        //停止人脸识别进程
        WxPayFace.getInstance().stopWxpayface(tempMap, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    RuntimeException e = new RuntimeException("调用返回为空");
                    e.printStackTrace();
                    return;
                }

                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");

                if (return_code != null && return_code.equals("SUCCESS")) {
                    User.getInstance(WeiXinRensLianPayActivity.this).saveTotalPrice("");
                    User.getInstance(WeiXinRensLianPayActivity.this).saveAppId("");
                    Bundle bundle = new Bundle();
                    bundle.putString("Amount", Amount);
                    BaseActivity.startActivity(WeiXinRensLianPayActivity.this, LargeShouYeActivity.class, bundle);
                } else {
                    RuntimeException e = new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ");
                    e.printStackTrace();
                }

            }
        });
    }
}
