/*
 * Runs a face payment for one order. onCreate copies the face-code request map and the order and
 * merchant fields from the launching Intent, then asks the WxPayFace SDK for a face code. A
 * returned face code is posted with the order number to the order-pay endpoint. The server's reply
 * decides whether the SDK is told SUCCESS or ERROR through updateWxpayfacePayResult, and that
 * reply picks the next screen. Cancel, failure and switch-to-scan replies stop recognition or
 * close this screen instead. The fields set in onCreate are shared state read by every later
 * callback, so they must be filled before getWxPayFaceCode runs.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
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

public class WeiXinRenLianPayActivity extends AppCompatActivity{

    /**
     * The empty map is replaced in onCreate by the "map" extra, which is the request handed to the
     * SDK.
     */
    private HashMap<String, String> map =  new HashMap<>() ;
    /**
     * OutTradeNo becomes the OrderNo sent to the server and to the scan-code screen. AppId, MchId,
     * StoreId and AuthInfo build the result notice, AuthInfo also stops recognition, and Amount is
     * forwarded to WeiXinPayZhongActivity.
     */
    private String OutTradeNo,AppId,MchId,StoreId,AuthInfo,Amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉顶部栏
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        Intent intent = getIntent();
        map = (HashMap<String, String>) intent.getSerializableExtra("map");
        OutTradeNo = intent.getStringExtra("OutTradeNo");
        AppId = intent.getStringExtra("AppId");
        MchId = intent.getStringExtra("MchId");
        StoreId = intent.getStringExtra("StoreId");
        AuthInfo = intent.getStringExtra("AuthInfo");
        Amount = intent.getStringExtra("Amount");
        // Called last, because the SDK callbacks read the fields assigned above.
        getWxPayFaceCode(map);
    }

    /**
     * Starts face capture and branches on the SDK reply: no reply, user cancel, a switch to code
     * scanning, or a face-code result.
     */
    public void getWxPayFaceCode(HashMap<String, String> map){
        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {

                // A null reply counts as a failure: a toast is shown, recognition is stopped and
                // the screen closes.
                if (info == null) {
                    T.showShort(WeiXinRenLianPayActivity.this, "支付失败，请重新支付！");
                    stopFaceRecognize();
                    finish();
                    return;
                } else if (info.get("return_code").equals("USER_CANCEL")) {
                    stopFaceRecognize();
                    finish();
                    return;
                } else if (info.get("return_code").equals("SCAN_PAYMENT")) {
                    finish();
                    TtsTool.getInstance().speak("请出示付款码");
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderNo",OutTradeNo);
                    BaseActivity.startActivity(WeiXinRenLianPayActivity.this,WeiXinPayCodeActivity.class,bundle);
                    return;
                } else {
                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");
                    String face_code = info.get("face_code") == null ? null : info.get("face_code").toString();
                    String openid = info.get("openid") == null ? null : info.get("openid").toString();

                    // return_code, face_code and openid must all be present. openid is only
                    // checked here, never sent. A missing value, or a code other than SUCCESS,
                    // releases the SDK, stops recognition, shows a failure toast and closes.
                    if (return_code!=null && face_code!=null && openid!=null){
                        if (return_code.equals("SUCCESS")) {
                            wxfacepay(face_code);
                        }else {
                            WxPayFace.getInstance().releaseWxpayface(WeiXinRenLianPayActivity.this);
                            stopFaceRecognize();
                            T.showShort(WeiXinRenLianPayActivity.this, "支付失败，请重新支付！");
                            finish();
                        }
                    }else {
                        WxPayFace.getInstance().releaseWxpayface(WeiXinRenLianPayActivity.this);
                        stopFaceRecognize();
                        T.showShort(WeiXinRenLianPayActivity.this, "支付失败，请重新支付！");
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Posts the face code as PayCode together with OrderNo and PayType "0". The Sign header is
     * computed from this same param map, so the map must not change between signing and sending.
     * The request is tagged with this activity.
     */
    private void wxfacepay(String PayCode){
        Map param = new HashMap<>();
        param.put("PayCode",PayCode);
        param.put("OrderNo",OutTradeNo);
        param.put("PayType","0");
        String sign = Common.getSignToken(param);

        OkGo.<String>post("https://testapi.example/order/v2/orderpay")
                .tag(this)
                .headers("Sign",sign)
                .params(param)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果",body);
                        try {
                            JSONObject o = new JSONObject(body);
                            // optInt gives 0 when "Code" is absent, so a reply without it takes
                            // the failure branch.
                            int Code = o.optInt("Code");
                            String msg = o.optString("Msg");
                            // 2000 is the only success code. It clears the stored AuthInfo and
                            // Amount in User and reports "1". Any other code reports "2" and shows
                            // the server's Msg.
                            if(Code==2000){
                                User.getInstance(WeiXinRenLianPayActivity.this).saveAuthInfo("");
                                User.getInstance(WeiXinRenLianPayActivity.this).saveAmount("");
                                updateWxpayfacePayResult("1");
                            }else {
                                CommonProgressDialog.Close();
                                updateWxpayfacePayResult("2");
                                T.showShort(WeiXinRenLianPayActivity.this,msg);
                            }

                        } catch (JSONException e) {
                            // A body that is not valid JSON is reported to the SDK as a failed
                            // payment ("2").
                            e.printStackTrace();
                            updateWxpayfacePayResult("2");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(WeiXinRenLianPayActivity.this,"网络请求失败！");
                        updateWxpayfacePayResult("2");
                    }
                });

    }

    /**
     * Maps "1" to payresult SUCCESS and any other string, for example "2", to ERROR. It sends the
     * notice with the merchant and store ids and the auth info taken from the Intent.
     */
    private void updateWxpayfacePayResult(String result){
        final HashMap<String, String> mapNotice =  new HashMap<>() ;
        mapNotice.put("appid",AppId);
        mapNotice.put("mch_id",MchId);
        mapNotice.put("store_id",StoreId);
        mapNotice.put("authinfo",AuthInfo);
        if (result.equals("1")){
            mapNotice.put("payresult", "SUCCESS");
        }else {
            mapNotice.put("payresult", "ERROR");
        }
        WxPayFace.getInstance().updateWxpayfacePayResult(mapNotice, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // With no reply from the SDK, this screen closes and WeiXinPayZhongActivity opens
                // with the amount.
                if (info==null) {
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putString("Amount",Amount);
                    BaseActivity.startActivity(WeiXinRenLianPayActivity.this,WeiXinPayZhongActivity.class,bundle);
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");

                // On SUCCESS the SDK is released before WeiXinPayActivity opens and this screen
                // closes. A non-success reply is only printed, and this screen stays as it is.
                if (return_code!=null && return_code.equals("SUCCESS")){
                    WxPayFace.getInstance().releaseWxpayface(WeiXinRenLianPayActivity.this);
                    Intent intent = new Intent(WeiXinRenLianPayActivity.this, WeiXinPayActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    RuntimeException runtimeException = new RuntimeException("调用返回非成功信息,return_msg:"+return_msg + "   ");
                    runtimeException.printStackTrace();
                    return;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed on ACTION_DOWN, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        // With scan code 14 it speaks "back" and closes the screen, yet the
        // event is still returned as unhandled.
        if (keyCode==KeyEvent.KEYCODE_DEL && event.getScanCode()==14){
            TtsTool.getInstance().speak("返回");
            finish();
        }
        return false;
    }

    /**
     * Asks the SDK to stop face capture for this AuthInfo. The reply arrives asynchronously, often
     * after the caller has already called finish(). Only a SUCCESS reply opens
     * WeiXinPayZhongActivity with the amount. A null or any other reply only prints a stack trace.
     */
    private void stopFaceRecognize(){
        final HashMap<String, String> mapRecognize =  new HashMap<>() ;
        mapRecognize.put("authinfo",AuthInfo);
        WxPayFace.getInstance().stopWxpayface(mapRecognize, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info==null) {
                    RuntimeException runtimeException = new RuntimeException("调用返回为空");
                    runtimeException.printStackTrace();
                    return;
                }

                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");

                if (return_code!=null && return_code.equals("SUCCESS")){
                    Bundle bundle = new Bundle();
                    bundle.putString("Amount",Amount);
                    BaseActivity.startActivity(WeiXinRenLianPayActivity.this,WeiXinPayZhongActivity.class,bundle);
                } else {
                    RuntimeException runtimeException = new RuntimeException("调用返回非成功信息,return_msg:"+return_msg + "   ");
                    runtimeException.printStackTrace();
                    return;
                }
            }
        });
    }
}
