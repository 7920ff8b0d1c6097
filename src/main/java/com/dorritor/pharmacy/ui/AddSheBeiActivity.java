/*
 * A screen that adds a device binding or edits an existing one, chosen by the "type" extra: "1"
 * means add, and any other value means edit with the fields prefilled from extras. Each click
 * re-reads the three fields. Save runs isValide, shows a progress dialog and calls addshebei,
 * which posts code, sn, deviceName and oldcode with a Sign header computed over that same map. A
 * response Code of 2000 sets result 3 and finishes; any other code shows the server's Msg.
 */
package com.dorritor.pharmacy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSheBeiActivity extends BaseActivity implements View.OnClickListener{


    private ImageButton ib_left;
    private ClearEditText et_1, et_2, et_3;
    private TextView tv_1;
    private Button btn_right;
    private String type;
    /**
     * OldCode is the code the device had before editing; in add mode it is empty, so an empty
     * oldcode is sent.
     */
    private String DeviceName, DeviceSN, DeviceCode, OldCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shebei);
        exitCode=2;

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        et_1= findViewById(R.id.et_1);
        et_2= findViewById(R.id.et_2);
        et_3= findViewById(R.id.et_3);


        tv_1 = findViewById(R.id.tv_1);
        tv_1.setOnClickListener(this);

        // Both spans cover indices 7 to 11 exclusive, which are the last four of this string's
        // eleven characters; changing the text means updating both ranges.
        String channelString = "或者，您也可以扫码添加";
        //新建一个可以添加属性的文本对象
        SpannableStringBuilder style = new SpannableStringBuilder(
                channelString);
        //设置文字颜色
        style.setSpan(new ForegroundColorSpan(0xFF2A38DF), 7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps at all.
        tv_1.setMovementMethod(LinkMovementMethod.getInstance());
        // TextClick only restyles the range as blue with no underline, and its onClick does
        // nothing; leaving for the other screen is handled by tv_1's own listener in onClick.
        style.setSpan(new TextClick(), 7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_1.setText(style);
        // Replaces the default highlight drawn behind a pressed span with light grey.
        avoidHintColor(tv_1);


        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // Add mode: only the SN may be prefilled from an extra, the old code is empty and the
            // link to the other screen is shown.
            if (type .equals("1")){
                TV_CENTER = "添加设备";
                et_2.setFocusableInTouchMode(true);
                DeviceSN=intent.getStringExtra("DeviceSN");
                OldCode="";
                if (DeviceSN!=null&&!DeviceSN.equals("")){
                    et_2.setText(DeviceSN);
                }

                tv_1.setVisibility(View.VISIBLE);
            }else {
                // Edit mode: all three fields are prefilled, and the current code is kept in
                // OldCode to be sent as oldcode next to the possibly changed code.
                DeviceName=intent.getStringExtra("DeviceName");
                DeviceSN=intent.getStringExtra("DeviceSN");
                DeviceCode=intent.getStringExtra("DeviceCode");
                OldCode=DeviceCode;
                TV_CENTER = "编辑";
                et_1.setText(DeviceName);
                et_2.setText(DeviceSN);
                et_3.setText(DeviceCode);
                tv_1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Span that draws its text blue without the usual link underline.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);

            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Only TextViews have a highlight colour; other views are left unchanged.
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(0xFFF1F1F1);
        }
    }

    @Override
    public void onClick(View v) {
        // The fields are read before the switch, so isValide always checks the current trimmed
        // text.
        DeviceName = et_1.getText().toString().trim();
        DeviceSN = et_2.getText().toString().trim();
        DeviceCode = et_3.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left: {//返回
                finish();
            }
            break;
            case R.id.btn_right: {//保存
                if (isValide()) {
                    // The dialog is closed in both addshebei callbacks; when validation fails, no
                    // dialog is shown.
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    addshebei();
                }
            }
            break;

            case R.id.tv_1: {
                finish();
                Intent intent = new Intent(mContext, RefundSheBeiActivity.class);
                // The same type is passed on to RefundSheBeiActivity, and this screen finishes
                // first.
                intent.putExtra("type", type);
                startActivityForResult(intent, 1);
            }
            break;
        }
    }

    //添加或编辑设备
    private void addshebei() {
        // The fields are read again here, so the request carries the trimmed text as it is when
        // the request is sent.
        DeviceName = et_1.getText().toString().trim();
        DeviceSN = et_2.getText().toString().trim();
        DeviceCode = et_3.getText().toString().trim();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("code", DeviceCode);
        parms.put("sn", DeviceSN);
        parms.put("deviceName", DeviceName);
        parms.put("oldcode", OldCode);

        // The Sign header is computed from exactly the map sent as params, so any key added after
        // this line would be sent but not covered by the sign.
        String signToken = Common.getSignToken(parms);
        // Tagging with the activity lets OkGo cancel this request by tag.
        PostRequest postRequest = OkGo.post("https://testapi.shop.example/codetomerchant/UpdateBindSn")
                .tag(this)
                .headers("Sign", signToken)
                .params(parms);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String appVersion = response.body();
                LogUtil.e("上传结果", appVersion);
                try {
                    JSONObject jsonObject = new JSONObject(appVersion);
                    // optInt gives 0 when Code is missing, and optString gives "", so a reply
                    // without these keys takes the else branch.
                    int Code = jsonObject.optInt("Code");
                    String Msg = jsonObject.optString("Msg");
                    if (Code == 2000) {
                        Intent intent = new Intent();
                        // Result code 3 with an empty intent tells the caller the save succeeded.
                        setResult(3, intent);
                        if (type .equals("1")){
                            T.showShort(AddSheBeiActivity.this, "新增设备成功！");
                        }else {
                            T.showShort(AddSheBeiActivity.this, "编辑设备成功！");
                        }


                        // The keyboard is hidden before finish so it does not stay up over the
                        // previous screen.
                        closeKeyboard();
                        finish();
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(AddSheBeiActivity.this, Msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only gets a parse-failure toast; the dialog was
                    // already closed above.
                    e.printStackTrace();
                    T.showShort(AddSheBeiActivity.this, "数据解析失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(AddSheBeiActivity.this, "网络请求失败！");
            }
        });
    }


    /**
     * Checks name, then SN, then code, and shows a toast only for the first empty one.
     */
    private boolean isValide() {
        if (DeviceName == null || "".equals(DeviceName)) {
            T.showShort(this, "设备名称不能为空！");
            return false;
        }

        if (DeviceSN == null || "".equals(DeviceSN)) {
            T.showShort(this, "设备SN码不能为空！");
            return false;
        }


        if (DeviceCode == null || "".equals(DeviceCode)) {
            T.showShort(this, "收款码编码不能为空！");
            return false;
        }




        return true;
    }


    private void closeKeyboard() {
        //通过窗口的DecorView隐藏输入法
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
