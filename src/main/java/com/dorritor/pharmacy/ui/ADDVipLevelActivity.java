/*
 * Collects the inputs for a new member level, checks them and posts them as a signed OkGo form
 * request to the memberlevel/edit endpoint. Each click first copies every input into the ET_
 * fields. The save button then runs isValide on those copies, and add builds the request from
 * them. The label picked in ShengJiFangshiDialog does two jobs: it shows or hides the threshold
 * row, and add maps it back to an UpgradeType code. A response with Code 2000 returns result code
 * 5 and closes the screen.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.ShengJiFangshiDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

public class ADDVipLevelActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private ClearEditText tv_dengji, cl_zhekou, cl_shuju;
    private SwitchButton btn_1;
    private TextView tv_msg, tv_shengjifangshi;
    private View View_1;
    private RelativeLayout rl_l1;

    /**
     * Copies of the inputs, taken at the start of every onClick; isValide and add read these
     * instead of the widgets.
     */
    private String ET_dengji;
    private String ET_zhekou;
    private String ET_shengjifangshi;
    private String ET_shuju;
    /**
     * Untrimmed copy of the upgrade-mode label; isValide compares it with 无 to decide whether a
     * threshold value is required.
     */
    private String fatn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjilevel);
        exitCode = 3;
        TV_CENTER = "新增会员等级";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        tv_dengji = findViewById(R.id.tv_dengji);
        btn_1 = findViewById(R.id.btn_1);
        cl_zhekou = findViewById(R.id.cl_zhekou);
        tv_shengjifangshi = findViewById(R.id.tv_shengjifangshi);
        tv_shengjifangshi.setOnClickListener(this);
        tv_msg = findViewById(R.id.tv_msg);
        rl_l1 = findViewById(R.id.rl_l1);
        cl_shuju = findViewById(R.id.cl_shuju);
        View_1 = findViewById(R.id.View_1);
    }

    @Override
    public void onClick(final View v) {

        // Reading the inputs before the switch means any click, including back and the mode
        // picker, refreshes the copies, so validation sees the text as of this click.
        ET_dengji = tv_dengji.getText().toString().trim();

        ET_zhekou = cl_zhekou.getText().toString().trim();
        fatn = tv_shengjifangshi.getText().toString();

        ET_shengjifangshi = tv_shengjifangshi.getText().toString().trim();
        ET_shuju = cl_shuju.getText().toString().trim();

        switch (v.getId()) {

            case R.id.btn_right:

                // The progress dialog opens only after validation passes; both callbacks in add
                // close it again.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    add( );
                }
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_shengjifangshi:
                // The dialog reports a code (Day) and a label (Type); the label goes into
                // tv_shengjifangshi, and add later matches it exactly against four strings, so the
                // labels here and there must agree.
                ShengJiFangshiDialog shengJiFangshiDialog = new ShengJiFangshiDialog(mContext, R.style.dianfu_full_window_dialog, new ShengJiFangshiDialog.UserDayListener() {

                    @Override
                    public void Day(String Day, String Type) {
                        tv_shengjifangshi.setText(Type);
                        // Codes 1 to 3 show the threshold row with an example message, and code 0
                        // hides them; any other code leaves visibility as it was.
                        if (Day.equals("1")) {
                            rl_l1.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：积分累计达到100，会员等级将自动升级为该等级");
                        } else if (Day.equals("2")) {
                            rl_l1.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：消费金额累计达到100，会员等级将自动升级为该等级");
                        } else if (Day.equals("3")) {
                            rl_l1.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：充值金额累计达到100，会员等级将自动升级为该等级");
                        } else if (Day.equals("0")) {
                            rl_l1.setVisibility(View.GONE);
                            tv_msg.setVisibility(View.GONE);
                            View_1.setVisibility(View.GONE);
                        }
                    }
                });
                // Anchors the dialog window to the bottom of the screen before showing it.
                shengJiFangshiDialog.getWindow().setGravity(Gravity.BOTTOM);
                shengJiFangshiDialog.show();
                break;
        }
    }

    private void add() {

        // Re-reads the label untrimmed; a label that matches none of the four cases leaves
        // UpgradeType out of the request entirely.
        String stringExtra = tv_shengjifangshi.getText().toString();
        Map<String, String> params = new HashMap<>();

        params.put("Name", ET_dengji);
        // IsDefault is sent as 1 or 0 from the switch state.
        if (btn_1.isChecked()) {
            params.put("IsDefault", "1");
        } else {
            params.put("IsDefault", "0");
        }
        params.put("Discount", ET_zhekou);
        // For example, choosing 累积消费金额升级 sends UpgradeType 2, and 无 sends 0.
        if (stringExtra.equals("无")) {
            params.put("UpgradeType", "0");

        } else if (stringExtra.equals("累积积分升级")) {
            params.put("UpgradeType", "1");

        } else if (stringExtra.equals("累积消费金额升级")) {
            params.put("UpgradeType", "2");

        } else if (stringExtra.equals("累积充值金额升级")) {
            params.put("UpgradeType", "3");
        }
        // UpgradeNumber is added for every mode; with 无, isValide does not require it, so it may
        // be empty.
        params.put("UpgradeNumber", ET_shuju);

        // The signature takes the finished params map, so any field put after this line would be
        // sent without being passed to the signing.
        String sign = Common.getSignToken(params);

        // tag(this) associates the request with this activity in OkGo, so it can be cancelled by
        // that tag.
        OkGo.<String>post("https://testapi.example/memberlevel/edit").tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);

                            // optInt gives 0 when Code is absent, so such a body falls to the else
                            // branch, which shows Msg, or an empty string if Msg is missing too.
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {

                                Intent intent = new Intent();
                                // Returns result code 5 with an empty Intent to the starting
                                // activity, then finishes.
                                setResult(5, intent);
                                finish();

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);

                            }

                        } catch (JSONException e) {
                            // A body that is not JSON lands here; the progress dialog was already
                            // closed at the top of onSuccess.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failures arrive here instead of onSuccess, which is why
                        // both callbacks close the dialog.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");

                    }
                });
    }

    /**
     * Checks the copies in order and stops at the first empty one, so only one message appears per
     * click.
     */
    private boolean isValide() {
        if (ET_dengji == null || "".equals(ET_dengji)) {
            T.showShort(mContext, "等级名称不能为空！");
            return false;
        }
        if (ET_zhekou == null || "".equals(ET_zhekou)) {
            T.showShort(mContext, "会员折扣率不能为空！");
            return false;
        }
        if (ET_shengjifangshi == null || "".equals(ET_shengjifangshi)) {
            T.showShort(mContext, "会员升级方式不能为空！");
            return false;
        }
        // The threshold is required only when the mode is not 无, which covers modes 1 to 3.
        if (!fatn.equals("无")) {
            if (ET_shuju == null || "".equals(ET_shuju)) {
                T.showShort(mContext, "升级对应数据不能为空！");
                return false;
            }
        }

        return true;
    }
}
