/*
 * Collects a new member's name, phone, sex and birthday and posts them to the member edit endpoint
 * with empty MemberId and LevelId. The birthday field starts with the current time from
 * TimeFormate and is changed through a DatePickerDialog seeded from the field's own yyyy-MM-dd
 * text. Sex comes from a bottom SexDialog. Confirm validates name, phone and sex, shows a progress
 * dialog and sends the request; a Code 2000 reply returns result code 5 and closes.
 */
package com.dorritor.pharmacy.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.SexDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TimeFormate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心==添加新会员
 */
public class AddVipLevelDatumActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_right;
    private ClearEditText tv_name, tv_phone;
    private TextView tv_sex, tv_today;
    /**
     * Snapshots of the form. Birthday is the date with dashes removed, and sex is the code handed
     * back by SexDialog, which stays null until one is picked.
     */
    private String ET_Name, ET_Phone, Birthday, sex;
    private ImageButton ib_left;

    /**
     * 设置默认时间
     **/
    private int year;
    /**
     * Parsed from tv_today just before the picker opens, with month stored 1-based.
     */
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addleveldatum);
        exitCode = 3;
        TV_CENTER = "新增会员";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("确定");
        // -1 is the int value of opaque white, 0xFFFFFFFF.
        btn_right.setTextColor(-1);
        btn_right.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_today = findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        tv_sex = findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);

        // The substring parsing in onClick expects this text, once dashes are removed, to begin
        // with a four-digit year, a two-digit month and a two-digit day.
        tv_today.setText("" + TimeFormate.curDateTime());

    }

    @Override
    public void onClick(View view) {
        // Every click refreshes these snapshots first, so validation sees the current text.
        ET_Name = tv_name.getText().toString().trim();
        ET_Phone = tv_phone.getText().toString().trim();
        Birthday = tv_today.getText().toString().replace("-", "").trim();
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    add();
                }
                break;
            case R.id.tv_today:
                // Removing the dashes from yyyy-MM-dd leaves eight digits. Characters 0-4 give the
                // year, 4-6 the month and 6-8 the day, so a field showing month 05 yields month 5.
                Birthday = tv_today.getText().toString().replace("-", "").trim();
                year = Integer.parseInt(Birthday.substring(0, 4));
                month = Integer.parseInt(Birthday.substring(4, 6));
                day = Integer.parseInt(Birthday.substring(6, 8));
                setDate(tv_today, year, month, day);
                break;
            case R.id.tv_sex:
                // The callback gives the sex code as right, stored for the request, and the
                // display text as all, shown in tv_sex.
                SexDialog dialog = new SexDialog(mContext, R.style.dianfu_full_window_dialog, new SexDialog.SexListener() {
                    @Override
                    public void sex(final String right, String all) {
                        tv_sex.setText(all);
                        sex = right;
                    }
                });
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
                break;
        }
    }

    /**
     * 新增会员信息
     */
    private void add() {
        // Fields are reread so the request uses the text at send time; BirthDay is sent as shown
        // in tv_today, dashes included.
        ET_Name = tv_name.getText().toString().trim();
        ET_Phone = tv_phone.getText().toString().trim();
        String today = tv_today.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        // MemberId and LevelId are sent empty from this screen.
        params.put("MemberId", "");
        params.put("Name", ET_Name);
        params.put("Phone", ET_Phone);
        params.put("LevelId", "");
        params.put("BirthDay", today);
        // sex is not null here, because isValide rejects a null sex before add is called.
        params.put("Sex", sex);
        //生成签名加密字符串
        String token = Common.getSignToken(params);
        OkGo.<String>post("https://testapi.store.example/member/edit")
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
                            // On Code 2000 the caller gets result code 5 with an extra-free
                            // intent, and no success message is shown.
                            if (code == 2000) {
                                Intent intent = new Intent();
                                setResult(5, intent);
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

    /**
     * 判断输入是否合法
     */
    private boolean isValide() {
        // Checks stop at the first failure in the order name, phone, sex; the birthday is not
        // validated here.
        if (ET_Name == null || "".equals(ET_Name)) {
            T.showShort(mContext, "会员的姓名不能为空！");
            return false;
        } else if (ET_Phone == null || "".equals(ET_Phone)) {
            T.showShort(mContext, "会员的联系电话不能为空！");
            return false;
        } else if (sex == null || "".equals(sex)) {
            T.showShort(mContext, "会员的性别不能为空！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置显示的时间
     *
     * @param year  要设置的年
     * @param month 要设置的月
     * @param day   要设置的日
     */
    private void setDate(final View view, final int year, final int month, final int day) {
        // DatePickerDialog months are 0-based, so the stored 1-based month is passed in as month -
        // 1.
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int pickedYear, int monthOfYear, int dayOfMonth) {
                if (view == tv_today) {
                    // monthOfYear is 0-based, so a picked index 4 is written as 05. Days below 10
                    // get a leading zero, which keeps the yyyy-MM-dd shape that the parsing in
                    // onClick relies on.
                    tv_today.setText(pickedYear + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth :
                            dayOfMonth));
                    // Birthday mirrors the new text with its dashes removed.
                    Birthday = tv_today.getText().toString().replace("-", "").trim();
                }
            }
        }, year, month - 1, day).show();
    }
}
