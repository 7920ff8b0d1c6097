/*
 * Adds or edits a staff member. A missing or empty "Id" extra opens add mode; otherwise the person
 * is loaded and name, phone, department and level are filled in. Department and level are chosen
 * from lists fetched on tap and shown in bottom dialogs, whose callbacks store the chosen ids in
 * DepartmentId and LevelId. Save validates the four values, posts them as signed JSON, and on
 * success returns result code 3 to the caller and closes. Each request shows the progress dialog
 * first and closes it in both its success and its error callback.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.dorritor.pharmacy.bean.KeShiBean;
import com.dorritor.pharmacy.bean.LevelBean;
import com.dorritor.pharmacy.bean.PersonGetBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.KeShiDialog;
import com.dorritor.pharmacy.dialog.LevelDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑人员
 */

public class BianJiPersonActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton ib_left;
    private Button btn_right;
    /**
     * Departments returned by Department/Gets, handed to KeShiDialog.
     */
    private List<KeShiBean.DataBean> list;
    /**
     * Levels returned by UserLevel/Gets, handed to LevelDialog.
     */
    private List<LevelBean.DataBean> lists;
    /**
     * Id of the person being edited, or null or empty when adding. It is sent unchanged as "Id" by
     * Save.
     */
    private String Id;
    private EditText tv_name;
    private EditText tv_phone;
    private TextView tv_shenfen;
    /**
     * Name and phone text, captured on every click and again in isValide, then read by Save.
     */
    private String TV_name;
    private String TV_phone;
    /**
     * These are set either by get from the loaded person or by a dialog pick. isValide requires
     * both to be non-empty before Save runs.
     */
    private String DepartmentId;
    private String LevelId;
    private TextView tv_keshi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjiperson);
        exitCode = 3;

        ib_left = findViewById(R.id.ib_left);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);

        tv_shenfen = findViewById(R.id.tv_shenfen);
        tv_shenfen.setOnClickListener(this);

        tv_keshi = findViewById(R.id.tv_keshi);
        tv_keshi.setOnClickListener(this);


        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);

        final Intent intent = getIntent();
        if (intent != null) {
            Id = intent.getStringExtra("Id");
            // A missing or empty Id selects add mode. Both branches set up the same save button;
            // only the title differs and whether the person is loaded.
            if (Id == null || Id.equals("")) {
                TV_CENTER = "添加人员";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("保存");
                btn_right.setTextColor(Color.WHITE);
                btn_right.setOnClickListener(this);
            } else {
                // The loading dialog is opened before get starts, and get's callbacks close it.
                CommonProgressDialog.Show(BianJiPersonActivity.this, "", "加载中");
                get(Id);
                TV_CENTER = "编辑";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("保存");
                btn_right.setTextColor(Color.WHITE);
                btn_right.setOnClickListener(this);
            }

        }

    }

    /**
     * Loads one person with a signed GET and fills the form from the response.
     */
    private void get(final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        //需要签名
        String headkey = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/Doctor/Get")
                .tag(this)
                .headers("Sign", headkey)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String strs = response.body();
                        LogUtil.e("上传结果", strs);
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(strs);
                            int achg = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            if (achg == 2000) {
                                PersonGetBean personGetBean = JSON.parseObject(strs, PersonGetBean.class);
                                tv_name.setText(personGetBean.getData().getTrueName());
                                tv_shenfen.setText(personGetBean.getData().getLevelName());
                                tv_phone.setText(personGetBean.getData().getUserPhone());
                                tv_keshi.setText(personGetBean.getData().getDepartmentName());
                                // Keeping the loaded ids means an edit can be saved without
                                // opening either picker again.
                                DepartmentId = personGetBean.getData().getDepartmentId();
                                LevelId = personGetBean.getData().getLevelId();


                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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


    @Override
    public void onClick(View v) {
        TV_name = tv_name.getText().toString().trim();
        TV_phone = tv_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // The progress dialog is shown only after validation passes, so a failed check
                // leaves no dialog open.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.tv_shenfen:
                CommonProgressDialog.Show(mContext, "", "加载中");
                Grade();
                break;
            case R.id.tv_keshi:
                CommonProgressDialog.Show(mContext, "", "加载中");
                Gets();
                break;
        }

    }

    /**
     * Checks name, phone, department and level in that order. The first check that fails shows its
     * own toast and returns false, so one tap reports at most one problem.
     */
    private boolean isValide() {
        TV_name = tv_name.getText().toString().trim();
        TV_phone = tv_phone.getText().toString().trim();
        if (TV_name == null || "".equals(TV_name)) {
            T.showShort(mContext, "请填写你的姓名！");
            return false;
        } else if ("".equals(TV_phone)) {
            T.showShort(mContext, "请填写你的联系电话！");
            return false;
        } else if (DepartmentId == null || "".equals(DepartmentId)) {
            T.showShort(mContext, "请选择你所在科室！");
            return false;
        } else if (LevelId == null || "".equals(LevelId)) {
            T.showShort(mContext, "请选择您的身份！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the person's fields as a JSON body. The same map is used both to sign the request and
     * as the body.
     */
    private void Save() {
        Map<String, String> params = new HashMap<>();
        params.put("Id", Id);
        params.put("UserPhone", TV_phone);
        params.put("TrueName", TV_name);
        params.put("DepartmentId", DepartmentId);
        params.put("LevelId", LevelId);
        //需要签名
        String headkey = Common.getSignToken(params);
        String sorts = GsonUtil.GsonString(params);
        OkGo.<String>post("https://testapi.pharmacy.example/Doctor/Save")
                .tag(this)
                .headers("Sign", headkey)
                .upJson(sorts)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String strs = response.body();
                        LogUtil.e("上传结果", strs);
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(strs);
                            int achg = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            // On success the caller receives result code 3 with a "payCode" extra.
                            // A toast with the server message is shown as the screen closes.
                            if (achg == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, msg);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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
     * Fetches the department list and opens a bottom dialog to choose one.
     */
    private void Gets() {
        Map<String, String> params = new HashMap<>();
        params.put("", "");
        //需要签名
        String headkey = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/Department/Gets")
                .tag(this)
                .headers("Sign", headkey)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String strs = response.body();
                        LogUtil.e("上传结果", strs);
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(strs);
                            int achg = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            if (achg == 2000) {
                                KeShiBean personGetBean = JSON.parseObject(strs, KeShiBean.class);
                                list = personGetBean.getData();
                                KeShiDialog dialog = new KeShiDialog(mContext, R.style.dianfu_full_window_dialog,
                                        list, new KeShiDialog.TakeOutListener() {
                                    // The pick is stored as DepartmentId, which isValide and Save
                                    // read, and its name is shown in tv_keshi.
                                    @Override
                                    public void Untreated(String id, String Name) {
                                        DepartmentId = id;
                                        tv_keshi.setText(Name);
                                    }
                                });
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setGravity(Gravity.BOTTOM);
                                dialog.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. The progress dialog was already
                            // closed at the top of onSuccess, so nothing stays on screen.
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
     * Fetches the user level list and opens a bottom dialog to choose one. It mirrors Gets but
     * fills LevelId and tv_shenfen.
     */
    private void Grade() {
        Map<String, String> params = new HashMap<>();
        params.put("", "");
        //需要签名
        String headkey = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/UserLevel/Gets")
                .tag(this)
                .headers("Sign", headkey)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String strs = response.body();
                        LogUtil.e("上传结果", strs);
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(strs);
                            int achg = jo.optInt("Code");
                            String msg = jo.optString("Msg");
                            if (achg == 2000) {
                                LevelBean personGetBean = JSON.parseObject(strs, LevelBean.class);
                                lists = personGetBean.getData();
                                LevelDialog dialog = new LevelDialog(mContext, R.style.dianfu_full_window_dialog,
                                        lists, new LevelDialog.TakeOutListener() {
                                    @Override
                                    public void Untreated(String id, String Name) {
                                        // The picked id replaces any LevelId loaded by get, so the
                                        // last pick is what Save sends.
                                        LevelId = id;
                                        tv_shenfen.setText(Name);
                                    }
                                });
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setGravity(Gravity.BOTTOM);
                                dialog.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // As in Gets, a parse failure only logs the exception and shows no
                            // message.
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
