/*
 * Login screen. At start it asks for storage and camera permissions, reads the device serial, and
 * colours the background and button by the stored user type. The login button checks that both
 * fields are filled, then posts the credentials with a Sign header. A success reply is parsed into
 * LoginResult and its fields are saved through User. It then re-initialises OkGo, closes this
 * screen and opens a home screen chosen by the same stored type.
 */
package com.dorritor.pharmacy.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.base.BaseApplication;
import com.dorritor.pharmacy.bean.LoginResult;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.large.LargeShouYeActivity;
import com.dorritor.pharmacy.util.AppUtils;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login;
    private EditText et_name;
    private EditText et_password;
    /**
     * MachineSN holds the device serial when it can be read; type is the user type string from
     * User, used both for theming and for choosing where to go after login.
     */
    private String ET_name, ET_password,MachineSN,type;
    private LinearLayout ll_l2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On API 23 and up, a missing read-storage permission triggers one request for read
        // storage, write storage and camera together, under request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkSelfPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},1);
            }
        }
        exitCode = 1;
        TV_CENTER = "登录";
        et_name = findViewById(R.id.et_name);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        ll_l2 = findViewById(R.id.ll_l2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 26 the serial comes from Build.getSerial, which needs READ_PHONE_STATE; without
        // that grant MachineSN stays null. Older versions read Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                MachineSN = Build.getSerial();
            }
        } else {
            MachineSN = Build.SERIAL;
        }
        // "1" and "3" get one background with the green button shape, "2" and "4" the other
        // background with the blue one; any other value keeps the layout's defaults.
        type = User.getInstance(mContext).getType();
        if (type.equals("1")){
            ll_l2.setBackgroundResource(R.mipmap.backgrounds);
            btn_login.setBackgroundResource(R.drawable.shape_green_1);
        }else if (type.equals("2")){
            ll_l2.setBackgroundResource(R.mipmap.background);
            btn_login.setBackgroundResource(R.drawable.shape_blue_1);
        }else if (type.equals("3")) {
            ll_l2.setBackgroundResource(R.mipmap.backgrounds);
            btn_login.setBackgroundResource(R.drawable.shape_green_1);
        }else if (type.equals("4")){
            ll_l2.setBackgroundResource(R.mipmap.background);
            btn_login.setBackgroundResource(R.drawable.shape_blue_1);
        }

        RxPermissions rxPermission = new RxPermissions(UserLoginActivity.this);
        // The result of this write-storage request is ignored.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                });
        startQrCode();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on each click, so isValide and login see the current
        // text.
        ET_name = et_name.getText().toString().trim();
        ET_password = et_password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_login:
                //判断用户名密码
                if (isValide()) {
                    CommonProgressDialog.Show(this, "", "加载中");
                    login();
                }
                break;
        }
    }

    private void login() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("phone", ET_name);
        mParams.put("password", ET_password);
        // Sign is computed over exactly these four entries, so a parameter added later must go
        // into the map before getSignToken is called.
        mParams.put("loginType", "0");
        mParams.put("deviceSn", "");
        String Sign = Common.getSignToken(mParams);
        OkGo.<String>post("https://testapi.example/user/login")
                .tag(this)
                .headers("Sign", Sign)
                .params(mParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        JSONObject jsonRootBean = null;
                        try {
                            jsonRootBean = new JSONObject(result);
                            int Code = jsonRootBean.optInt("Code");
                            String Msg = jsonRootBean.optString("Msg");
                            if (Code == 2000) {
                                CommonProgressDialog.Close();
                                LogUtil.e("versionName========" + AppUtils.getVerName(UserLoginActivity.this));
                                // The body is parsed a second time into LoginResult; role and
                                // refund permission are stored as strings by appending an empty
                                // string to them.
                                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                                User.getInstance(UserLoginActivity.this).saveToken(loginResult.getData().getToken());
                                User.getInstance(UserLoginActivity.this).saveImageUrl(loginResult.getData().getImageUrl());
                                User.getInstance(UserLoginActivity.this).saveVersion(loginResult.getData().getVersion());
                                User.getInstance(UserLoginActivity.this).saveContactPhone(loginResult.getData().getContactPhone());
                                User.getInstance(UserLoginActivity.this).saveTrueName(loginResult.getData().getTrueName());
                                User.getInstance(UserLoginActivity.this).savePhone(loginResult.getData().getPhone());
                                User.getInstance(UserLoginActivity.this).saveMerchantName(loginResult.getData().getMerchantName());
                                User.getInstance(UserLoginActivity.this).saveStoreName(loginResult.getData().getStoreName());
                                User.getInstance(UserLoginActivity.this).saveRole(loginResult.getData().getRole() + "");
                                User.getInstance(UserLoginActivity.this).saveHasRefundPermission(loginResult.getData().getHasRefundPermission() + "");
                                User.getInstance(UserLoginActivity.this).saveOne("1");
                                User.getInstance(UserLoginActivity.this).saveAlipayName(loginResult.getData().getAlipayName());
                                User.getInstance(UserLoginActivity.this).saveAlipayNumber(loginResult.getData().getAlipayNumber());
                                LogUtil.e("UserType========" + loginResult.getData().getUserType());
                                User.getInstance(UserLoginActivity.this).saveUserType(loginResult.getData().getUserType());

                                // OkGo is re-initialised only after the token and other fields are
                                // saved. finish() only schedules closing, so the startActivity
                                // calls below still run from this activity.
                                BaseApplication.initOkGo();
                                finish();

                                type = User.getInstance(mContext).getType();
                                // Type "1" opens WeiXinPayActivity, "2" and "4" open MainActivity,
                                // and "3" opens LargeShouYeActivity; any other type opens nothing
                                // after this screen finishes.
                                if (type.equals("1")){
                                    startActivity(UserLoginActivity.this, WeiXinPayActivity.class, null);
                                }else if (type.equals("2")){
                                    startActivity(UserLoginActivity.this, MainActivity.class, null);
                                }else if (type.equals("3")){
                                    startActivity(UserLoginActivity.this, LargeShouYeActivity.class, null);
                                }else if (type.equals("4")){
                                    startActivity(UserLoginActivity.this, MainActivity.class, null);
                                }
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(UserLoginActivity.this, Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonProgressDialog.Close();
                            T.showShort(UserLoginActivity.this, "数据解析失败！");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(UserLoginActivity.this, "网络请求失败！");
                    }

                });
    }


    /**
     * Returns false and shows a toast if either trimmed field is empty; the progress dialog is
     * shown only after this passes.
     */
    private boolean isValide() {
        if (ET_name.isEmpty() || ET_password.isEmpty()) {
            T.showShort(this, "用户名和密码不能为空！");
            return false;
        } else {
            return true;
        }
    }
    /**
     * Camera is checked first; read storage is checked only when camera is already granted, so
     * each call raises at most one permission dialog, with a separate request code for each case.
     */
    private void startQrCode() {
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 11003);
        }else {
            hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            }
        }
    }

}
