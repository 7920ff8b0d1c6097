/*
 * Loads and shows one fee order's detail: amount, order number, settlement state, date and error
 * reason. onCreate reads the OrderNo extra, opens the progress dialog and calls shopmsg, whose
 * single GET callback fills the text views. When the launching intent carries no extras, neither
 * the dialog nor the request starts and the views keep their layout values.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ShouXuFeiOrderBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ShouXuFeiOrderActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_99;
    private RelativeLayout rl_99;

    /**
     * Set from the launching intent's OrderNo extra and sent to the server as resultid.
     */
    private String OrderNo;
    /**
     * Data of the last successful response, kept in a field after its values are shown.
     */
    private ShouXuFeiOrderBean.DataBean dataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouxumsg);
        TV_CENTER = "订单详情";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_99 = findViewById(R.id.tv_99);

        rl_99 = findViewById(R.id.rl_99);
        // rl_99, the received-amount row, stays hidden on this screen. The date (tv_99) has its own
        // row.
        rl_99.setVisibility(View.GONE);

        exitCode = 3;
        // getExtras is null when the launching intent carried no extras, and then nothing is
        // requested.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // If the bundle lacks OrderNo, getString gives null and shopmsg is still called with
            // it.
            OrderNo = bundle.getString("OrderNo");
            CommonProgressDialog.Show(this,"", "加载中");
            shopmsg(OrderNo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
        }
    }

    private void shopmsg(String OrderNo) {
        Map<String, String> mparams = new HashMap();
        mparams.put("resultid",OrderNo);
        // The signature covers the one-entry map holding resultid, the same map sent as query
        // parameters.
        String token = Common.getSignToken(mparams);
        OkGo.<String>get("https://testapi.pharmacy.example/orderserviceresult/get")
                .tag(this)
                .headers("Sign",token)
                .params(mparams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closing first means every branch below, including the parse-failure
                        // catch, ends with the dialog closed.
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                ShouXuFeiOrderBean shouXuFeiOrderBean = JSON.parseObject(data, ShouXuFeiOrderBean.class);
                                dataBean = shouXuFeiOrderBean.getData();
                                // The amount is prefixed with the yuan sign.
                                tv_2.setText("￥"+dataBean.getAmount());
                                tv_3.setText(dataBean.getOrderNo());
                                int state = dataBean.getState();
                                // State 0 shows as unsettled, 1 as settled, and any other value as
                                // a settlement error.
                                if(state == 0){
                                    tv_4.setText("未结算");
                                }else if(state == 1){
                                    tv_4.setText("已结算");
                                }else{
                                    tv_4.setText("结算异常");
                                }
                                // Year, month and day are joined with hyphens in that order into
                                // tv_99, the date row.
                                tv_99.setText(dataBean.getYear()+"-"+dataBean.getMonth()+"-"+dataBean.getDay());
                                // Concatenating with an empty string turns a null reason into the
                                // visible text null.
                                tv_5.setText(""+dataBean.getErrorReason());
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(ShouXuFeiOrderActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object leaves the views as they were and
                            // shows a parse-failure toast.
                            e.printStackTrace();
                            T.showShort(ShouXuFeiOrderActivity.this, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request closes the dialog and shows a generic network toast;
                        // the text views keep their layout values.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShouXuFeiOrderActivity.this,"网络请求失败！");
                    }
                });
    }
}
