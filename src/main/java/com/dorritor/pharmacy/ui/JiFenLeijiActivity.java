/*
 * Loads the member point accumulation base rule with a signed GET request and fills in one of two
 * modes. Mode 0 uses the checkbox cb_1, the amount field et_1 and two switches; mode 2 uses cb_2
 * and the minimum amount field et_2. The two checkbox listeners keep exactly one mode selected and
 * record it in Type. onClick reads both fields, checks the one for the current mode, then binaji
 * posts the edited rule with the RuleId saved by jifen. A success code of 2000 ends the screen
 * with result code 4.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.JiFenBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分累计编辑
 */
public class JiFenLeijiActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private CheckBox cb_1,cb_2;
    private ClearEditText et_1,et_2;

    private SwitchButton btn_1,btn_2;

    /**
     * Holds the rule from the last successful load; it stays null until jifen gets a 2000
     * response.
     */
    private JiFenBean.DataBean.BaseRuleBean BaseRule;

    /**
     * Mode reported by the server; the response handler acts on "0" and "2", and "1" changes
     * nothing.
     */
    private  String PointType;
    /**
     * Sent back with every save so the server edits the rule that was loaded; it stays null if the
     * load never succeeded.
     */
    private  String RuleId;

    /**
     * The selected mode, either 0 or 2; it starts at 0, so the save path defaults to mode 0 until
     * a load or checkbox says otherwise.
     */
    private int Type;
    /**
     * Trimmed snapshots of both fields, taken on every click before they are checked or posted.
     */
    private String  ET_1;
    private String  ET_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenleiji);
        exitCode = 3;
        TV_CENTER = "会员积分累计编辑";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        cb_1=findViewById(R.id.cb_1);
        cb_2=findViewById(R.id.cb_2);
        et_1=findViewById(R.id.et_1);
        btn_1=findViewById(R.id.btn_1);
        btn_2=findViewById(R.id.btn_2);
        et_2=findViewById(R.id.et_2);
        // The setChecked calls made when the response arrives also fire the listeners set below,
        // so clickability and Type follow the loaded mode.
        jifen();
        // Together the two listeners act as a radio pair. Checking one box unchecks the other and
        // makes itself unclickable, so a tap cannot clear it and leave no mode selected. The
        // unchecked event is ignored because of the isChecked guard, which keeps the two listeners
        // from calling each other back and forth.
        cb_1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cb_1.isChecked()) {
                cb_1.setClickable(false);
                cb_2.setClickable(true);
                cb_2.setChecked(false);
                Type=0;
            }
        });

        cb_2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cb_2.isChecked()) {
                cb_1.setChecked(false);
                cb_1.setClickable(true);
                cb_2.setClickable(false);
                Type=2;

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so the checks and binaji see current text
        // whichever button was pressed.
        ET_1=et_1.getText().toString().trim();
        ET_2=et_2.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;

            case R.id.btn_right:
                // Type 0 checks et_1 and posts "0"; any other value checks et_2 and posts "2". The
                // progress dialog opens only after the check passes and is closed in the request
                // callbacks.
                if(Type==0){
                    if(isValide()){
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        binaji("0");
                    }
                }else{
                    if(isValides()){
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        binaji("2");
                    }
                }

                break;
        }
    }

    /**
     * Requests the rule with type=1 and sends a Sign header computed from the same parameter map.
     */
    private void jifen() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("type", "1");
        String sign = Common.getSignToken(maps);
        GetRequest<String> stringPostRequest = OkGo.<String>get("https://testapi.example/memberpointrule/getindex").tag(this)
                .headers("Sign", sign).params(maps);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String datass = response.body();
                LogUtil.e("上传结果", datass);
                try {
                    JSONObject objectss = new JSONObject(datass);
                    int Code = objectss.optInt("Code");
                    String Msg = objectss.optString("Msg");
                    // Only code 2000 is treated as success; any other code shows the server's Msg.
                    if (Code == 2000) {
                        JiFenBean jiFenBean = JSON.parseObject(datass, JiFenBean.class);
                        BaseRule = jiFenBean.getData().getBaseRule();
                        PointType = BaseRule.getPointType();
                        RuleId= BaseRule.getRuleId();

                        // Mode "0" shows the amount with the cursor at its end. Each switch is off
                        // when its flag is 0 and on for any other value, so a flag of 1 turns it
                        // on.
                        if(PointType.equals("0")){
                            cb_1.setChecked(true);
                            cb_2.setChecked(false);
                            et_1.setText(""+BaseRule.getMoney());
                            et_1.setSelection(et_1.getText().toString().length());
                            if( BaseRule.getIsPointInt()==0){
                                btn_1.setChecked(false);
                            }else {
                                btn_1.setChecked(true);
                            }

                            if( BaseRule.getIsNonCodePoint()==0){
                                btn_2.setChecked(false);
                            }else {
                                btn_2.setChecked(true);
                            }

                            Type=0;

                        }else if(PointType.equals("1")){

                        }else if(PointType.equals("2")){
                            cb_1.setChecked(false);
                            cb_2.setChecked(true);

                            Type=2;
                            // Mode "2" fills only the minimum amount field; et_1 and the switches
                            // keep whatever they held before.
                            et_2.setText(""+BaseRule.getMinMoney());
                            et_2.setSelection(et_2.getText().toString().length());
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
     * Checks only that the trimmed text is non-empty; any non-empty text passes.
     */
    private boolean isValide() {
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(mContext, "消费金额数不能为空！");
            return false;
        }
        return true;
    }

    private boolean isValides() {
        if (ET_2 == null || "".equals(ET_2)) {
            T.showShort(mContext, "消费金额数不能为空！");
            return false;
        }
        return true;
    }
    /**
     * Builds the POST parameters. RuleId and PointType are always sent. Mode "0" adds Money and
     * the two switch states as "1" or "0"; any other mode adds only MinMoney. For example, mode 2
     * with et_2 set to "50" posts RuleId, PointType=2 and MinMoney=50.
     */
    private void binaji(String s) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("RuleId", RuleId);
        maps.put("PointType", s);
        if(s.equals("0")){
            maps.put("Money", ET_1);
            if(btn_1.isChecked()){
                maps.put("IsPointInt", "1");
            }else {
                maps.put("IsPointInt", "0");
            }

            if(btn_2.isChecked()){
                maps.put("IsNonCodePoint", "1");
            }else {
                maps.put("IsNonCodePoint", "0");
            }

        }else {
            maps.put("MinMoney", ET_2);
        }

        // The signature is computed from the finished map, so any parameter added after this line
        // would not be covered by the Sign header.
        String sign = Common.getSignToken(maps);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://testapi.example/memberpointrule/editbaserule").tag(this)
                .headers("Sign", sign).params(maps);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String datass = response.body();
                LogUtil.e("上传结果", datass);
                try {
                    JSONObject objectss = new JSONObject(datass);
                    int Code = objectss.optInt("Code");
                    String Msg = objectss.optString("Msg");
                    // On success an empty result intent with code 4 is returned to the caller and
                    // the screen closes.
                    if (Code == 2000) {
                        Intent intent = new Intent();
                        setResult(4, intent);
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
    }
