/*
 * Lets a signed-in user change their password using three fields: the old password, the new
 * password, and the same new password again. onClick trims all three into ET_1 to ET_3. isValide
 * checks them in order and stops at the first failing rule. alterpassword posts the old and new
 * password as signed form parameters. On success the screen closes and the login screen opens.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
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
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ClearEditText et_3;
    /**
     * ET_1 is the old password, ET_2 the new one and ET_3 its confirmation; the asynchronous
     * callback reads them after onClick returns.
     */
    private String ET_1;
    private String ET_2;
    private String ET_3;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterpassword);
        exitCode = 2;
        TV_CENTER = "修改密码";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        et_1 = findViewById(R.id.et_1);
        et_2 = findViewById(R.id.et_2);
        et_3 = findViewById(R.id.et_3);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        ET_3 = et_3.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_login:
                if (isValide()) {
                    CommonProgressDialog.Show(this, "", "加载中");
                    alterpassword();
                }
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    private boolean isValide() {
        // The checks run in sequence, so only the first problem is reported; an empty old password
        // hides any problem with the new one.
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(this, "原密码不能为空！");
            return false;
        } else if (!StringUtils.isPwd(ET_2)) {
            T.showLong(this, "密码输入有误,请输入 6位以上16位以下的密码,只能是字母、数字或下划线！");
            return false;
        } else if (!ET_2.equals(ET_3)) {
            T.showLong(this, "两次输入密码不一致,请重新输入！");
            return false;
        } else
            return true;
    }

    private void alterpassword() {
        String url = "https://testapi.shop.example/user/updatepassword";
        Map<String, String> params = new HashMap<>();
        params.put("oldpassword", ET_1);
        // ET_3 is sent here; after validation it equals ET_2.
        params.put("newpassword", ET_3);
        String Sign = Common.getSignToken(params);
        PostRequest request = OkGo.post(url).tag(this);
        request.headers("Sign", Sign);
        // params sends the map as form fields, and the Sign header is computed over these same two
        // entries.
        request.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LogUtil.e("上传结果", s);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // A missing Code reads as 0 and goes to the else branch, which shows Msg, or
                    // an empty string if Msg is also absent.
                    int code = obj.optInt("Code");
                    String msg = obj.optString("Msg");
                    if (code == 2000) {
                        CommonProgressDialog.Close();
                        T.showShort(AlterPasswordActivity.this,"密码修改成功请重新登录！");
                        // This screen closes before the login screen starts, so after the change
                        // the user must sign in with the new password.
                        finish();
                        startActivity(AlterPasswordActivity.this, UserLoginActivity.class, null);
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(AlterPasswordActivity.this, msg);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON still closes the dialog and shows a
                    // parse-failure message.
                    e.printStackTrace();
                    CommonProgressDialog.Close();
                    T.showShort(AlterPasswordActivity.this,"数据解析失败！");
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a transport or HTTP failure, the dialog is closed and a generic
                // network-failure message is shown.
                CommonProgressDialog.Close();
                T.showShort(AlterPasswordActivity.this,"网络请求失败！");
            }
        });
    }
}
