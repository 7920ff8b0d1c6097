/*
 * Loads one membership level by the id passed in the intent, fills an edit form with it, and posts
 * the edited values back. onCreate binds the views and starts the load. onClick first copies every
 * input into the ET_ fields and upgradeWay, so isValide and bianji read values from the same
 * click. The upgrade-way label in tv_shengjifangshi is shared state: the picker dialog and the
 * load response both write it, and bianji maps it back to an UpgradeType of 0 to 3. A successful
 * save returns result code 8 and finishes the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiLevelBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.ShengJiFangshiDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

public class BianJiVipLevelActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_right;
    private ImageButton ib_left;
    private TextView tv_shengjifangshi;
    private View View_1;
    private TextView tv_msg;
    private RelativeLayout rl_l1;
    private ClearEditText cl_shuju;
    private ClearEditText tv_dengji;
    private ClearEditText cl_zhekou;
    private SwitchButton btn_1;

    /**
     * Copies of the inputs taken at the start of every onClick; isValide and bianji read these
     * rather than the views.
     */
    private String ET_dengji;
    private String ET_zhekou;
    private String upgradeWay;
    private String ET_shuju;
    /**
     * Level id from the intent's "id" extra, sent as levelId by both the load request and the edit
     * request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjilevel);

        exitCode = 3;
        TV_CENTER = "编辑会员等级";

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

        // When an intent is present, the progress dialog opens here and is closed by whichever
        // callback of getMemberLevel runs.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            CommonProgressDialog.Show(this, "", "加载中");
            getMemberLevel(id);
        }

    }

    @Override
    public void onClick(View v) {
        // The inputs are read before the switch, for every click; the save branch depends on this
        // order because isValide checks the fields set here.
        ET_dengji = tv_dengji.getText().toString().trim();
        ET_zhekou = cl_zhekou.getText().toString().trim();
        upgradeWay = tv_shengjifangshi.getText().toString().trim();
        ET_shuju = cl_shuju.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // A failed check shows one toast and sends nothing; only a valid form opens the
                // progress dialog and starts the request.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    bianji(id);
                }
                break;
            case R.id.tv_shengjifangshi:
                // The dialog reports a code (day) and a label (day1); the label goes into
                // tv_shengjifangshi, where bianji later matches it against four fixed strings.
                ShengJiFangshiDialog dayDialog = new ShengJiFangshiDialog(mContext,
                        R.style.dianfu_full_window_dialog, new ShengJiFangshiDialog.UserDayListener() {
                    @Override
                    public void Day(String day, String day1) {
                        tv_shengjifangshi.setText(day1);
                        // Codes 1, 2 and 3 show the threshold row with an example text, and code 0
                        // hides them; any other code changes only the label.
                        if (day.equals("1")) {
                            View_1.setVisibility(View.VISIBLE);
                            rl_l1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：积分累计达到100，会员等级将自动升级为该等级");
                        } else if (day.equals("2")) {
                            View_1.setVisibility(View.VISIBLE);
                            rl_l1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：消费金额累计达到100，会员等级将自动升级为该等级");

                        } else if (day.equals("3")) {

                            View_1.setVisibility(View.VISIBLE);
                            rl_l1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：充值金额累计达到100，会员等级将自动升级为该等级");

                        } else if (day.equals("0")) {

                            View_1.setVisibility(View.GONE);
                            rl_l1.setVisibility(View.GONE);
                            tv_msg.setVisibility(View.GONE);

                        }
                    }
                });
                // Anchors the dialog to the bottom of the screen before it is shown.
                Window window = dayDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                dayDialog.show();
                break;
        }
    }

    /**
     * 获取等级
     */
    private void getMemberLevel(String id) {
        // The map is signed by Common.getSignToken, the signature goes in the Sign header, and the
        // same map is sent as the request parameters.
        Map<String, String> params = new HashMap<>();
        params.put("levelId", id);
        //获取签名
        String Token = Common.getSignToken(params);

        GetRequest<String> getRequest = OkGo.<String>get("https://testapi.pharmacy.example/memberlevel/get")
                .tag(this)
                .headers("Sign", Token)
                .params(params);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The progress dialog closes first on every successful response, whatever its
                // Code.
                CommonProgressDialog.Close();
                String obj = response.body();
                LogUtil.e("上传结果", obj);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(obj);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");

                    // Code 2000 means success; any other Code shows the server's Msg as a toast.
                    if (code == 2000) {
                        BianJiLevelBean levelBean = JSON.parseObject(obj, BianJiLevelBean.class);
                        String name = levelBean.getData().getName();
                        tv_dengji.setText(name);
                        // Places the cursor after the last character of the loaded name.
                        tv_dengji.setSelection(name.length());

                        // An IsDefault of "0" unchecks the switch; any other value checks it.
                        if (levelBean.getData().getIsDefault().equals("0")) {
                            //false时
                            btn_1.setChecked(false);
                        } else {
                            //true时
                            btn_1.setChecked(true);
                        }

                        // The discount is shown with its fraction kept. A discount of 8.5 is shown
                        // as 8.5, and a whole discount such as 8 is shown without a decimal part.
                        String offDiscount = new BigDecimal(String.valueOf(levelBean.getData().getDiscount()))
                                .stripTrailingZeros().toPlainString();
                        cl_zhekou.setText(offDiscount);

                        // Maps the stored type to the same labels the picker writes and bianji
                        // reads. The threshold is filled only for types 1 to 3, and a type outside
                        // 0 to 3 leaves the label and rows as they were.
                        int upgradeType = levelBean.getData().getUpgradeType();

                        if (upgradeType == 0) {
                            tv_shengjifangshi.setText("无");
                            rl_l1.setVisibility(View.GONE);
                            tv_msg.setVisibility(View.GONE);
                            View_1.setVisibility(View.GONE);
                        } else if (upgradeType == 1) {
                            tv_shengjifangshi.setText("累积积分升级");
                            rl_l1.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：积分累计达到100，会员等级将自动升级为该等级");
                            cl_shuju.setText(levelBean.getData().getUpgradeNumber() + "");
                        } else if (upgradeType == 2) {
                            tv_shengjifangshi.setText("累积消费金额升级");
                            rl_l1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：消费金额累计达到100，会员等级将自动升级为该等级");
                            cl_shuju.setText(levelBean.getData().getUpgradeNumber() + "");
                        } else if (upgradeType == 3) {
                            tv_shengjifangshi.setText("累积充值金额升级");
                            rl_l1.setVisibility(View.VISIBLE);
                            View_1.setVisibility(View.VISIBLE);
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("例如：充值金额累计达到100，会员等级将自动升级为该等级");
                            cl_shuju.setText(levelBean.getData().getUpgradeNumber() + "");
                        }

                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the dialog was already closed above.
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
     * 编辑等级
     */
    private void bianji(String levelId) {
        // The label is read untrimmed from the view here, not from the upgradeWay copy.
        String choseData = tv_shengjifangshi.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("levelId", levelId);
        params.put("Name", ET_dengji);

        // The switch state is sent as IsDefault "1" when checked and "0" otherwise.
        if (btn_1.isChecked()) {
            params.put("IsDefault", "1");
        } else {
            params.put("IsDefault", "0");
        }
        //折扣
        params.put("Discount", ET_zhekou);
        //升级方式
        if (choseData.equals("无")) {
            params.put("UpgradeType", "0");
        } else if (choseData.equals("累积积分升级")) {
            params.put("UpgradeType", "1");
        } else if (choseData.equals("累积消费金额升级")) {
            params.put("UpgradeType", "2");
        } else if (choseData.equals("累积充值金额升级")) {
            params.put("UpgradeType", "3");
        }

        // UpgradeNumber is sent for every type, possibly empty, because isValide requires it only
        // when the label is not 无.
        params.put("UpgradeNumber", ET_shuju);
        //获取签名
        String Token = Common.getSignToken(params);

        PostRequest<String> postRequest = OkGo.<String>post("https://testapi.pharmacy.example/memberlevel/edit")
                .tag(this)
                .headers("Sign", Token)
                .params(params);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String obj = response.body();
                LogUtil.e("上传结果", obj);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(obj);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");

                    // On success, result code 8 with an empty intent goes to the launching
                    // activity before this screen closes.
                    if (code == 2000) {
                        Intent intent = new Intent();
                        setResult(8, intent);
                        finish();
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
     * 校验输入
     */
    private boolean isValide() {
        // Checks run in order and stop at the first failure, so only one toast appears; the name
        // and the discount must be non-empty after trimming.
        if (ET_dengji == null || "".equals(ET_dengji)) {
            T.showShort(mContext, "等级名称不能为空！");
            return false;
        }
        if (ET_zhekou == null || "".equals(ET_zhekou)) {
            T.showShort(mContext, "会员折扣率不能为空！");
            return false;
        }

        // The threshold is required only when an upgrade way other than 无 is chosen; upgradeWay is
        // always set by onClick before this runs.
        if (!upgradeWay.equals("无")) {
            if (ET_shuju == null || "".equals(ET_shuju)) {
                T.showShort(mContext, "升级对应数据不能为空！");
                return false;
            }

        }



        return true;
    }

}
