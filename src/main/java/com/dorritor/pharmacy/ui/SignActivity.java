/*
 * Shows the merchant's signing terms: Alipay and wx fee rates, their times, and one description
 * line. onCreate opens the progress dialog and calls getsigninfo once. Its callback parses the
 * response, fills five text views and closes the dialog on every path.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.SignBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约
 */
public class SignActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        exitCode = 2;
        TV_CENTER = "签约信息";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        CommonProgressDialog.Show(mContext, "", "加载中");
        getsigninfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
        }
    }

    private void getsigninfo() {
        Map<String, String> mparams = new HashMap();
        // type is fixed at 1 and is the only parameter, so it alone is signed and sent.
        mparams.put("type","1");
        // The Sign header is computed from the same map that params sends with the request.
        String token = Common.getSignToken(mparams);
        OkGo.<String>get("https://testapi.pharmacy.example/merchant/getsigninfo")
                .tag(this)
                .headers("Sign", token)
                .params(mparams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // 2000 is the only success code; any other code shows the server's Msg
                            // text instead.
                            if (code == 2000) {
                                CommonProgressDialog.Close();
                                SignBean signBean = JSON.parseObject(data, SignBean.class);
                                // Each rate is shown after the label 费率 and two spaces.
                                tv_1.setText("费率  "+signBean.getData().getAlipayRate());
                                tv_2.setText("费率  "+signBean.getData().getWxRate());
                                // tv_3 gets the wx time and tv_4 the Alipay time, the reverse of
                                // the rate order in tv_1 and tv_2.
                                tv_3.setText(signBean.getData().getWxTime());
                                tv_4.setText(signBean.getData().getAlipayTime());
                                // Only the first description is shown. The list needs at least one
                                // entry, since get(0) on an empty list throws
                                // IndexOutOfBoundsException, which the JSONException catch below
                                // does not handle.
                                tv_5.setText(signBean.getData().getDescriptions().get(0));
                            } else {
                                CommonProgressDialog.Close();
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object leaves the views unfilled; the
                            // dialog was closed at the top of onSuccess.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request closes the dialog and shows a generic network toast,
                        // leaving all five views as laid out.
                        CommonProgressDialog.Close();
                        T.showShort(mContext,"网络请求失败！");
                    }
                });
    }
}
