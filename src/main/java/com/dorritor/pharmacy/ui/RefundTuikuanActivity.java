/*
 * Refund screen that can be opened with an order number in the number extra. It looks that order
 * up, fills the order-number field and shows the order total, then accepts a refund amount no
 * larger than that total. It uses the same layout as RefundNumberActivity and sends the same
 * signed refundorder request, with the amount converted to a whole number of hundredths. chaxun
 * stores the total in Amount and isValide reads it, so the limit applies only after a successful
 * lookup. Code 2000 opens RefundMsgActivity with the returned Data, and other codes show Msg in a
 * RefundDialog.
 */
package com.dorritor.pharmacy.ui;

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
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.OrderInfoBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.EditextAc;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundTuikuanActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_login;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ImageButton ib_left;
    private String ET_1;
    private String ET_2;
    /**
     * Label for the order total, which chaxun fills in.
     */
    private TextView tv_order;
    private RefundDialog mRefundDialog;
    private Window window;
    private String intNumber;
    /**
     * Order total as text from the lookup. It stays null until chaxun succeeds and is the upper
     * bound checked in isValide.
     */
    private String Amount;
    /**
     * Order number from the number extra, passed to chaxun.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_number);
        exitCode = 2;
        TV_CENTER = "输入订单号";

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        et_1 = findViewById(R.id.et_1);

        et_2 = findViewById(R.id.et_2);
        // Focus starts on the amount field, while et_1 is filled by chaxun once an order number
        // arrives.
        et_2.requestFocus();
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_order = findViewById(R.id.tv_order);
        tv_order.setVisibility(View.VISIBLE);
        EditextAc.setPricePoint(et_2);

        // Without extras no lookup runs and Amount stays null, so isValide skips its limit check.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            number = arguments.getString("number");
            // This loading dialog is closed by every branch of chaxun's callbacks.
            CommonProgressDialog.Show(this, "", "加载中");
            chaxun(number);
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch because isValide checks only ET_1 and ET_2.
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "退款中！");
                    refund();
                }
                break;
        }
    }

    /**
     * Fetches order info for orderno, using the same Sign-header scheme as refund. Only a Code of
     * 2000 changes state, setting tv_order, Amount and et_1.
     */
    private void chaxun(String orderno) {
        //生成sign
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderno", orderno);
        final String tokenStr = Common.getSignToken(map);
        LogUtil.e("sign==", tokenStr);
        GetRequest<String> yunStringGetRequest = OkGo.<String>get("https://testapi.pharmacy.example/order/getorderinfo").tag(this).headers("Sign", tokenStr).params(map);
        yunStringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    // Code is read with org.json first, and only on success is the full body
                    // parsed again into OrderInfoBean with fastjson.
                    final int code = jsonObject.optInt("Code");
                    jsonObject.optString("Msg");
                    if (code == 2000) {
                        CommonProgressDialog.Close();
                        OrderInfoBean orderInfoBean = JSON.parseObject(body, OrderInfoBean.class);
                        CommonProgressDialog.Close();
                        tv_order.setText("订单金额" + orderInfoBean.getData().getAmount());
                        // Amount keeps the returned total as a string, and isValide later parses
                        // it with Double.parseDouble.
                        Amount = orderInfoBean.getData().getAmount()+"";
                        // The order-number field takes the server's orderNo, which is the value
                        // refund will send.
                        et_1.setText(orderInfoBean.getData().getOrderNo());
                    } else {
                        // A failed lookup shows no message and leaves the fields as they are.
                        CommonProgressDialog.Close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonProgressDialog.Close();
                    T.showShort(mContext, "数据解析失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                // A refund failure dialog left over from an earlier attempt is dismissed together
                // with the loading dialog.
                if (mRefundDialog != null) {
                    mRefundDialog.dismiss();
                }
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    private void refund() {
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        // Example: "0.5" times 100 gives 50.0, whose plain string "50.0" takes the else branch and
        // becomes "50". "3" gives "300", which is kept as it is if StringUtils.isInteger accepts
        // it.
        BigDecimal bigDecimal = new BigDecimal(ET_2);
        BigDecimal multiply = bigDecimal.multiply(new BigDecimal("100"));
        if (StringUtils.isInteger(multiply.toPlainString())) {
            intNumber = multiply.toPlainString();
        } else {
            intNumber = multiply.toPlainString().substring(0, multiply.toPlainString().indexOf("."));
        }

        //生成sign
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderno", ET_1);
        map.put("amount", intNumber);
        map.put("tradeno", "");
        // The sign covers exactly the entries in map at this point, and the same map is sent as
        // query parameters, so every entry must be added before this call.
        final String tokenStr = Common.getSignToken(map);
        LogUtil.e("sign==", tokenStr);
        GetRequest<String> yunStringGetRequest = OkGo.<String>get("https://testapi.pharmacy.example/order/refundorder").tag(this).headers("Sign", tokenStr).params(map);
        yunStringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    // optInt gives 0 when Code is missing, which sends such a response to the
                    // failure branch.
                    final int code = jsonObject.optInt("Code");
                    final String msg = jsonObject.optString("Msg");
                    final String data = jsonObject.optString("Data");
                    if (code == 2000) {
                        CommonProgressDialog.Close();
                        // On success the refund number from Data goes to RefundMsgActivity as
                        // fundNo, and this screen is finished.
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("fundNo", data);
                        startActivity(mContext, RefundMsgActivity.class, bundle);
                        finish();
                    } else {
                        CommonProgressDialog.Close();
                        // Each failure replaces mRefundDialog with a new dialog whose only button
                        // dismisses it.
                        mRefundDialog = new RefundDialog(RefundTuikuanActivity.this, R.style.dianfu_full_window_dialog, msg, new RefundDialog.BtnClickListener() {
                            @Override
                            public void btnNO() {
                                mRefundDialog.dismiss();
                            }
                        });
                        window = mRefundDialog.getWindow();
                        window.setGravity(Gravity.CENTER);//可以在此设置显示的位置
                        mRefundDialog.show();
                        mRefundDialog.setCanceledOnTouchOutside(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonProgressDialog.Close();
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

    private boolean isValide() {
        // ET_1 and ET_2 must already be set by onClick when this runs.
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(this, "交易订单号不能为空！");
            return false;
        }
        if (ET_2 == null || "".equals(ET_2)) {
            T.showShort(this, "退款金额不能为空！");
            return false;
        }
        // Only these four exact spellings of zero are refused here.
        if (ET_2.equals("0") || ET_2.equals("0.") || ET_2.equals("0.0") || ET_2.equals("0.00")) {
            T.showShort(this, "请输入正确的金额！");
            return false;
        }
        // Compared as doubles. An amount equal to the order total passes; only a larger one is
        // refused. Without an order total from the lookup only the server checks the amount.
        if (Amount == null) {
            return true;
        }
        // Example: with Amount "10.5", entering "10.50" passes and "10.51" is refused with the
        // greater-than-order toast.
        Double dianfu_price = Double.parseDouble(ET_2);
        Double order_price = Double.parseDouble(Amount);
        if (dianfu_price > order_price) {
            T.showShort(this, "退款金额不能大于订单金额！");
            return false;
        }
        return true;
    }

}
