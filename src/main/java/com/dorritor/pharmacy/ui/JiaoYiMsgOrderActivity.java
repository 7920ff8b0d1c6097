/*
 * Shows the details of one order whose number arrives in the "OrderNo" Intent extra, fetched from
 * the order-info endpoint. onCreate binds the views, makes several sections visible, hides
 * btn_login and then starts shopmsg. The callback fills the text views from the parsed order data.
 * If the order has detail rows, the callback also lists them through OrderMsgAdapter and adds a
 * count-and-total line. A failed request, a reply with another Code or an unparsable body closes
 * the progress dialog and shows a short toast.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.OrderMsgAdapter;
import com.dorritor.pharmacy.bean.OrderInfoBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyListView;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多订单详情界面
 */
public class JiaoYiMsgOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private LinearLayout ll_100;
    private LinearLayout ll_1000;
    private RelativeLayout rl_99;
    private LinearLayout ll_999;
    private TextView tv_11, tv_122;
    private TextView tv_9;
    private TextView tv_2, tv_3, tv_99, tv_999;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8, tv_22, tv_88, tv_33;
    private MyListView lv_1;
    private LinearLayout ll_l1;
    private TextView tv_xinxi;
    private OrderMsgAdapter adapter;
    private Button btn_login;
    private String OrderNo;
    /**
     * Detail rows of the loaded order; stays null until a reply with Code 2000 arrives.
     */
    private List<OrderInfoBean.DataBean.DetailsBean> dataList;
    /**
     * Order data from the last reply with Code 2000; the summary line reuses its amount.
     */
    private OrderInfoBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymsg);
        TV_CENTER = "订单详情";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_8 = findViewById(R.id.tv_8);
        tv_99 = findViewById(R.id.tv_99);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_xinxi = findViewById(R.id.tv_xinxi);
        rl_99 = findViewById(R.id.rl_99);
        rl_99.setVisibility(View.VISIBLE);
        tv_999 = findViewById(R.id.tv_999);
        ll_100 = findViewById(R.id.ll_100);
        ll_100.setVisibility(View.VISIBLE);
        ll_1000 = findViewById(R.id.ll_1000);
        ll_1000.setVisibility(View.VISIBLE);
        ll_999 = findViewById(R.id.ll_999);
        ll_999.setVisibility(View.VISIBLE);
        tv_11 = findViewById(R.id.tv_11);
        tv_9 = findViewById(R.id.tv_9);
        tv_22 = findViewById(R.id.tv_22);
        tv_88 = findViewById(R.id.tv_88);
        tv_122 = findViewById(R.id.tv_122);
        tv_33 = findViewById(R.id.tv_33);
        tv_11.setText("微信单号");
        // Hidden here, so the btn_login branch of onClick runs only if the button is made visible
        // again.
        btn_login.setVisibility(View.GONE);
        exitCode = 3;
        // With no extras, no request is made and no dialog is shown, so the text views keep their
        // layout contents.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            OrderNo = bundle.getString("OrderNo");
            CommonProgressDialog.Show(this, "", "加载中");

            //获取订单详情
            shopmsg(OrderNo);

        }
        // Found after shopmsg starts; only the response callback reads ll_l1 and lv_1.
        ll_l1 = findViewById(R.id.ll_l1);
        lv_1 = findViewById(R.id.lv_1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                // Changes the window's status bar colour before launching PayActivity with no
                // extras.
                getWindow().setStatusBarColor(0xFF4A87BD);
                startActivity(mContext, PayActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * 查询订单详情
     *
     * @param OrderNo 订单号
     */
    private void shopmsg(String OrderNo) {
        Map<String, String> params = new HashMap<>();
        // The order number is the only parameter, so the signature is computed over orderno alone.
        params.put("orderno", OrderNo);
        String Sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/order/getorderinfo")
                .tag(this)
                .headers("Sign", Sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String message = response.body();
                        LogUtil.e("上传结果", message);
                        try {
                            JSONObject obj = new JSONObject(message);
                            int Code = obj.optInt("Code");
                            String Msg = obj.optString("Msg");//提示信息
                            // Any other code, including a missing Code read as 0 by optInt, shows
                            // the server's Msg instead.
                            if (Code == 2000) {
                                OrderInfoBean info = JSON.parseObject(message, OrderInfoBean.class);
                                dataBean = info.getData();
                                // Amounts are concatenated as returned with no formatting, so an
                                // amount of 12.5 shows as ￥12.5元.
                                tv_2.setText("￥" + dataBean.getAmount() + "元");

                                tv_3.setText(dataBean.getMerchantName());

                                tv_4.setText(dataBean.getOrderNo());

                                tv_5.setText(dataBean.getTradeNo());

                                tv_6.setText(dataBean.getPayTime());

                                tv_7.setText(dataBean.getPayType());

                                tv_88.setText(dataBean.getCouponCount());

                                // Phone and name are joined by a slash into one line.
                                tv_8.setText(dataBean.getPhone() + "/" + dataBean.getName());

                                tv_99.setText(dataBean.getStoreName());

                                tv_999.setText("￥" + dataBean.getRealAmount() + "元");

                                tv_9.setText("￥ " + dataBean.getServiceAmount());

                                tv_122.setText("¥ " + dataBean.getCouponAmount());

                                //处理底部商品列表信息
                                dataList = info.getData().getDetails();
                                // A null or empty detail list hides ll_l1. Otherwise a new adapter
                                // is built, and tv_xinxi sums it up: 3 rows with amount 30 give
                                // 共3件商品  总计¥ 30.
                                if (null == dataList || dataList.size() == 0) {
                                    ll_l1.setVisibility(View.GONE);
                                } else {
                                    adapter = new OrderMsgAdapter(mContext, dataList);
                                    lv_1.setAdapter(adapter);
                                    tv_xinxi.setText("共" + dataList.size() + "件商品  总计¥ " + dataBean.getAmount());
                                }

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(JiaoYiMsgOrderActivity.this, Msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON prints the stack trace and shows a toast.
                            e.printStackTrace();
                            T.showShort(JiaoYiMsgOrderActivity.this, "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request only closes the dialog and shows a toast; the text
                        // views keep their layout contents.
                        CommonProgressDialog.Close();
                        T.showShort(JiaoYiMsgOrderActivity.this, "网络请求失败！");
                    }
                });
    }


}
