/*
 * Lets the user edit a single cycle-based points-multiplier rule in one of three modes, which are
 * kept in tuep as 3, 4 or 5. Mode 3 uses CycleWeek with et_1, mode 4 uses CycleDay from tv_riqi
 * with et_2, and mode 5 uses CycleMoney from et_3 with et_4 as the multiplier. onCreate links
 * three check boxes so that checking one clears the other two and sets tuep, and then jifen loads
 * the stored rule, which fills the matching inputs and keeps RuleId. On Save, onClick snapshots
 * the four inputs into ET_1..ET_4, runs the validator for the current mode, and then binaji posts
 * the signed edit. A successful save returns result code 6.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.JiFenBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.XingQiDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TimeFormate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 指定周期的 编辑
 */
public class PeriodActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private Button btn_right;
    private CheckBox cb_1,cb_2,cb_3;
    private TextView tv_day;
    private EditText tv_riqi;
    private EditText et_1;
    private EditText et_3;
    private EditText et_4;
    private EditText et_2;
    /**
     * Value sent as CycleWeek in mode 3. It comes from the first argument of the weekday dialog
     * callback or from the loaded rule, and it stays null until one of those runs.
     */
    private String xingqi;
    /**
     * Selected mode: 3, 4 or 5. It stays 0 until a box is checked or the load sets it, and with 0
     * the Save button does nothing.
     */
    private int tuep;
    private JiFenBean.DataBean.CycleRulesBean CycleRules;
    /**
     * Id of the loaded rule, sent back unchanged on save. It stays null if the load did not return
     * Code 2000.
     */
    private String RuleId;
    /**
     * ET_1..ET_4 hold trimmed snapshots of et_1..et_4. onClick refreshes them before dispatching,
     * and the validators read only these snapshots, not the views.
     */
    private String ET_1;
    private String ET_2;
    private String ET_3;
    private String ET_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period);
        exitCode = 3;
        TV_CENTER="指定周期积分编辑";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        cb_1 = findViewById(R.id.cb_1);
        cb_2 = findViewById(R.id.cb_2);
        cb_3 = findViewById(R.id.cb_3);
        tv_day = findViewById(R.id.tv_day);
        tv_day.setOnClickListener(this);
        tv_riqi = findViewById(R.id.tv_riqi);
        et_1 = findViewById(R.id.et_1);
        et_3 = findViewById(R.id.et_3);
        et_4 = findViewById(R.id.et_4);
        et_2 = findViewById(R.id.et_2);
        // Each listener acts only when its own box becomes checked. It unchecks the other two
        // boxes and makes itself unclickable, so a selected box can be cleared only by choosing
        // another one. The unchecks it causes re-enter the other listeners, but they return at
        // once because their boxes are no longer checked.
        cb_1.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> {
           if (cb_1.isChecked()){
               cb_1.setClickable(false);
               cb_2.setClickable(true);
               cb_3.setClickable(true);
               cb_2.setChecked(false);
               cb_3.setChecked(false);
               tuep=3;
           }
        });
        cb_2.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> {
            if (cb_2.isChecked()){
                cb_1.setChecked(false);
                cb_1.setClickable(true);
                cb_2.setClickable(false);
                cb_3.setClickable(true);
                cb_3.setChecked(false);
                tuep=4;
            }
        });
        cb_3.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> {
            if (cb_3.isChecked()){
                cb_2.setChecked(false);
                cb_1.setChecked(false);
                cb_1.setClickable(true);
                cb_2.setClickable(true);
                cb_3.setClickable(false);
                tuep=5;
            }
        });
        //获取网络数据
        jifen();
    }

    @Override
    public void onClick(View v) {
        // All four inputs are read before the switch, so the validators see current text whichever
        // button was pressed.
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        ET_3 = et_3.getText().toString().trim();
        ET_4 = et_4.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // Picks the validator that matches the mode. The progress dialog appears only
                // after validation passes, and both callbacks in binaji close it. For example,
                // with tuep 4, tv_riqi "15" and et_2 "2", isValides passes and the request is
                // sent.
                if (tuep == 3) {
                    if (isValide()) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        binaji();
                    }
                } else if (tuep == 4) {
                    if (isValides()) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        binaji();
                    }
                } else if (tuep == 5) {
                    if (isValidees()) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        binaji();
                    }
                }
                break;
            case R.id.tv_day:{
                XingQiDialog alertDialog = new XingQiDialog(mContext, R.style.dianfu_full_window_dialog,
                        new XingQiDialog.DayListener() {
                            @Override
                            public void Day(String xin, String xing) {
                                // The first argument is kept for the request and the second is
                                // only displayed. Until a choice is made, tv_day keeps the
                                // placeholder text that isValide tests for.
                                xingqi=xin;
                                tv_day.setText(xing);
                            }
                        });
                // The window is positioned before show so the picker opens anchored to the bottom
                // of the screen.
                Window window = alertDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                alertDialog.show();
            }
            break;
        }
    }
    /**
     * 网络请求
     */
    private void jifen() {
        Map<String, String> map = new HashMap<>();
        // The only query parameter is type=1, and the Sign header is computed from this same map.
        map.put("type", "1");
        String sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.example/memberpointrule/getindex")
                .tag(this)
                .headers("Sign", sign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject js = new JSONObject(body);
                            // optInt yields 0 when Code is missing, so such a body falls to the
                            // else branch, where optString gives an empty Msg.
                            int Code = js.optInt("Code");
                            String Msg = js.optString("Msg");
                            if (Code == 2000) {
                                // The body is mapped onto JiFenBean only after Code 2000 is
                                // confirmed.
                                JiFenBean jiFenBean = JSON.parseObject(body, JiFenBean.class);
                                CycleRules = jiFenBean.getData().getCycleRules();
                                RuleId = CycleRules.getRuleId();
                                int multipleType = CycleRules.getMultipleType();
                                // Only the fields of the loaded mode are filled in. A multipleType
                                // outside 3 to 5 checks no box and leaves tuep unchanged. Numbers
                                // become text by concatenation, so a multiple of 2 is shown as
                                // "2". Because tv_day gets the week value, the placeholder check
                                // in isValide passes after a load.
                                if (multipleType == 3) {
                                    cb_1.setChecked(true);
                                    cb_2.setChecked(false);
                                    cb_3.setChecked(false);
                                  tv_day.setText(CycleRules.getCycleWeek()+"");
                                  xingqi = CycleRules.getCycleWeek()+"";
                                  et_1.setText(CycleRules.getMultiple()+"");
                                    tuep = 3;
                                } else if (multipleType == 4) {
                                    cb_1.setChecked(false);
                                    cb_2.setChecked(true);
                                    cb_3.setChecked(false);
                                    tv_riqi.setText(CycleRules.getCycleDay()+"");
                                   et_2.setText(CycleRules.getMultiple()+"");
                                    tuep = 4;
                                } else if (multipleType == 5) {
                                    cb_1.setChecked(false);
                                    cb_2.setChecked(false);
                                    cb_3.setChecked(true);
                                    et_3.setText(CycleRules.getCycleMoney()+"");
                                    et_4.setText(CycleRules.getMultiple()+"");
                                    tuep = 5;
                                }
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * 网络请求
     */
    private void binaji() {
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        ET_3 = et_3.getText().toString().trim();
        ET_4 = et_4.getText().toString().trim();
            // The day is read only here, at send time. Unlike the multiplier fields, it has no
            // snapshot field.
            String ri = tv_riqi.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("RuleId", RuleId);
        // Levels is sent empty, and StartTime and Endtime both carry the current time from
        // TimeFormate.curDateTime.
        map.put("Levels","");
        map.put("MultipleType", tuep+"");
        map.put("StartTime", TimeFormate.curDateTime()+"");
        map.put("Endtime", TimeFormate.curDateTime()+"");
         // Only the pair for the selected mode is added, so fields of the other modes are never
         // sent. For example, with tuep 5, et_3 "100" and et_4 "3", the map gets CycleMoney=100
         // and Multiple=3.
         if (tuep==3){
            map.put("CycleWeek", xingqi);
            map.put("Multiple", ET_1);
        }else if (tuep==4){
             map.put("CycleDay", ri);
             map.put("Multiple", ET_2);
         }else if (tuep==5){
             map.put("CycleMoney", ET_3);
             map.put("Multiple", ET_4);
         }
        // The signature is computed after the map is complete, so it covers every parameter added
        // above.
        String sign = Common.getSignToken(map);
        OkGo.<String>post("https://testapi.example/memberpointrule/editmultiplerule")
                .tag(this)
                .headers("Sign", sign)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject js = new JSONObject(body);
                            int Code = js.optInt("Code");
                            String Msg = js.optString("Msg");
                            // On success the activity returns result code 6 with an empty intent
                            // and closes. Any other code leaves the screen open with the server
                            // message.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                setResult(6, intent);
                                finish();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * 判断
     */
    private boolean isValide() {
        // Requires a non-empty multiplier and a chosen weekday. The weekday is detected by
        // comparing the displayed text exactly against the placeholder.
        String xing = tv_day.getText().toString();
    if (ET_1 == null || "".equals(ET_1)) {
        T.showShort(mContext, "积分倍数不能为空！");
        return false;
    }
    if (xing.equals("请选择星期")){
        T.showShort(mContext, "活动时间不能为空！");
        return false;
    }
        return true;
    }
    /**
     * 判断
     */
    private boolean isValides() {
        String ri = tv_riqi.getText().toString().trim();
        int ris;
        // Empty or non-numeric text becomes 0, which the range check below rejects. For example,
        // "abc" becomes 0 and "32" become rejected, while "15" is accepted. The multiplier is
        // checked first, so its message takes priority.
        try {
            ris = Integer.parseInt(ri);
        } catch (NumberFormatException e) {
            // 非数字的日期按无效日期处理
            ris = 0;
        }
        if (ET_2 == null || "".equals(ET_2)) {
            T.showShort(mContext, "积分倍数不能为空！");
            return false;
        }
        if (ris<1||ris>31){
            T.showShort(mContext, "日期输入有误");
            return false;
        }
        return true;
    }
    /**
     * 判断
     */
    private boolean isValidees() {
        // Mode 5 checks only that both fields are non-empty; neither value is parsed as a number
        // here.
        if (ET_3 == null || "".equals(ET_3)) {
            T.showShort(mContext, "消费金额不能为空！");
            return false;
        }
        if (ET_4 == null || "".equals(ET_4)) {
            T.showShort(mContext, "积分倍数不能为空！");
            return false;
        }
        return true;
    }
}
