/*
 * Lets the user view, edit and save the Alipay account number and real name linked to their
 * account. onCreate fills both fields from the stored User values. onClick copies the trimmed
 * field text into ET_1 and ET_2, and isValide and ailpay then read those copies. ailpay sends them
 * as a signed JSON request. On a success code, the screen closes, a refresh broadcast carries the
 * new number, and both values are saved back to User.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AilpayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ET_1 holds the trimmed account number and ET_2 the trimmed name; both are overwritten on
     * every click and read later by the asynchronous callback.
     */
    private String ET_1;
    private String ET_2;

    private ImageButton ib_left;
    private ClearEditText et_ailpay;
    private Button btn_right;

    private ClearEditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aolpay);
        exitCode = 2;
        TV_CENTER = "绑定支付宝";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        et_ailpay = findViewById(R.id.et_ailpay);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        et_name = findViewById(R.id.et_name);
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        // Showing the saved values means pressing save without edits resubmits what is already
        // stored.
        et_ailpay.setText(User.getInstance(mContext).getAlipayNumber());
        et_name.setText(User.getInstance(mContext).getAlipayName());
    }

    @Override
    public void onClick(View v) {
        // The fields are read before the switch, so isValide and ailpay always see the text as it
        // was at the moment of the click.
        ET_1 = et_ailpay.getText().toString().trim();//支付宝号码
        ET_2 = et_name.getText().toString().trim();//支付宝名字
        switch (v.getId()) {
            case R.id.btn_right:
                if (isValide()) {
                    // The dialog stays open until a callback closes it, so it covers the whole
                    // request.
                    CommonProgressDialog.Show(this, "", "加载中");
                    ailpay();
                }
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }


    private void ailpay() {
        String url = "https://testapi.shop.example/merchant/UpdateAlipayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("AlipayNumber", ET_1);
        params.put("AlipayName", ET_2);
        // The signature is computed over the same map that is serialised as the body, so the Sign
        // header and the body describe the same two fields.
        String Sign = Common.getSignToken(params);
        PostRequest postRequest = OkGo.post(url).tag(this);
        postRequest.headers("Sign", Sign);
        // upJson sends the map as a JSON body, for example {"AlipayNumber":"…","AlipayName":"…"},
        // not as form fields.
        postRequest.upJson(GsonUtil.GsonString(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String s = response.body();
                LogUtil.e("上传结果", s);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // optInt yields 0 when Code is absent or not numeric, so such a reply takes
                    // the else branch and shows Msg.
                    int code = obj.optInt("Code");
                    String msg = obj.optString("Msg");
                    if (code == 2000) {
                        AilpayActivity.this.finish();
                        T.showShort(AilpayActivity.this, msg);
                        //发一个广播告诉用户添加支付宝信息成功；
                        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                        // Receivers can match on data equal to refresh and read the new number
                        // from alipayNumber.
                        intent.putExtra("data", "refresh");
                        intent.putExtra("alipayNumber", ET_1);
                        // The intent goes out twice: first to in-process receivers through
                        // LocalBroadcastManager, then as a normal broadcast limited to this app's
                        // package by setPackage.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        //将用户信息保存起来；
                        User.getInstance(mContext).saveAlipayName(ET_2);//支付宝名字
                        User.getInstance(mContext).saveAlipayNumber(ET_1);//支付宝编号
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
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



    private boolean isValide() {
        // Because the text was trimmed, input made only of spaces counts as empty and is rejected
        // here.
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(this, "支付宝账号不能为空！");
            return false;
        } else if (ET_2 == null || "".equals(ET_2)) {
            T.showShort(this, "输入支付宝实名认证的姓名！");
            return false;
        } else {
            return true;
        }
    }
}
