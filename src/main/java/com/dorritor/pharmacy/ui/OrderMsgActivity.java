/*
 * Shows one order's details fetched by order number, and lets type "2" users reprint the receipt
 * on the device printer. The order number and the tte flag come from the launching intent.
 * onCreate shows a loading dialog and starts the request; its success callback fills the text
 * views and item list and stores the order data that the reprint button reads. The tte flag also
 * decides the back behaviour and whether the pay button shows.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyListView;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_99;
    /**
     * id is the order number from the intent; tte selects the back behaviour; code and order hold
     * the receipt text and order number built at reprint time.
     */
    private String id, tte, code, order;
    private ImageButton ib_left;
    private Button btn_right, btn_login;
    private OrderMsgAdapter adapter;
    private MyListView lv_1;
    private List<OrderInfoBean.DataBean.DetailsBean> dataList;
    /**
     * Order data from the last successful request; it stays null until then, and the reprint case
     * checks for that.
     */
    private OrderInfoBean.DataBean dataBean;
    private TextView tv_xinxi;
    private LinearLayout ll_l1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymsg);
        TV_CENTER = "订单详情";
        ib_left = this.findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        // Only type "2" users get the reprint button; for other types btn_right is never looked up
        // or given a listener.
        if (User.getInstance(mContext).getType().equals("2")) {
            btn_right = findViewById(R.id.btn_right);
            //右键显示
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("补打小票");
            btn_right.setTextColor(0xFFFFFFFF);
            btn_right.setOnClickListener(this);
        }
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
        Bundle extras = getIntent().getExtras();
        // Without extras, no request is made and no loading dialog is shown.
        if (extras != null) {
            id = extras.getString("id");
            tte = extras.getString("tte");
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
        // The printer is initialised here, before any reprint tap can reach the print calls.
        AidlUtil.getInstance().initPrinter();
        ll_l1 = findViewById(R.id.ll_l1);
        //ListView
        lv_1 = findViewById(R.id.lv_1);
        // tte "1" hides the pay button and sets exitCode 3. Any other value shows the pay button
        // and sets exitCode 66.
        if (tte.equals("1")) {
            //隐藏
            btn_login.setVisibility(View.GONE);
            exitCode = 3;
        } else {
            //显示
            btn_login.setVisibility(View.VISIBLE);
            btn_login.setOnClickListener(this);
            exitCode = 66;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // Both branches finish this screen, but only when tte is not "1" does it also
                // reopen MainActivity.
                if (tte.equals("1")) {
                    finish();
                } else {
                    finish();
                    BaseActivity.startActivity(mContext, MainActivity.class, null);
                }
                break;
            case R.id.btn_login:
                Window window = getWindow();
                // Colours the status bar before opening PayActivity.
                window.setStatusBarColor(0xFF4A87BD);//修改状态栏颜色
                BaseActivity.startActivity(mContext, PayActivity.class, null);
                break;
            case R.id.btn_right:
                // A reprint tapped before the details have loaded prints nothing.
                if (dataBean == null) {
                    break;
                }
                String a = "商户名称： " + dataBean.getMerchantName() + "\n";
                String g = "门店名称： " + dataBean.getStoreName() + "\n";
                String b = "商户单号： " + dataBean.getOrderNo() + "\n";
                String c = "平台单号： " + dataBean.getTradeNo() + "\n";
                String d = "支付金额： " + dataBean.getAmount() + "元\n";
                String e = "收银员：   " + dataBean.getPhone() + "/" + dataBean.getName() + "\n";
                String f = "交易时间： " + dataBean.getPayTime() + "\n";
                String k = "支付类型： " + dataBean.getPayType() + "\n";
                // Joins the eight labelled lines in this order: merchant, store, merchant order
                // number, platform trade number, amount, cashier phone/name, pay time and pay
                // type.
                code = a + g + b + c + d + e + f + k;
                order = dataBean.getOrderNo();
                String ta = "\n" + order;
                // Print order: title at size 30, a separator, the order lines at 23, a QR code of
                // the order number, the number again as text, then the support line at 21 and
                // three final print3Line calls.
                AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t示例收银小票",30.0F,true,false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().printText(code,23.0F,true,false);
                AidlUtil.getInstance().printQr(order,14,0);
                AidlUtil.getInstance().printText(ta,23.0F,true,false);
                AidlUtil.getInstance().printText("\n技术支持： 示例科技有限公司",21.0F,false,false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();
                break;
        }
    }

    /**
     * 获取订单详情
     *
     * @param id 订单号
     */
    private void shopmsg(String id) {
        Map<String, String> map = new HashMap<>();
        // The order number is the only parameter, and it is signed into the Sign header just as in
        // the other requests.
        map.put("orderno", id);
        String token = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.example/order/getorderinfo")
                .tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();//关闭加载框
                        String There = response.body();
                        LogUtil.e("上传结果", There);
                        try {
                            JSONObject jsonObject = new JSONObject(There);
                            // optInt gives 0 when Code is missing, so such a reply falls to the
                            // toast branch, which shows an empty message if Msg is missing too.
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                // After the code check the body is parsed a second time into the
                                // typed bean, whose data block fills the views and serves later
                                // reprints.
                                OrderInfoBean bean = JSON.parseObject(There, OrderInfoBean.class);
                                dataBean = bean.getData();
                                tv_2.setText("￥" + dataBean.getAmount() + "元");
                                tv_3.setText(dataBean.getMerchantName());
                                tv_4.setText(dataBean.getOrderNo());
                                tv_5.setText(dataBean.getTradeNo());
                                tv_6.setText(dataBean.getPayTime());
                                tv_7.setText(dataBean.getPayType());
                                tv_8.setText(dataBean.getPhone() + "/" + dataBean.getName());
                                tv_99.setText(dataBean.getStoreName());
                                dataList = bean.getData().getDetails();
                                // With items, the list and a summary are shown; for example, 3
                                // items with amount 12.50 give "共3件商品  总计¥ 12.50". An empty or
                                // missing list hides the items block.
                                if (dataList != null && dataList.size() != 0) {
                                    adapter = new OrderMsgAdapter(mContext, dataList);
                                    lv_1.setAdapter(adapter);
                                    tv_xinxi.setText("共" + dataList.size() + "件商品  总计¥ " + dataBean.getAmount());
                                } else {
                                    ll_l1.setVisibility(View.GONE);
                                }
                            } else {
                                CommonProgressDialog.Close();//关闭加载框
                                T.showShort(OrderMsgActivity.this, Msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; the views stay as they were,
                            // and the loading dialog was already closed above.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a failed request the loading dialog closes and a network-failure
                        // toast appears; dataBean stays null, so a reprint then does nothing.
                        CommonProgressDialog.Close();//关闭加载框
                        T.showShort(OrderMsgActivity.this, "网络请求失败！");

                    }
                });
    }
}
