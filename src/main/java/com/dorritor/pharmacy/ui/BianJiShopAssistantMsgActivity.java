/*
 * Shows an edit screen for one shop assistant and sends the edits to a backend. onCreate takes the
 * assistant's id from the launching Intent, loads the current record through shopmsg, and fills
 * the form and the cached StoreId and RoleId from it. Tapping the store or role text fetches a
 * list and opens a bottom dialog whose pick overwrites the cached id and the label. The save
 * button validates the trimmed name and phone, then posts everything in addshopmsg. The
 * refund-permission switch sends its own request on each change. Every request carries a Sign
 * header computed from its own parameter map.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

public class BianJiShopAssistantMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private ImageView img;
    private TextView tv_1,tv_2;
    private ClearEditText tv_3,tv_4;
    private Button btn_login;
    /**
     * Assistant's user id from the Intent extra "id"; it is the key for the load, the
     * refund-permission update and the save, so it must be set before any of them runs.
     */
    private String id;
    private LinearLayout ll_l5;
    private View view4;
    private SwitchButton btn_1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopassistant_msg);
        exitCode = 9;
        TV_CENTER = "编辑店员信息";
        ib_left =  findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        img =  findViewById(R.id.img);
        img.setOnClickListener(this);
        tv_1 =  findViewById(R.id.tv_1);
        tv_1.setOnClickListener(this);
        tv_2 =  findViewById(R.id.tv_2);
        tv_2.setOnClickListener(this);
        tv_3 =  findViewById(R.id.tv_3);
        tv_4 =  findViewById(R.id.tv_4);
        btn_login =  findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        ll_l5 =  findViewById(R.id.ll_l5);
        view4 = findViewById(R.id.view4);
        btn_1 = findViewById(R.id.btn_1);
        // Each toggle sends the new state right away, "1" for checked and "0" for unchecked,
        // independent of the save button; the progress dialog opened here is closed in
        // updaterefundpermission's callbacks.
        btn_1.setOnSwitchChangeListener(isChecked -> {
            if(btn_1.isChecked()){
                CommonProgressDialog.Show(BianJiShopAssistantMsgActivity.this, "", "加载中");
                updaterefundpermission("1");
            }else{
                CommonProgressDialog.Show(BianJiShopAssistantMsgActivity.this, "", "加载中");
                updaterefundpermission("0");
            }
        });
        // Only account types "4" and "2" change the refund-permission row (ll_l5 and its divider
        // view4): type "4" hides it, and type "2" shows it only when the user's role is "0". Any
        // other type leaves the layout's default visibility.
        String typee = User.getInstance(mContext).getType();
        if(typee.equals("4")){
            ll_l5.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }else if(typee.equals("2")){
            if(User.getInstance(mContext).getRole().equals("0")) {
                ll_l5.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            }else {
                ll_l5.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }
        }
        //获取上个页面的值
        Intent intent =getIntent();
        // The loading dialog is shown before shopmsg because that method's callbacks close it on
        // success, on a non-2000 code and on a network error.
        if (intent !=null) {
            id = intent.getStringExtra("id");
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
    }

    /**
     * Ids of the store and role the save will send. They start from the loaded record and change
     * only when a pick is made in StoresDialog or RolesDialog, so an untouched field posts its
     * original id.
     */
    private String RoleId,StoreId;
    /**
     * Trimmed copies of the name and phone inputs. onClick refreshes them on every click before
     * the switch, so isValide and addshopmsg always see the text as it was at the moment of the
     * tap.
     */
    private String TV_3,TV_4;


    @Override
    public void onClick(View v) {
        TV_3 = tv_3.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                // addshopmsg runs only after all three checks in isValide pass; on failure
                // isValide has already shown the reason, so nothing else happens here.
                if(isValide()) {
                    addshopmsg();
                }else {
                    return;
                }
                break;
            case R.id.tv_1:
                stores();
                break;
            case R.id.tv_2:
                roles();
                break;
            default:
                break;
        }
    }


    //店铺列表
    private List<GetStoreBean.DataBean> list;
    /**
     * Sets the refund permission for the assistant in id to str. A response with Code 2000 is
     * treated as success and shows nothing, so the switch keeps the state the user gave it. Any
     * other code shows the server's Msg.
     */
    private void updaterefundpermission(String str) {
        Map<String, String> map = new HashMap<>();
        //额外的业务参数
        map.put("userid", id);
        map.put("permission", str);
        // The signature is computed from the finished map, and the same map is sent as the query
        // parameters, so every parameter has to be put before this call for the header and the
        // request to match.
        String token = Common.getSignToken(map);
        GetRequest request = OkGo.get("https://testapi.demo-shop.example/user/updaterefundpermission")
                .tag(this)
                .headers("Sign", token)
                .params(map);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                String Msg;
                int Code;
                try {
                    JSONObject jo = new JSONObject(body);
                    Code = jo.optInt("Code");
                    Msg = jo.optString("Msg");
                    if (Code != 2000) {
                        T.showShort(BianJiShopAssistantMsgActivity.this,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(BianJiShopAssistantMsgActivity.this,"网络请求失败！");
            }
        });

    }

    /**
     * Loads one assistant by userid. On Code 2000 the body is parsed a second time into
     * ShopAssistantMsgBean to fill the avatar, the four text fields and the cached ids. Otherwise
     * the server's Msg is shown.
     */
    private void shopmsg(String userid) {
        Map<String, String> map = new HashMap<>();
        //额外的业务参数
        map.put("userid", userid);
        String token = Common.getSignToken(map);
        GetRequest request = OkGo.get("https://testapi.demo-shop.example/user/getuser")
                .tag(this)
                .headers("Sign", token)
                .params(map);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                String Msg;
                int Code;
                try {
                    JSONObject jo = new JSONObject(body);
                    Code = jo.optInt("Code");
                    Msg = jo.optString("Msg");
                    if (Code == 2000) {
                        ShopAssistantMsgBean bean = JSON.parseObject(body, ShopAssistantMsgBean.class);
                        Glide.with(BianJiShopAssistantMsgActivity.this).load(bean.getData().getUserImage()).into(img);
                        tv_1.setText(bean.getData().getStoreName());
                        tv_2.setText(bean.getData().getRoleName());
                        tv_3.setText(bean.getData().getTrueName());
                        tv_4.setText(bean.getData().getPhone());
                        StoreId = bean.getData().getStoreId();
                        RoleId = bean.getData().getRoleId();
                        // Only the exact string "1" turns the switch on; "0", an empty string or
                        // any other value leaves it off.
                        if(bean.getData().getHasRefundPermission().equals("1")){
                            btn_1.setChecked(true);
                        }else {
                            btn_1.setChecked(false);
                        }
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(BianJiShopAssistantMsgActivity.this,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(BianJiShopAssistantMsgActivity.this,"网络请求失败！");
            }
        });

    }

    //保存修改
    private void addshopmsg() {
        // Field names here are capitalised, unlike the lowercase "userid" in the other requests;
        // each map is signed separately, so the casing is part of what gets signed.
        Map<String, String> map = new HashMap<>();
        //额外的业务参数
        map.put("UserId", id);
        map.put("RoleId", RoleId);
        map.put("StoreId", StoreId);
        map.put("TrueName", TV_3);
        map.put("Phone", TV_4);
        String token = Common.getSignToken(map);

        PostRequest request = OkGo.post("https://testapi.demo-shop.example/user/updateuser")
                .tag(this)
                .headers("Sign", token)
                .params(map);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                String Msg;
                int Code;
                try {
                    JSONObject jo = new JSONObject(body);
                    Code = jo.optInt("Code");
                    Msg = jo.optString("Msg");
                    // On success the screen brings up ShopAssistantActivity and then finishes
                    // itself, so the Back button does not return to this form.
                    if (Code == 2000) {
                            T.showShort(mContext,"修改成功！");
                            Intent mainActivityIntent = new Intent();
                            mainActivityIntent.setClass(mContext,ShopAssistantActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if ShopAssistantActivity is already in
                            // the task, the activities above it are removed and that instance is
                            // brought to the front instead of stacking a second list screen.
                            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivityIntent);
                            T.showShort(mContext,"修改成功！");
                            finish();

                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext,Msg);
                    }
                } catch (JSONException e) {
                    // Only the save path reports a parse failure to the user; the other callbacks
                    // just print the stack trace.
                    e.printStackTrace();
                    T.showShort(mContext,"数据解析失败！");
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext,"网络请求失败！");
            }
        });

    }


    //获取店铺
    private void stores(){
        // Fetches the store list with type "1". A Code 2000 response is kept in list and shown in
        // a StoresDialog anchored to the bottom of the window.
        Map<String, String> map = new HashMap<>();
        //额外的业务参数
        map.put("type", "1");
        String token = Common.getSignToken(map);

        GetRequest request = OkGo.get("https://testapi.demo-shop.example/store/getstores")
                .tag(this)
                .headers("Sign", token)
                .params(map);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                String Msg;
                int Code;
                try {
                    JSONObject jo = new JSONObject(body);
                    Code = jo.optInt("Code");
                    Msg = jo.optString("Msg");
                    if (Code == 2000) {
                        GetStoreBean bean = JSON.parseObject(body, GetStoreBean.class);
                        list = bean.getData();
                        // The dialog's callback returns the chosen store's id and name. The id
                        // replaces StoreId for the next save, and the name only updates the label.
                        StoresDialog storesDialog = new StoresDialog(BianJiShopAssistantMsgActivity.this, R.style.dianfu_full_window_dialog, list, new StoresDialog.TakeOutListener() {
                            @Override
                            public void Untreated(String id, String name) {
                                StoreId = id;
                                tv_1.setText(name);
                            }
                        });
                        storesDialog.getWindow().setGravity(Gravity.BOTTOM);
                        storesDialog.show();

                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(BianJiShopAssistantMsgActivity.this,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(BianJiShopAssistantMsgActivity.this,"网络请求失败！");
            }
        });

    }


    //职务
    private List<RolesBean.DataBean> lists;
    /**
     * Mirrors stores() for roles: the same type "1" parameter and the same bottom-anchored dialog
     * flow, but the result goes into lists, and the pick sets RoleId and the tv_2 label.
     */
    private void roles(){
        Map<String, String> map = new HashMap<>();
        //额外的业务参数
        map.put("type", "1");
        String token = Common.getSignToken(map);

        GetRequest request = OkGo.get("https://testapi.demo-shop.example/role/getroles")
                .tag(this)
                .headers("Sign", token)
                .params(map);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                String Msg;
                int Code;
                try {
                    JSONObject jo = new JSONObject(body);
                    Code = jo.optInt("Code");
                    Msg = jo.optString("Msg");
                    if (Code == 2000) {
                        RolesBean bean = JSON.parseObject(body, RolesBean.class);
                        lists = bean.getData();
                        // RoleId is replaced only when the user picks an entry, so closing the
                        // dialog without a choice keeps the previous role.
                        RolesDialog rolesDialog = new RolesDialog(BianJiShopAssistantMsgActivity.this, R.style.dianfu_full_window_dialog, lists, new RolesDialog.RolesListener() {
                            @Override
                            public void roles(String id, String name) {
                                RoleId = id;
                                tv_2.setText(name);
                            }
                        });
                        rolesDialog.getWindow().setGravity(Gravity.BOTTOM);
                        rolesDialog.show();

                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(BianJiShopAssistantMsgActivity.this,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(BianJiShopAssistantMsgActivity.this,"网络请求失败！");
            }
        });

    }


    /**
     * Checks run in order and stop at the first failure, each showing a long toast. An empty name
     * fails first, then an empty phone, then a phone that StringUtils.isChinaPhoneLegal rejects.
     * For example, name "" and phone "abc" reports only the name error.
     */
    private boolean isValide() {
        // Because the values were trimmed in onClick, input made only of spaces becomes "" and
        // fails here.
        if(TV_3 ==null||"".equals(TV_3)){
            T.showLong(mContext,"店员姓名不能为空！");
            return false;
        }else if(TV_4 ==null||"".equals(TV_4)) {
            T.showLong(mContext,"登录账号不能为空！");
            return false;
        }else  if(!StringUtils.isChinaPhoneLegal(TV_4)){
            T.showLong(mContext,"登录账号不符合规则！");
            return false;
        }
        return true;
    }
}
