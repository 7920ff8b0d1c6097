/*
 * Collects a points multiplier and a set of applicable levels from the user, then submits them as
 * a new multiple rule. The multipleType extra from the launching Intent is read once in onCreate
 * and goes into both requests. Tapping tv_xuanze runs dengji, which fetches the levels for that
 * type and opens a XingZhengDengJiDialog. The dialog's callback writes the chosen name into
 * tv_xuanze and the chosen id string into ID. Tapping btn_right checks both inputs through
 * isValide, opens the progress dialog and runs xinzeng, which turns ID into level entries, posts
 * the rule as JSON and on success returns to IntegrationRuleActivity.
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
import com.dorritor.pharmacy.bean.BianJiJFenBean;
import com.dorritor.pharmacy.bean.BinaJiBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.XingZhengDengJiDialog;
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

public class DuoBeiJiFenActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_right;
    private ImageButton ib_left;
    private EditText et_1;
    /**
     * Holds the trimmed multiplier text captured at the start of each onClick; xinzeng sends it as
     * it stands, so it must be set before that call.
     */
    private String ET_1;
    private TextView tv_xuanze;
    /**
     * Refreshed by isValide from tv_xuanze's text and read only there.
     */
    private String TV_xuanze;
    /**
     * Replaced by the Data list of each successful level fetch and handed to the level dialog.
     */
    private List<BianJiJFenBean.DataBean> levels = new ArrayList<>();
    /**
     * Copied from the launching Intent's multipleType extra and passed into both the level fetch
     * and the saved rule; it stays null when the extra is absent.
     */
    private String multipleType;
    /**
     * Comma-separated level id string written by the dialog's jixing callback together with
     * tv_xuanze's text, which is why isValide checks only that text before xinzeng splits this
     * value.
     */
    private String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duobei);
        exitCode = 3;
        TV_CENTER = "新增规则";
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

        // Only the multipleType extra is read from the Intent.
        Intent intent = getIntent();
        if (intent != null) {
            multipleType = intent.getStringExtra("multipleType");

        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click before the switch, so xinzeng sends the text as it was at the moment
        // btn_right was tapped.
        ET_1 = et_1.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_right:
                // Nothing is sent unless both fields are non-empty; the progress dialog opened
                // next is closed in either xinzeng callback.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    xinzeng();
                }
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_xuanze:
                dengji();
                break;
        }
    }

    /**
     * Checks the multiplier first and returns false at the first empty field, passing a message to
     * T.showShort; the level text is compared untrimmed, so whitespace-only text passes.
     */
    private boolean isValide() {


        String et_1 = this.et_1.getText().toString().trim();
        TV_xuanze = tv_xuanze.getText().toString();
        if (null == et_1 || "".equals(et_1)) {
            T.showShort(mContext, "积分倍数不能为空！");
            return false;
        }

        if (null == TV_xuanze || "".equals(TV_xuanze)) {
            T.showShort(mContext, "适用等级不能为空！");
            return false;
        }


        return true;
    }


    /**
     * Sends an empty ruleId with multipleType as query params, with a Sign header computed by
     * Common.getSignToken over that same map, so the params and the signature must be changed
     * together.
     */
    private void dengji() {
        Map<String, String> args = new HashMap<>();
        args.put("ruleId", "");
        args.put("multipleType", multipleType);

        String token = Common.getSignToken(args);
        OkGo.<String>get("https://testapi.example/memberpointrule/getlevels")
                .tag(this)
                .headers("Sign", token)

                .params(args)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject result = new JSONObject(body);
                            int Code = result.optInt("Code");
                            String Msg = result.optString("Msg");
                            // Only Code 2000 opens the dialog; a missing Code reads as 0 and takes
                            // the else branch, and a non-JSON body only prints the JSONException.
                            if (Code == 2000) {
                                BianJiJFenBean bianJiJFenBean = JSON.parseObject(body, BianJiJFenBean.class);
                                levels = bianJiJFenBean.getData();
                                // The dialog gets the fresh levels list, and its jixing callback
                                // is the only place ID is set.
                                XingZhengDengJiDialog xingZhengDengJiDialog = new XingZhengDengJiDialog(mContext, R.style.dianfu_full_window_dialog, levels, new XingZhengDengJiDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String iD, String name) {
                                        tv_xuanze.setText(name);
                                        ID = iD;
                                        LogUtil.e("LevelId11111111111111=============" + ID);
                                    }
                                });
                                Window w = xingZhengDengJiDialog.getWindow();
                                w.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                                xingZhengDengJiDialog.show();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Builds a BinaJiBean from ET_1, multipleType and ID with an empty ruleId, serializes it with
     * GsonUtil and posts it as the JSON request body.
     */
    private void xinzeng() {
        BinaJiBean binaJiBean = new BinaJiBean();
        binaJiBean.setMultiple(ET_1);
        binaJiBean.setRuleId("");
        binaJiBean.setMultipleType(multipleType);

        // Start and end time both take the current time from TimeFormate.curDateTime, turned into
        // a String by the empty-string concatenation.
        binaJiBean.setStartTime("" + TimeFormate.curDateTime());
        binaJiBean.setEndtime("" + TimeFormate.curDateTime());
        // Each comma-separated piece becomes one LevelsBean, e.g. ID "3,5" gives two entries with
        // LevelId "3" and "5", and a single id "7" gives one entry.
        String[] split = ID.split(",");
        List<BinaJiBean.LevelsBean> levelsBeanList = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            BinaJiBean.LevelsBean levelsBean = new BinaJiBean.LevelsBean();
            levelsBean.setLevelId(split[i]);
            levelsBeanList.add(levelsBean);
        }
        binaJiBean.setLevels(levelsBeanList);

        String s = GsonUtil.GsonString(binaJiBean);
        OkGo.<String>post("https://testapi.example/memberpointrule/editmultiplerule")
                .tag(this)
                .upJson(s)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject result = new JSONObject(body);
                            int Code = result.optInt("Code");
                            String Msg = result.optString("Msg");
                            // On Code 2000, FLAG_ACTIVITY_CLEAR_TOP brings back an
                            // IntegrationRuleActivity already in the task and removes the
                            // activities above it, then this activity also finishes.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, IntegrationRuleActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                T.showShort(mContext, "新增成功！");
                                finish();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A network failure closes the progress dialog opened in onClick and
                        // passes a fixed message to T.showShort.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
