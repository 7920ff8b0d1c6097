/*
 * Lets the user create or edit one service item on a form and save or delete it through signed
 * HTTP calls. onCreate picks the mode from the "Id" extra: a missing or empty Id gives add mode
 * with only btn_right showing, while a real Id loads the item through getpagest and shows the save
 * and delete buttons. onClick validates the form with isValide, then calls Save, or calls Delete
 * after a confirm dialog. Each request signs its parameter map with Common.getSignToken and sends
 * the result as a Sign header. Each response closes the shared progress dialog, and when Code is
 * 2000 the screen finishes with result code 3.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiServiceProject;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BianJiServiceProjecActivity extends BaseActivity implements View.OnClickListener {
    private EditText  tv_name, tv_price, tv_description;
    private ImageButton ib_left;
    private Button btn_login, btn_right, btn_delete;
    /**
     * Id is set once in onCreate and read later by Save and Delete. The TV_ strings hold trimmed
     * form text and are re-read by isValide just before every Save, so Save sends exactly what was
     * validated.
     */
    private String Id, TV_name, TV_price, TV_description;
    private CommonAlertDialog mCommonAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjiserviceproject);

        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        tv_description = findViewById(R.id.tv_description);

        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        btn_login = findViewById(R.id.btn_login);
        btn_right = findViewById(R.id.btn_right);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            Id = intent.getStringExtra("Id");
            // An empty string is treated like a missing extra. A launcher passing Id "" gets add
            // mode, where btn_right is the only action button made visible and the only one whose
            // listener is set in this branch.
            if (Id == null || Id.equals("")) {
                TV_CENTER = "添加服务项";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("添加");
                btn_right.setTextColor(Color.WHITE);
                btn_right.setOnClickListener(this);
                btn_delete.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);

            } else {
                // The dialog is opened before the request because both getpagest callbacks close
                // it; without this the load would run with no busy indicator.
                CommonProgressDialog.Show(this, "", "加载中");
                getpagest(Id);
                TV_CENTER = "编辑";
                btn_right.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fetches one item by id with a signed GET and fills the three fields. The body is parsed
     * twice: first with org.json to read Code and Msg, then with fastjson into
     * BianJiServiceProject, but only when Code is 2000.
     */
    private void getpagest(String Id) {

        Map<String, String> map = new HashMap<>();
        map.put("id", Id);

        // The signature is computed over the same map that is then sent as query params. A key
        // added to the map after this line would be sent but not covered by the signature.
        String Sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/ServiceItem/Get")
                .tag(this).headers("Sign", Sign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String Result = response.body();
                        LogUtil.e("上传结果", Result);
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            int errCode = jsonObject.optInt("Code");
                            String errMsg = jsonObject.optString("Msg");
                            if (errCode == 2000) {
                                BianJiServiceProject bianJiServiceProject = JSON.parseObject(Result, BianJiServiceProject.class);
                                tv_name.setText(bianJiServiceProject.getData().getName());
                                // Appending "" makes the argument a String whatever type getMoney
                                // returns, so the CharSequence overload of setText runs; an int
                                // argument would pick the resource-id overload instead.
                                tv_price.setText(bianJiServiceProject.getData().getMoney() + "");
                                tv_description.setText(bianJiServiceProject.getData().getDescription());
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, errMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Covers network and HTTP failures: the dialog is closed so the screen is
                        // not left blocked, and the fields stay as they were.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // These reads run on every click, including back and delete, which never use them;
        // isValide repeats them before saving.
        TV_name = tv_name.getText().toString().trim();
        TV_price = tv_price.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ib_left: // 返回

                BianJiServiceProjecActivity.this.finish();
                break;
            // btn_right (add mode) and btn_login (edit mode) follow the same path, so the request
            // differs only by the Id value that Save puts in its map.
            case R.id.btn_right:
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.btn_login:
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.btn_delete: //删除
                // The string array supplies, in order, the title, the message, the confirm label
                // and the cancel label. Only the confirm callback deletes; cancel does nothing.
                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                        new String[]{"提    示", "您确定要删除此服务项么?", "确  定", "取  消",}, new CommonAlertDialog.BtnClickListener() {

                            @Override
                            public void btnOK() {
                                CommonProgressDialog.Show(mContext, "", "加载中");
                                Delete(Id);
                            }

                            @Override
                            public void btnNO() {

                            }
                        });
                mCommonAlertDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, then price, then description, and stops at the first empty one, so at most one
     * toast appears. Because the text is trimmed, a name of "   " becomes "" and hits the first
     * branch, returning false.
     */
    private boolean isValide() {

        TV_name = tv_name.getText().toString().trim();
        TV_price = tv_price.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        if (TV_name == null || "".equals(TV_name)) {
            T.showShort(mContext, "请填写服务名称！");
            return false;
        } else if (TV_price == null || "".equals(TV_price)) {
            T.showLong(mContext, "请输入服务费用！");
            return false;
        } else if (TV_description == null || "".equals(TV_description)) {
            T.showLong(mContext, "请输入服务包服务内容简介！");
            return false;
        }
        return true;

    }

    /**
     * Follows the same signed GET pattern as getpagest with the lowercase key "id". On Code 2000
     * it returns the same result code 3 and payCode extra as Save, so the caller gets the same
     * result after either action.
     */
    private void Delete(String Id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", Id);
        String Sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/ServiceItem/Delete").
                tag(this).headers("Sign", Sign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String Result = response.body();
                        LogUtil.e("上传结果", Result);
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            int errCode = jsonObject.optInt("Code");
                            String errMsg = jsonObject.optString("Msg");
                            if (errCode == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                // setResult has to run before finish, or the launching activity
                                // will not receive the result.
                                setResult(3, intent);
                                BianJiServiceProjecActivity.this.finish();
                                T.showShort(mContext, errMsg);

                            } else {
                                CommonProgressDialog.Close();
                                // A non-2000 code leaves the activity open and shows the server's
                                // Msg, so the user can try again.
                                T.showShort(mContext, errMsg);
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
     * Posts the form as a JSON body built from the map by GsonUtil, signing that same map. Its
     * keys are capitalized (Id, Name, Description, Money), unlike the "id" key used by getpagest
     * and Delete. Money is sent as the trimmed text as typed, for example "12.5".
     */
    private void Save() {
        Map<String, String> map = new HashMap<>();
        // In add mode this puts the null or empty Id from onCreate into the map; in edit mode it
        // puts the key of the loaded item.
        map.put("Id", Id);
        map.put("Name", TV_name);
        map.put("Description", TV_description);
        map.put("Money", TV_price);

        String Sign = Common.getSignToken(map);
        OkGo.<String>post("https://testapi.pharmacy.example/ServiceItem/Save").
                tag(this).headers("Sign", Sign)
                .upJson(GsonUtil.GsonString(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String Result = response.body();
                        LogUtil.e("上传结果", Result);
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            int errCode = jsonObject.optInt("Code");
                            String errMsg = jsonObject.optString("Msg");
                            if (errCode == 2000) {

                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                // Uses the same result code and extra as Delete, so the caller
                                // handles a save and a delete the same way.
                                setResult(3, intent);
                                BianJiServiceProjecActivity.this.finish();
                                T.showShort(mContext, errMsg);

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, errMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As in the other calls, a failure only closes the dialog and shows a
                        // toast, and the form input stays in place for another try.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");

                    }
                });

    }


}
