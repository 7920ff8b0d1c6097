/*
 * Loads one service-package item by the id passed in the launching intent and shows its money,
 * name, count and count switch. The user can edit price and count, flip the switch, and then save,
 * or confirm a delete. Each of the three requests signs its parameter map with Common.getSignToken
 * and sends the token as the Sign header. Get fills DD, ItemId and PackageId from the server
 * record, and Save sends them back, so a save needs a successful load first. A successful save or
 * delete returns result code 3 to the caller and closes the screen.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiSerchBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑界面
 */
public class BianJiSerachServicePackageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Price and count are editable boxes, while the name is display-only text filled from the
     * loaded record.
     */
    private EditText tv_number, tv_price;
    private TextView  tv_name;
    private Button tv_delete;
    private ImageButton ib_left;
    private Button btn_login;

    private EditText tv_description;

    /**
     * Its state is mirrored into IsNumber as "1" (on) or "0" (off), the form the save request
     * sends.
     */
    private SwitchButton btn_1;


    //编辑框内容
    private String ET_price;
    private String ET_number;
    /**
     * String flag, "1" or "0", set by the switch listener and overwritten by the loaded record.
     */
    private String IsNumber;
    private String ET_description;
    /**
     * 确认弹窗
     */
    private CommonAlertDialog mCommonAlertDialog;
    /**
     * Id comes from the intent and is used by Get and Delete. DD, ItemId and PackageId come only
     * from the Get response. If the load has not succeeded they stay null and Save sends nulls.
     */
    private String Id,DD,ItemId,PackageId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjiserch);
        exitCode = 3;
        TV_CENTER = "编辑";

         /*
        初始化界面控件
      */
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        // Get only starts an asynchronous request. OkGo delivers its callback on the main thread
        // after onCreate returns, so the views the callback writes to are already assigned below.
        Intent intent = getIntent();
        if (intent != null) {
            Id = intent.getStringExtra("Id");
                  Get(Id);
        }
        tv_delete = findViewById(R.id.tv_delete);
        tv_price = findViewById(R.id.tv_price);
        tv_number = findViewById(R.id.tv_number);
        tv_description = findViewById(R.id.tv_description);
        btn_1 = findViewById(R.id.btn_1);
        tv_delete.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        btn_login.setOnClickListener(this);
         // Default before the record loads or the switch is touched.
         IsNumber="0";
        btn_1.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener(){

            @Override
            public void onChange(boolean checkState) {
                // Maps the switch to the string flag, for example on gives "1".
                if(checkState == true){
                    IsNumber="1";
                }else{
                    IsNumber="0";
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The edit boxes are read on every click, even the back button, so isValide always checks
        // the current text.
        ET_price = tv_price.getText().toString().trim();
        ET_number = tv_number.getText().toString().trim();
        ET_description = tv_description.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_delete:
                // Delete runs only from the dialog's confirm button. The cancel callback does
                // nothing, so the item is kept.
                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                        new String[]{"提    示", "您确定要删除此服务项吗?", "确  定", "取  消"},
                        new CommonAlertDialog.BtnClickListener() {
                            @Override
                            public void btnOK() {
                                Delete(Id);
                            }

                            @Override
                            public void btnNO() {
                            }
                        });
                mCommonAlertDialog.show();
                break;

            case R.id.btn_login:
                // Save is reached only when both price and count are non-empty after trimming.
                if (isValide()) {
                   Save();
                }
                break;

        }

    }




    /**********************************验证**********************************/
    private boolean isValide() {

        // Only emptiness is checked. Non-numeric text such as "abc" passes and is sent as typed.
        if (ET_price == null || ET_price.equals("")) {
            T.showShort(mContext, "请输入服务费用！");
            return false;
        }
        if (ET_number == null || ET_number.equals("")) {
            T.showShort(mContext, "请输入服务次数！");
            return false;
        }

        return true;
    }


    //查询

    private void Get(String id) {
        // The same map is both signed and sent as query parameters. This keeps the Sign header
        // matching exactly what the server receives.
        Map map = new HashMap<>();
        map.put("id", id);
        String token = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/ServicePackageDetail/Get")
                .tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {

             /*
              请求成功调用
            */
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject Json = new JSONObject(body);
                            // optInt yields 0 when Code is absent, so a body without Code falls to
                            // the failure branch and toasts Msg, which is empty if absent too.
                            int Code = Json.optInt("Code");
                            String Msg = Json.optString("Msg");

                            // 2000 is the only code treated as success.
                            if (Code == 2000) {
                                BianJiSerchBean bianJiSerchBean = JSON.parseObject(body, BianJiSerchBean.class);
                                ItemId = bianJiSerchBean.getData().getItemId();
                                PackageId = bianJiSerchBean.getData().getPackageId();
                                DD = bianJiSerchBean.getData().getId();
                                // Appending "" turns the money and count values into text for the
                                // edit boxes.
                                tv_price.setText(bianJiSerchBean.getData().getMoney()+"");
                                tv_name.setText(bianJiSerchBean.getData().getName());
                                tv_number.setText(bianJiSerchBean.getData().getNumber()+"");
                                // The server flag is turned into a string so it can be compared
                                // with "1" and drive the switch, for example 1 gives "1" and the
                                // switch shows checked.
                                IsNumber=bianJiSerchBean.getData().getIsNumber()+"";
                                if (IsNumber.equals("1")){
                                        btn_1.setChecked(true);
                                }else {
                                        btn_1.setChecked(false);
                                }
                            } else {
                                CommonProgressDialog.Close();
                                //失败toast提示
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is printed and the user is shown a message.
                            // The fields stay empty.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }
             /*
              请求失败调用
            */
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }

                });
    }

    //删除

    private void Delete(String id) {
        // Same signing scheme as Get: the id map is signed, then sent as query parameters with the
        // token in the Sign header.
        Map map = new HashMap<>();
        map.put("id", id);
        String token = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/ServicePackageDetail/Delete")
                .tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {

             /*
              请求成功调用
            */
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject Json = new JSONObject(body);
                            int Code = Json.optInt("Code");
                            String Msg = Json.optString("Msg");

                            // On success the caller gets result code 3 with a payCode extra, the
                            // same result Save sets, and this screen closes.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, Msg);
                            } else {
                                CommonProgressDialog.Close();
                                //失败toast提示
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            // Unlike Get and Save, a body that is not JSON here is only printed,
                            // and the user sees no message.
                            e.printStackTrace();
                        }
                    }
             /*
              请求失败调用
            */
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }

                });
    }


    private void Save() {
        // Re-read here so the values sent match the boxes at save time. The description is not
        // part of the request.
        ET_price = tv_price.getText().toString().trim();
        ET_number = tv_number.getText().toString().trim();
        ET_number = tv_number.getText().toString().trim();
        Map map = new HashMap<>();
        // The record id sent is DD from the loaded record, not the Id taken from the intent.
        map.put("Id", DD);
        map.put("PackageId", PackageId);
        map.put("ItemId",  ItemId);
        map.put("Number", ET_number);
        map.put("IsNumber", IsNumber);
        map.put("Money",  ET_price);
        // The signature is computed over the map before GsonUtil turns it into the JSON body, so
        // both cover the same six keys.
        String token = Common.getSignToken(map);
        // Unlike Get and Delete, this is a POST with the map as a JSON body rather than query
        // parameters.
        OkGo.<String>post("https://testapi.pharmacy.example/ServicePackageDetail/SaveDetail")
                .tag( this)
                .headers("Sign", token)
                .upJson(GsonUtil.GsonString(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject Json = new JSONObject(body);
                            int Code = Json.optInt("Code");
                            String Msg = Json.optString("Msg");
                            // Same outcome as a successful delete: result code 3, a payCode extra,
                            // finish, then a toast of the server message.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, Msg);
                            } else {
                                CommonProgressDialog.Close();
                                //失败toast提示
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike Delete, a non-JSON reply here still tells the user that
                            // parsing failed.
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }
             /*
              请求失败调用
            */
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error the progress dialog is closed and a toast is shown.
                        // The screen stays open, so the user can retry the save.
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }

                });
    }
}
