/*
 * Takes an amount typed on a custom numeric keyboard and charges it by face payment, chaining
 * WxPayFace SDK calls with two signed backend requests. onCreate starts the SDK, and once it
 * reports success the SDK's rawdata is fetched and kept in a field. Pressing done with a non-zero
 * amount and rawdata present sends the amount in cents plus rawdata to the backend, whose reply
 * fills the order fields. Those fields feed the SDK face-code call, and the returned face_code and
 * openid go to a second backend request. When that succeeds, the SDK is told the payment succeeded
 * and PaySuccess opens.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.WxPayBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.EditextAc;
import com.dorritor.pharmacy.util.KeyboardUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyKeyBoardView;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxFacePayActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private MyKeyBoardView keyboard_view;
    private KeyboardUtil keyboardUtil;
    private ClearEditText et_shoukuan;
    /**
     * Set by getWxpayfaceRawdata from the SDK callback; it stays null until the SDK is ready, and
     * done-key handling refuses to proceed while it is null.
     */
    private String rawdata;
    /**
     * Amount in whole cents as a string, built by getsigninfo from the typed yuan amount.
     */
    private String intNumber;
    /**
     * Filled from the first backend reply in getsigninfo and reused later by wxfacepay
     * (OutTradeNo) and updateWxpayfacePayResult (the rest), so those steps must run after that
     * reply.
     */
    private String OutTradeNo, AuthInfo, AppId, MchId, StoreId;

    private CircleImageView iv_paiming_head;
    private TextView tv_wode_name;
    private TextView tv_wode_phone;
    private WxPayBean.DataBean dataBean;
    /**
     * Key handler for the custom keyboard; it edits et_shoukuan directly at the cursor instead of
     * going through the system input method.
     */
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = et_shoukuan.getText();
            int start = et_shoukuan.getSelectionStart();
            // Removes the character just before the cursor; with the cursor at position 0 nothing
            // is deleted.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);

                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
                keyboard_view.setVisibility(View.GONE);
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                String textString = et_shoukuan.getText().toString().trim();
                // Rejects the empty string and the zero forms "0", "0.", "0.0" and "0.00" before
                // any network or SDK call is made.
                if (!textString.equals("0") && !textString.equals("0.") && !textString.equals("0.0") && !textString.equals("0.00") && !textString.equals("")) {
                    if (rawdata == null) {
                        T.showShort(mContext, "刷脸模块未就绪，请稍后重试！");
                    } else {
                        getsigninfo(rawdata);
                    }
                } else {
                    T.showShort(mContext, "请输入正确的金额！");
                }

            } else {
                // Any other key code is treated as a character and inserted at the cursor, e.g.
                // code 49 inserts "1".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        exitCode = 2;
        TV_CENTER = "刷脸支付";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        et_shoukuan = findViewById(R.id.et_shoukuan);
        keyboard_view = findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(this, true);
        keyboard_view.setOnKeyboardActionListener(listener);
        // The EditextAc and KeyboardUtil setup binds the amount field to the custom keyboard.
        EditextAc.setPricePoint(et_shoukuan);
        keyboardUtil.attachTo(et_shoukuan);
        iv_paiming_head = findViewById(R.id.iv_paiming_head);
        tv_wode_name = findViewById(R.id.tv_wode_name);
        tv_wode_phone = findViewById(R.id.tv_wode_phone);
        Glide.with(mContext).load(User.getInstance(mContext).getImageUrl()).into(iv_paiming_head);
        tv_wode_name.setText(User.getInstance(mContext).getStoreName());
        tv_wode_phone.setText(User.getInstance(mContext).getMerchantName());
        et_shoukuan.setOnClickListener(this);
        // Starts the SDK chain at creation so rawdata is usually ready by the time the user
        // presses done.
        initPayFace();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }
    }

    /**
     * Initialises the SDK with an empty parameter map; only a SUCCESS return_code leads on to
     * fetching rawdata, while a null map or any other code is logged and ends the chain.
     */
    private void initPayFace() {  // 初始刷脸支付支付模块
        final HashMap<String, String> map = new HashMap<String, String>();
        WxPayFace.getInstance().initWxpayface(WxFacePayActivity.this, map, new IWxPayfaceCallback() {
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                LogUtil.e("TAG", "response info :: " + return_code + " | " + return_msg);
                if (return_code == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息: " + return_msg).printStackTrace();
                    return;
                } else {
                    LogUtil.e("TAG", "调用返回成功");
                    getWxpayfaceRawdata();
                }
            }
        });

    }


    /**
     * Stores the SDK's rawdata in the field that the done key checks. Until this succeeds, every
     * done press only shows the not-ready message.
     */
    private void getWxpayfaceRawdata() {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                rawdata = info.get("rawdata") == null ? null : info.get("rawdata").toString();
                if (return_code == null || rawdata == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ").printStackTrace();
                    return;
                }
            }
        });
    }


    /**
     * Precondition: the trimmed amount text must parse as a BigDecimal. It is scaled by 100 to
     * cents, e.g. "12.34" becomes 1234.00.
     */
    private void getsigninfo(String rawData) {
        String textString = et_shoukuan.getText().toString().trim();
        BigDecimal all = new BigDecimal(textString).multiply(new BigDecimal("100"));
        // If isInteger rejects the plain string, the digits before the dot are kept, so "12.345"
        // gives 1234.500 and then "1234", truncating rather than rounding.
        if (StringUtils.isInteger(all.toPlainString())) {
            intNumber = all.toPlainString();
        } else {
            intNumber = all.toPlainString().substring(0, all.toPlainString().indexOf("."));
        }

        Map<String, String> map = new HashMap<>();
        map.put("RawData", rawData);
        map.put("TotalFee", intNumber);
        // The Sign header is computed over the same map that is sent as form parameters, so the
        // two must stay in step if fields change.
        String sign = Common.getSignToken(map);
        PostRequest<String> request = OkGo.<String>post("https://testapi.merchant-pay.example/wx/getwxpayfaceauthinfo")
                .tag(this)
                .headers("Sign", sign)
                .params(map);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(body);
                    int Code = jsonObject1.optInt("Code");
                    String msg = jsonObject1.optString("Msg");
                    // Only a Code of 2000 counts as success; any other code shows the server's
                    // Msg, and a body that is not JSON shows a parse-failure message.
                    if (Code == 2000) {
                        WxPayBean wxPayBean = JSON.parseObject(body, WxPayBean.class);
                        dataBean = wxPayBean.getData();
                        OutTradeNo = dataBean.getOutTradeNo();
                        AuthInfo = dataBean.getAuthInfo();
                        AppId = dataBean.getAppId();
                        MchId = dataBean.getMchId();
                        StoreId = dataBean.getStoreId();
                        // Builds the face-code request from the backend reply; total_fee comes
                        // from the server's order, not from the locally computed intNumber.
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("appid", AppId);
                        map.put("mch_id", MchId);
                        map.put("store_id", StoreId);
                        map.put("out_trade_no", OutTradeNo);
                        map.put("total_fee", dataBean.getTotalFee() + "");
                        map.put("face_authtype", "FACEPAY");
                        map.put("ask_face_permit", "0");
                        map.put("sub_mch_id", dataBean.getSubMchId());
                        map.put("authinfo", AuthInfo);
                        getWxPayFaceCode(map);
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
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

    /**
     * Asks the SDK for a face code using the order map. Success needs SUCCESS plus non-null
     * face_code and openid, and only then is wxfacepay called. Other failures are logged with no
     * message shown to the user.
     */
    public void getWxPayFaceCode(HashMap<String, String> map) {
        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            public void response(Map info) {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                // Optional values are converted with toString only when present, so a missing key
                // leaves null or -1 instead of throwing.
                String face_code = info.get("face_code") == null ? null : info.get("face_code").toString();
                String openid = info.get("openid") == null ? null : info.get("openid").toString();
                String subOpenid = null;
                if (info.get("sub_openid") != null) {
                    subOpenid = info.get("sub_openid").toString();
                }
                int telephone_used = -1;
                if (info.get("telephone_used") != null) {
                    telephone_used = Integer.parseInt(info.get("telephone_used").toString());
                }

                int underage_state = -1;
                if (info.get("underage_state") != null) {
                    underage_state = Integer.parseInt(info.get("underage_state").toString());
                }

                if (return_code == null || face_code == null || openid == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ").printStackTrace();
                    return;
                } else {
                    wxfacepay(face_code, openid);
                }
            }
        });
    }


    /**
     * Sends the face code, openid and the order number saved by getsigninfo to the backend to
     * complete the charge, signed the same way as the first request.
     */
    private void wxfacepay(String face_code, String openid) {   //微信人脸支付
        Map<String, String> map = new HashMap<>();
        map.put("FaceCode", face_code);
        map.put("OpenId", openid);
        map.put("OrderNo", OutTradeNo);
        String sign = Common.getSignToken(map);
        PostRequest<String> request = OkGo.<String>post("https://testapi.merchant-pay.example/wx/wxfacepay")
                .tag(this)
                .headers("Sign", sign)
                .params(map);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(body);
                    int Code = jsonObject1.optInt("Code");
                    String msg = jsonObject1.optString("Msg");
                    // On backend success, the result is reported to the SDK before any success
                    // screen is shown.
                    if (Code == 2000) {
                        updateWxpayfacePayResult();
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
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

    /**
     * Reports payresult SUCCESS to the SDK using the order identifiers from getsigninfo.
     * PaySuccess starts only when the SDK acknowledges with SUCCESS, and a failed acknowledgement
     * is only logged.
     */
    private void updateWxpayfacePayResult() {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", AppId);
        map.put("mch_id", MchId);
        map.put("store_id", StoreId);
        map.put("authinfo", AuthInfo);
        map.put("payresult", "SUCCESS");
        WxPayFace.getInstance().updateWxpayfacePayResult(map, new IWxPayfaceCallback() {
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (return_code == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ").printStackTrace();
                    return;
                } else {
                    Intent intent = new Intent(mContext, PaySuccess.class);
                    startActivity(intent);
                }
            }
        });
    }

}
