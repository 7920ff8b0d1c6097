/*
 * Lets a user add a custom product unit name. The confirm button checks that the trimmed name is
 * not empty, shows a progress dialog, and posts the name with a Sign header computed from the same
 * parameter map. On Code 2000 it returns result code 3 with a "payCodes" extra and closes;
 * otherwise the server's Msg is shown and the screen stays open.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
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

/**
 * 自定义商品单位
 */
public class AddShopUnitActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_right;
    private ClearEditText tv_1;
    /**
     * Trimmed unit name, captured again on each click.
     */
    private String TV_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopunitmsg);
        exitCode = 2;
        TV_CENTER = "添加单位";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(Color.WHITE);
        btn_right.setText("确定");
        btn_right.setOnClickListener(this);

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        tv_1 = findViewById(R.id.tv_1);
        tv_1.setHint("请填写单位名称");
    }

    @Override
    public void onClick(View view) {
        // Read before the switch so the confirm branch tests the current text; a field holding
        // only spaces counts as empty after trim.
        TV_1 = tv_1.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                if (TV_1.equals("")) {
                    T.showShort(mContext, "请填写单位名称！");
                } else {
                    // The dialog opened here is closed in both onSuccess and onError, so the
                    // request must follow it.
                    CommonProgressDialog.Show(this, "", "加载中");
                    addshopmsg();
                }
                break;
        }
    }

    /**
     * 添加商品单位名称
     */
    private void addshopmsg() {
        // Rereads the field so the posted name matches the text at send time.
        TV_1 = tv_1.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("Name", TV_1);
        //生成签名加密字符串
        String token = Common.getSignToken(params);
        // The single Name parameter is signed first and then sent in the body of the POST.
        OkGo.<String>post("https://testapi.store.example/unitname/addunit")
                .tag(this)
                .headers("Sign", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);//总数据

                            // A missing Code yields 0 from optInt and falls to the else branch.
                            int code = jsonObject.optInt("Code");

                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCodes", "payCodes");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, "新增成功！");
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
}
