/*
 * Shows one shop assistant's details, loaded by user id from /user/getuser, and sends changes of
 * the refund-permission switch straight to the server. onCreate reads the id from the intent and
 * keeps it in a field that the permission update, the save and the edit launch reuse. shopmsg
 * fills the text fields and seeds StoreId and RoleId. stores and roles open bottom dialogs whose
 * callbacks overwrite those ids and their labels, and addshopmsg posts them together with the
 * trimmed name and phone. Every request signs its parameter map with Common.getSignToken, sends it
 * as the Sign header and treats Code 2000 as success.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GetStoreBean;
import com.dorritor.pharmacy.bean.RolesBean;
import com.dorritor.pharmacy.bean.ShopAssistantMsgBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.RolesDialog;
import com.dorritor.pharmacy.dialog.StoresDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAssistantMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img;
    private TextView tv_1;
    private TextView tv_2;
    private ClearEditText tv_3;
    private ClearEditText tv_4;
    private Button btn_login;
    private ImageButton ib_left;
    /**
     * Store rows from the latest /store/getstores reply, handed to StoresDialog.
     */
    private List<GetStoreBean.DataBean> list;
    /**
     * The user id from the "id" extra. It is sent as userid by the GET requests and as UserId by
     * the update POST.
     */
    private String id;
    /**
     * Role rows from the latest /role/getroles reply, handed to RolesDialog.
     */
    private List<RolesBean.DataBean> lists;
    private LinearLayout ll_l5;
    private View view4;
    private Button btn_right;
    private SwitchButton btn_1;
    /**
     * Seeded by shopmsg from the loaded record and replaced when a store or role is picked in a
     * dialog; addshopmsg sends whatever values they hold at that moment.
     */
    private String StoreId;
    private String RoleId;
    /**
     * The trimmed name and phone text, captured when addshopmsg runs.
     */
    private String TV_3;
    private String TV_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopassistant_msg_bian);
        exitCode = 3;
        TV_CENTER="店员信息";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        img = findViewById(R.id.img);
        img.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setVisibility(View.INVISIBLE);
        ll_l5 = findViewById(R.id.ll_l5);
        view4 = findViewById(R.id.view4);
        btn_1 = findViewById(R.id.btn_1);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("编辑");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        // Name and phone start read-only; together with the hidden btn_login, the screen opens as
        // a view rather than a form.
        tv_3.setEnabled(false);
        tv_4.setEnabled(false);
        // The value sent comes from btn_1.isChecked(), not from the callback's isOpen argument:
        // "1" when checked, "0" otherwise. The dialog is shown first and closed by either callback
        // of updaterefundpermission.
        btn_1.setOnSwitchChangeListener(isOpen -> {
            if (btn_1.isChecked()) {
                CommonProgressDialog.Show(this, "", "加载中");
                updaterefundpermission("1");
            } else {
                CommonProgressDialog.Show(this, "", "加载中");
                updaterefundpermission("0");
            }
        });

        // For type "4" the permission row ll_l5 and its divider are hidden. For type "2" they are
        // shown only when the role is "0". Any other type leaves the layout's own visibility.
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            ll_l5.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            String role = User.getInstance(mContext).getRole();
            if (role.equals("0")) {
                ll_l5.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            } else {
                ll_l5.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }
        }

        // The progress dialog opened here is closed in shopmsg's callbacks.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit screen gets the same user id and is started with request code 8.
            case R.id.btn_right:
                Intent intent = new Intent(mContext, BianJiShopAssistantMsgActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 8);
                break;
            // Picking a store or a role first fetches the choices from the server, then shows them
            // in a bottom dialog.
            case R.id.tv_1:
                stores();
                break;
            case R.id.tv_2:
                roles();
                break;
            case R.id.btn_login:
                addshopmsg();
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    /**
     * permission is "1" or "0". Only a reply other than 2000 produces a toast; a successful reply
     * changes nothing on screen.
     */
    private void updaterefundpermission(String permission) {
        String methodUrl = "/user/updaterefundpermission";
        Map<String, String> map = new HashMap<>();
        map.put("userid", id);
        map.put("permission", permission);
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>get(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code != 2000) {
                                T.showShort(ShopAssistantMsgActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShopAssistantMsgActivity.this, "网络请求失败！");
                    }
                });
    }

    /**
     * The argument is sent under the key userid.
     */
    private void shopmsg(String storeid) {
        String methodUrl = "/user/getuser";
        Map<String, String> map = new HashMap<>();
        map.put("userid", storeid);
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>get(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                // The whole reply is parsed with fastjson into
                                // ShopAssistantMsgBean, and Glide loads the avatar URL into img.
                                ShopAssistantMsgBean bean = JSON.parseObject(str, ShopAssistantMsgBean.class);
                                Glide.with(ShopAssistantMsgActivity.this).load(bean.getData().getUserImage()).into(img);
                                tv_1.setText(bean.getData().getStoreName());
                                tv_2.setText(bean.getData().getRoleName());
                                tv_3.setText(bean.getData().getTrueName());
                                tv_4.setText(bean.getData().getPhone());
                                // These keep the loaded ids, so saving without opening a dialog
                                // resends the current store and role.
                                StoreId = bean.getData().getStoreId();
                                RoleId = bean.getData().getRoleId();

                                // Only the exact string "1" checks the switch; any other value
                                // unchecks it.
                                if (bean.getData().getHasRefundPermission().equals("1")) {
                                    btn_1.setChecked(true);
                                } else {
                                    btn_1.setChecked(false);
                                }
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(ShopAssistantMsgActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShopAssistantMsgActivity.this, "网络请求失败！");
                    }
                });
    }

    /**
     * Unlike the other requests this one is a POST. It sends the user id, the current RoleId and
     * StoreId, and the trimmed name and phone.
     */
    private void addshopmsg() {
        String methodUrl = "/user/updateuser";
        TV_3 = tv_3.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("UserId", id);
        map.put("RoleId", RoleId);
        map.put("StoreId", StoreId);
        map.put("TrueName", TV_3);
        map.put("Phone", TV_4);
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>post(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // Result code 9 answers the list screen's request code 8, whose
                            // onActivityResult then reloads page 1. The toast uses mContext and is
                            // shown after finish is called.
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCodes", "payCodes");
                                setResult(9, intent);
                                finish();
                                T.showShort(mContext, "修改成功！");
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

    /**
     * Asks for stores with type "1". After a 2000 reply it builds a StoresDialog from the returned
     * rows.
     */
    private void stores() {
        String methodUrl = "/store/getstores";
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>get(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                GetStoreBean bean = JSON.parseObject(str, GetStoreBean.class);
                                list = bean.getData();
                                StoresDialog pwd = new StoresDialog(ShopAssistantMsgActivity.this, R.style.dianfu_full_window_dialog, list, new StoresDialog.TakeOutListener() {

                                    @Override
                                    public void Untreated(String id, String name) {
                                        StoreId = id;
                                        tv_1.setText(name);
                                    }
                                });
                                // Gravity is set on the dialog's window before show, so it appears
                                // anchored to the bottom of the screen.
                                Window window = pwd.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                pwd.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(ShopAssistantMsgActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShopAssistantMsgActivity.this, "网络请求失败！");
                    }
                });
    }

    /**
     * Same flow as stores: type "1", and after a 2000 reply a bottom RolesDialog is built from the
     * returned rows.
     */
    private void roles() {
        String methodUrl = "/role/getroles";
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        String token = Common.getSignToken(map);
        //提交异步请求
        String EBURL = "https://testapi.service.example" + methodUrl;
        OkGo.<String>get(EBURL).tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                RolesBean bean = JSON.parseObject(str, RolesBean.class);
                                lists = bean.getData();
                                RolesDialog pwd = new RolesDialog(ShopAssistantMsgActivity.this, R.style.dianfu_full_window_dialog, lists, new RolesDialog.RolesListener() {
                                    @Override
                                    public void roles(String id, String name) {
                                        RoleId = id;
                                        tv_2.setText(name);
                                    }
                                });
                                Window window = pwd.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                pwd.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(ShopAssistantMsgActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShopAssistantMsgActivity.this, "网络请求失败！");
                    }
                });
    }

}
