/*
 * Shows one refund's details, fetched by the refund number passed in the "fundNo" extra. For users
 * whose type is "2" it also offers a button that prints a receipt through AidlUtil. onCreate binds
 * the views, sends a signed GET when extras exist, and initializes the printer. On success the
 * callback fills the text views and keeps the response's DataBean, which the print handler reads.
 * btn_login finishes and returns to MainActivity.
 */
package com.dorritor.pharmacy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.RefundMsgBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundMsgActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private Button btn_login;
    private Button btn_right;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_18;
    private TextView tv_14;
    private TextView tv_66;
    /**
     * Read from the "fundNo" extra and sent to the server as refundNo.
     */
    private String fundNo;
    /**
     * The receipt body, rebuilt from dataBean on each print.
     */
    private String code;
    private String order;
    /**
     * Stays null until a successful response arrives; the print handler checks it.
     */
    private RefundMsgBean.DataBean dataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refundmsg);
        exitCode=5;
        TV_CENTER="退款详情";
        ib_left= findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        // btn_right is only looked up and shown for type "2"; for other users it stays null and
        // never receives clicks.
        if (User.getInstance(mContext).getType().equals("2")) {
            btn_right= findViewById(R.id.btn_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("补打小票");
            btn_right.setTextColor(Color.WHITE);
            btn_right.setOnClickListener(this);
        }
        tv_1= findViewById(R.id.tv_1);
        tv_2= findViewById(R.id.tv_2);
        tv_3= findViewById(R.id.tv_3);
        tv_4= findViewById(R.id.tv_4);
        tv_5= findViewById(R.id.tv_5);
        tv_6= findViewById(R.id.tv_6);
        tv_7= findViewById(R.id.tv_7);
        tv_8= findViewById(R.id.tv_8);
        tv_18= findViewById(R.id.tv_18);
        tv_14= findViewById(R.id.tv_14);
        tv_66= findViewById(R.id.tv_66);
        btn_login= findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Without extras no request is sent and every field stays blank; the dialog opens only
        // when a request goes out and is closed in both callbacks.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fundNo=b.getString("fundNo");
            CommonProgressDialog.Show(this, "", "加载中");
            getrefundorder(fundNo);
        } ;
        // The printer is initialized once here, before any print.
        AidlUtil.getInstance().initPrinter();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();

                break;

            case R.id.btn_right:
                // nothing to print until the refund details have loaded
                if (dataBean == null) {
                    break;
                }
                // Each field gets a label on its own line. The cashier line joins phone and true
                // name with "/", and the amount gets the 元 suffix.
                code =
                        "商户名称： " + dataBean.getMerchantName() + "\n"
                                + "门店名称： " +   dataBean.getStoreName() + "\n"
                                + "退款单号： " +   dataBean.getRefundNo() + "\n"
                                + "商户单号： " +   dataBean.getOrderNo() + "\n"
                                + "平台单号： " + dataBean.getTradeNo() +"\n"
                                 + "退款金额： " + dataBean.getApplyAmount()+ "元\n"
                                + "收银员："  + "   "+dataBean.getPhone() + "/" + dataBean.getTrueName() +"\n"
                                + "退款时间： " + dataBean.getRefundSuccessTime() +"\n"
                                + "退款类型： " + dataBean.getPlatform();
                // The title is printed at size 30, the body at 23 and the footer at 21. print3Line
                // is called once after the title and three times at the end.
                AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t示例支付退款小票" , 30f, true, false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().printText(code, 23f, true, false);
                AidlUtil.getInstance().printText("\n技术支持： 示例软件", 21f, false, false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();

                break;

            case R.id.btn_login:
                finish();
                // Finishes this screen and starts MainActivity.
                startActivity(RefundMsgActivity.this,MainActivity.class,null);

                break;

            default:
                break;
        }
    };


    private void getrefundorder(String refundNo) {
        Map<String, String> params = new HashMap<>();
        params.put("refundNo", refundNo);
        // The signature covers the same map sent as query parameters, so it is computed after
        // refundNo is put.
        String token = Common.getSignToken(params);
        LogUtil.e("sign==", token);

        OkGo.<String>get("https://testapi.payment.example/order/getrefundorder")
                .tag(this)
                .headers("Sign", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.e("上传结果",result);
                        CommonProgressDialog.Close();

                        try {
                            JSONObject object=new JSONObject(result);
                            // A missing Code reads as 0 and falls to the else branch, which shows
                            // Msg.
                            int resultCode=object.optInt("Code");
                            String msg=object.optString("Msg");
                            // On 2000 the same body is parsed again into RefundMsgBean. dataBean
                            // is stored before the views are filled, so printing works from then
                            // on.
                            if (resultCode == 2000) {
                                RefundMsgBean bean= JSON.parseObject(result,RefundMsgBean.class);
                                dataBean=bean.getData();
                                tv_1.setText("退款成功");
                                // tv_2 shows Amount and tv_66 shows ApplyAmount, each with 元
                                // appended. tv_1 always reads 退款成功 on success.
                                tv_2.setText(bean.getData().getAmount()+"元");
                                tv_3.setText(bean.getData().getMerchantName());
                                tv_4.setText(bean.getData().getOrderNo());
                                tv_5.setText(bean.getData().getTradeNo());
                                tv_6.setText(bean.getData().getRefundSuccessTime());
                                tv_7.setText(bean.getData().getPlatform());
                                tv_8.setText(bean.getData().getPhone() + "/" +bean.getData().getTrueName());
                                tv_18.setText(bean.getData().getStoreName());
                                tv_14.setText(bean.getData().getRefundNo());
                                tv_66.setText(bean.getData().getApplyAmount()+"元");
                            }else{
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
                        // The dialog is closed on failure too, so it never outlives the request.
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

}
