/*
 * Lets a user add a shop assistant. Tapping the store or role field fetches a list from the server
 * and opens a bottom picker, whose callback fills the label and sets StoreId or RoleId. The submit
 * button validates the typed name and phone, then posts everything as a new user. Each request
 * signs its parameter map with Common.getSignToken, sends the result in the Sign header, and reads
 * Code and Msg from the JSON reply. Field text is copied into TV_1 to TV_4 on every click, so
 * validation and the add request work from what was on screen at that tap, and a successful add
 * finishes with result code 5.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GetStoreBean;
import com.dorritor.pharmacy.bean.RolesBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.RolesDialog;
import com.dorritor.pharmacy.dialog.StoresDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加店员
 */
public class AddShopAssistantActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton ib_left;
    private Button btn_login;
    private TextView tv_1, tv_2;
    private ClearEditText tv_3, tv_4;
    /**
     * Store entries from the last successful store request; they are replaced on each fetch and
     * handed to StoresDialog.
     */
    private List<GetStoreBean.DataBean> list;
    /**
     * Role entries from the last successful role request, passed to RolesDialog.
     */
    private List<RolesBean.DataBean> lists;
    /**
     * StoreId and RoleId are set only by the picker callbacks and stay null until a choice is
     * made. TV_1 to TV_4 are snapshots of the four fields taken in onClick, and permission is the
     * string sent as HasRefundPermission.
     */
    private String StoreId, RoleId, TV_1, TV_2, TV_3, TV_4, permission;
    private LinearLayout ll_l5;
    private View view4;
    /**
     * Switch whose state decides the value of permission.
     */
    private SwitchButton btn_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shopassistant);
        exitCode = 2;
        TV_CENTER = "添加店员";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        ll_l5 = findViewById(R.id.ll_l5);
        view4 = findViewById(R.id.view4);
        btn_1 = findViewById(R.id.btn_1);
        // Starts at "0" so an untouched switch sends HasRefundPermission as "0".
        permission = "0";
        // The listener reads btn_1.isChecked() rather than its argument and maps checked to "1"
        // and unchecked to "0".
        btn_1.setOnSwitchChangeListener((checked) -> {
            if (btn_1.isChecked()) {
                permission = "1";
            } else {
                permission = "0";
            }
        });

        // The stored account type decides whether ll_l5 and view4 show. Type "4" hides them, type
        // "2" shows them only when the role is "0", and any other type leaves the layout's own
        // visibility.
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            ll_l5.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            if (User.getInstance(mContext).getRole().equals("0")) {
                ll_l5.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            } else {
                ll_l5.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Snapshots all four fields before dispatch so that isValide and addshop see the text
        // present at this tap.
        TV_1 = tv_1.getText().toString().trim();
        TV_2 = tv_2.getText().toString().trim();
        TV_3 = tv_3.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();

        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_1:
                stores();
                break;
            case R.id.tv_2:
                roles();
                break;

            case R.id.btn_login:
                // addshop runs only when every check in isValide passes.
                if (isValide()) {
                    addshop();
                }
                break;
        }
    }

    /**
     * 获取所属门店
     */
    private void stores() {
        // The list request carries type "1". The same map is signed and then sent, so any
        // parameter must be put in before getSignToken or it will not be covered by the Sign
        // header.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");

        //生成签名加密字符串
        String token = Common.getSignToken(params);
        // Tagging with the activity lets OkGo cancel the request by tag. OkGo delivers the
        // callback on the main thread, where the dialog is built.
        OkGo.<String>get("https://testapi.store.example/store/getstores")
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

                            // optInt gives 0 when Code is missing, so a reply without it takes the
                            // else branch and shows Msg, which is empty if absent.
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                // The body is parsed a second time with fastjson into the bean to
                                // get the typed data list.
                                GetStoreBean jsonBean = JSON.parseObject(str, GetStoreBean.class);
                                list = jsonBean.getData();

                                // The picker's callback returns the id as right and the display
                                // text as all. The id goes to StoreId for the add request, and the
                                // text goes to tv_1, which isValide checks.
                                StoresDialog dialog = new StoresDialog(AddShopAssistantActivity.this, R.style.dianfu_full_window_dialog, list, new StoresDialog.TakeOutListener() {
                                    @Override
                                    public void Untreated(String right, String all) {
                                        StoreId = right;
                                        tv_1.setText(all);
                                    }
                                });
                                dialog.getWindow().setGravity(Gravity.BOTTOM);
                                dialog.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(AddShopAssistantActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(AddShopAssistantActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(AddShopAssistantActivity.this, "网络请求失败！");
                    }
                });
    }

    /**
     * 账号类型
     */
    private void roles() {
        // Same request shape as stores but for roles; each tap refetches instead of reusing lists.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");

        //生成签名加密字符串
        String token = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.store.example/role/getroles")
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

                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                RolesBean jsonBean = JSON.parseObject(str, RolesBean.class);
                                lists = jsonBean.getData();

                                // right becomes RoleId, and all is shown in tv_2, which isValide
                                // checks as the account-type field.
                                RolesDialog dialog = new RolesDialog(AddShopAssistantActivity.this, R.style.dianfu_full_window_dialog, lists, new RolesDialog.RolesListener() {
                                    @Override
                                    public void roles(String right, String all) {
                                        RoleId = right;
                                        tv_2.setText(all);
                                    }
                                });
                                dialog.getWindow().setGravity(Gravity.BOTTOM);
                                dialog.show();

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(AddShopAssistantActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(AddShopAssistantActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(AddShopAssistantActivity.this, "网络请求失败！");
                    }
                });

    }

    /**
     * 新增店员
     */
    private void addshop() {
        // Sends the picked ids, the trimmed name and phone, and permission. Every entry must
        // already be in the map when the signature is computed below.
        Map<String, String> params = new HashMap<>();
        params.put("RoleId", RoleId);
        params.put("StoreId", StoreId);
        params.put("TrueName", TV_3);
        params.put("Phone", TV_4);
        params.put("HasRefundPermission", permission);
        //生成签名加密字符串
        String token = Common.getSignToken(params);
        OkGo.<String>post("https://testapi.store.example/user/adduser")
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

                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            // On Code 2000 the caller gets result code 5 with a "payCode" extra,
                            // and then the activity closes.
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(5, intent);
                                finish();
                                T.showShort(AddShopAssistantActivity.this, "添加店员成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(AddShopAssistantActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(AddShopAssistantActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(AddShopAssistantActivity.this, "网络请求失败！");
                    }
                });
    }


    /**
     * 判断输入是否合法
     */
    private boolean isValide() {
        // Checks run in field order and stop at the first failure, so with both store and name
        // empty only the store message appears. The store and account-type checks test the label
        // text, not StoreId or RoleId.
        if (TV_1 == null || "".equals(TV_1)) {
            T.showShort(this, "所属门店不能为空！");
            return false;
        } else if (TV_2 == null || "".equals(TV_2)) {
            T.showLong(this, "账号类型不能为空！");
            return false;
        } else if (TV_3 == null || "".equals(TV_3)) {
            T.showLong(this, "店员姓名不能为空！");
            return false;
        } else if (TV_4 == null || "".equals(TV_4)) {
            T.showLong(this, "登录账号不能为空！");
            return false;
        } else if (!StringUtils.isChinaPhoneLegal(TV_4)) {
            T.showLong(this, "登录账号不符合规则！");
            return false;
        }
        return true;
    }
}
