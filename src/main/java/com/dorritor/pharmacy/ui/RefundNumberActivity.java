/*
 * Collects an order number and a refund amount, checks them, turns the amount into a whole number
 * of hundredths and sends a signed GET refund request. onClick reads both fields into ET_1 and
 * ET_2 before isValide runs, so validation sees the text as it was at the click. refund then reads
 * the fields again. A response Code of 2000 passes the returned Data to RefundMsgActivity as
 * fundNo and closes this screen. Any other code shows the server's Msg in a RefundDialog.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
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

public class RefundNumberActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_login;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ImageButton ib_left;
    /**
     * Trimmed text of et_1 and et_2, refreshed on every click and again at the start of refund.
     */
    private String ET_1;
    private String ET_2;
    /**
     * Failure dialog from the last rejected refund, kept so that its own button and onError can
     * dismiss it.
     */
    private RefundDialog mRefundDialog;
    private Window window;
    /**
     * Amount actually sent: the typed value times 100, as digits with no decimal point.
     */
    private String intNumber;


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
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // The amount field gets EditextAc's price-point setup, but refund still parses whatever
        // text it holds with BigDecimal.
        EditextAc.setPricePoint(et_2);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch because isValide works only on ET_1 and ET_2 and
        // never reads the views itself.
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                if (isValide()) {
                    // The progress dialog opened here is closed in every branch of the request
                    // callbacks.
                    CommonProgressDialog.Show(mContext, "", "退款中！");
                    refund();
                }
                break;
        }
    }

    private void refund() {
        ET_1 = et_1.getText().toString().trim();
        ET_2 = et_2.getText().toString().trim();
        // Example: "12.34" times 100 gives 1234.00, whose plain string "1234.00" takes the else
        // branch and becomes "1234". A third decimal is dropped, not rounded: "1.235" gives
        // 123.500 and then "123".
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
        // The sign covers exactly the entries in map at this point, and the same map becomes the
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
                    // optInt gives 0 when Code is missing, so such a response takes the failure
                    // branch.
                    final int code = jsonObject.optInt("Code");
                    final String msg = jsonObject.optString("Msg");
                    final String data = jsonObject.optString("Data");
                    if (code == 2000) {
                        CommonProgressDialog.Close();
                        Bundle bundle = new Bundle();
                        bundle.putString("fundNo", data);
                        // The refund number from Data reaches RefundMsgActivity under the key
                        // fundNo. finish removes this form so that back does not return to it.
                        startActivity(mContext, RefundMsgActivity.class, bundle);
                        finish();
                    } else {
                        CommonProgressDialog.Close();
                        // Each failure builds a new dialog and overwrites mRefundDialog. Its only
                        // button just dismisses it.
                        mRefundDialog = new RefundDialog(RefundNumberActivity.this, R.style.dianfu_full_window_dialog, msg, new RefundDialog.BtnClickListener() {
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
                // A dialog left over from an earlier rejected attempt is dismissed before the
                // error toast.
                if (mRefundDialog != null) {
                    mRefundDialog.dismiss();
                }
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    private boolean isValide() {
        // ET_1 and ET_2 come from onClick, so isValide must run after they are assigned there.
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(this, "交易订单号不能为空！");
            return false;
        }
        if (ET_2 == null || "".equals(ET_2)) {
            T.showShort(this, "退款金额不能为空！");
            return false;
        }
        // Only these four exact spellings of zero are refused here. Any other text goes on to
        // refund.
        if (ET_2.equals("0") || ET_2.equals("0.") || ET_2.equals("0.0") || ET_2.equals("0.00")) {
            T.showShort(this, "请输入正确的金额！");
            return false;
        }
        return true;
    }
}
