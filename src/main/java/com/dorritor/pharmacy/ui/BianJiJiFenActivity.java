/*
 * Edits a points-multiple rule. It loads the rule named by the "RuleId" extra, puts its multiple
 * in the edit box and its level names in the picker text, and keeps the level ids as a
 * comma-joined string in LevelId and ID. Tapping the picker fetches the levels that can be chosen
 * for this rule and multiple type, and opens a bottom dialog whose pick replaces ID. Saving splits
 * ID into level entries and posts them with the typed multiple and the current time as start and
 * end. On success it goes back to IntegrationRuleActivity. onClick refreshes ET_1 before every
 * action, so xinzeng reads the text present at the tap.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiFenBean;
import com.dorritor.pharmacy.bean.BianJiJFenBean;
import com.dorritor.pharmacy.bean.BinaJiBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.DengJiDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TimeFormate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑规则
 */

public class BianJiJiFenActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_right;
    private ImageButton ib_left;
    private ClearEditText et_1;
    /**
     * Trimmed text of et_1, captured at the start of each click and sent by xinzeng as the
     * multiple.
     */
    private String ET_1;
    private TextView tv_xuanze;
    /**
     * Taken from the intent extras in onCreate and sent unchanged by both dengji and xinzeng; null
     * if the extra is absent.
     */
    private String RuleId;
    private String MultipleType;
    private List<BianJiFenBean.DataBean.LevelsBean> levels = new ArrayList<>();
    /**
     * Comma-joined level ids of the loaded rule, each followed by a comma; for example, ids 3 and
     * 5 give "3,5,".
     */
    private String LevelId;
    private StringBuilder stringBuilder;

    /**
     * Level ids that xinzeng sends. It stays null until guize succeeds or the dialog reports a
     * pick, and xinzeng refuses to save while it is null.
     */
    private String ID;
    /**
     * Levels returned by getlevels, handed to DengJiDialog as its choices.
     */
    private List<BianJiJFenBean.DataBean> dataList = new ArrayList<>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duobei);
        exitCode = 3;
        TV_CENTER = "编辑规则";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        et_1 = findViewById(R.id.et_1);
        tv_xuanze = findViewById(R.id.tv_xuanze);

        tv_xuanze.setOnClickListener(this);

        final Intent intent = getIntent();
        if (intent != null) {
            RuleId = intent.getStringExtra("RuleId");
            MultipleType = intent.getStringExtra("MultipleType");
            // The progress dialog opened here is closed at the start of guize's onSuccess and in
            // its onError, so it is closed on success, on a server error code and on a parse
            // failure alike.
            CommonProgressDialog.Show(BianJiJiFenActivity.this, "", "加载中");
            guize(RuleId);
        }

    }

    @Override
    public void onClick(View v) {
        // The text is read before the switch, so the save branch uses what is in the box at the
        // moment of the tap.
        ET_1 = et_1.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                xinzeng();
                break;
            case R.id.tv_xuanze:
                dengji(LevelId);
                break;
        }

    }

    /**
     * Loads one rule by id with a signed GET and fills the form from the response.
     */
    private void guize(String id) {
        final Map<String, String> params = new HashMap<>();
        params.put("ruleId", id);
        //需要签名
        String headkey = Common.getSignToken(params);
        // The Sign header is computed over the same map that is then sent as the query parameters.
        OkGo.<String>get("https://testapi.pharmacy.example/memberpointrule/getmultiplerule")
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
                            // Code 2000 marks success. optInt yields 0 when Code is missing, so
                            // such a body goes to the else branch and shows Msg, which is empty if
                            // absent.
                            if (achg == 2000) {
                                BianJiFenBean bianJiFenBean = JSON.parseObject(strs, BianJiFenBean.class);
                                levels = bianJiFenBean.getData().getLevels();
                                // String concatenation turns whatever getMultiple returns into the
                                // text placed in the box.
                                et_1.setText("" + bianJiFenBean.getData().getMultiple());
                                // Moves the caret to the end of the loaded value, so typing
                                // continues after it.
                                et_1.setSelection(et_1.getText().toString().length());
                                stringBuilder = new StringBuilder();

                                // Names are appended with no separator; for example, levels "Gold"
                                // and "Silver" show as "GoldSilver".
                                for (int i = 0; i < levels.size(); i++) {
                                    stringBuilder.append(levels.get(i).getName());
                                }
                                tv_xuanze.setText(stringBuilder.toString());
                                LogUtil.e("nnnnnn" + "========" + stringBuilder.toString());
                                StringBuilder stringBuilder1 = new StringBuilder();
                                // Every id gets a trailing comma. String.split drops trailing
                                // empty strings, so "3,5," becomes ["3","5"] in xinzeng.
                                for (int i = 0; i < levels.size(); i++) {
                                    stringBuilder1.append(levels.get(i).getLevelId());
                                    stringBuilder1.append(",");
                                }
                                LevelId = stringBuilder1.toString();
                                // Saving keeps the rule's levels unless others are picked.
                                ID = LevelId;
                                LogUtil.e("LevelId" + "==========" + LevelId);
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
     * Fetches the levels that can be chosen for RuleId and MultipleType and shows them in a bottom
     * dialog. The levelIds argument is not read here.
     */
    private void dengji(String levelIds) {
        final Map<String, String> params = new HashMap<>();
        params.put("ruleId", RuleId);
        params.put("multipleType", MultipleType);
        //需要签名
        String headkey = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/memberpointrule/getlevels")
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
                                BianJiJFenBean bianJiFenBean = JSON.parseObject(strs, BianJiJFenBean.class);
                                dataList = bianJiFenBean.getData();
                                // The listener receives the picked id string and display name. The
                                // name goes straight into tv_xuanze.
                                DengJiDialog dialog = new DengJiDialog(mContext, R.style.dianfu_full_window_dialog,
                                        dataList, new DengJiDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String Name) {
                                        tv_xuanze.setText(Name);
                                        // The picked levels replace the loaded ones in ID,
                                        // which xinzeng splits on commas.
                                        ID = id;
                                        LogUtil.e("LevelId11111111111111" + "=============" + ID);

                                    }
                                });
                                // Anchors the dialog window to the bottom of the screen before it
                                // is shown.
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setGravity(Gravity.BOTTOM);
                                dialog.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged here: no toast appears and no dialog
                            // opens.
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
     * Builds the rule from the current fields and posts it as a JSON body.
     */
    private void xinzeng() {
        BinaJiBean binaJiBean = new BinaJiBean();
        binaJiBean.setMultiple(ET_1);
        binaJiBean.setRuleId(RuleId);
        binaJiBean.setMultipleType(MultipleType);
        // Start and end time both take the current time, formatted by TimeFormate.
        binaJiBean.setStartTime("" + TimeFormate.curDateTime());
        binaJiBean.setEndtime("" + TimeFormate.curDateTime());
        // This check runs after the bean is filled but before any request, so a missing level
        // selection only shows a toast.
        if (ID == null) {
            T.showShort(mContext, "请选择等级");
            return;
        }
        // Each comma-separated id becomes one LevelsBean. The trailing comma left by guize
        // produces no extra entry.
        String[] aa = ID.split(",");
        List<BinaJiBean.LevelsBean> dataList = new ArrayList<>();
        for (int i = 0; i < aa.length; i++) {
            BinaJiBean.LevelsBean levels = new BinaJiBean.LevelsBean();
            levels.setLevelId(aa[i]);
            dataList.add(levels);
        }
        binaJiBean.setLevels(dataList);
        // The bean is serialized with Gson and sent through upJson rather than as query
        // parameters.
        String sorts = GsonUtil.GsonString(binaJiBean);
        OkGo.<String>post("https://testapi.pharmacy.example/memberpointrule/editmultiplerule")
                .tag(this)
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
                            // FLAG_ACTIVITY_CLEAR_TOP means that, if IntegrationRuleActivity is
                            // already in the task, the activities above it are removed and it is
                            // brought forward. This screen then finishes as well.
                            if (achg == 2000) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, IntegrationRuleActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                T.showShort(mContext, "修改成功！");
                                finish();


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
}
