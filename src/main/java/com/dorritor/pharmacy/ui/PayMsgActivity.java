/*
 * Shows the details of a paid order, passed in as a serialized PayBean.DataBean under the "data"
 * extra, and builds the same details into receipt text. Users of type "2" also get a reprint
 * button that prints that text through AidlUtil, with a barcode and QR code of the order number.
 * The bottom button closes this screen and opens PayActivity for a new payment.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.util.AidlUtil;
import com.dorritor.pharmacy.util.User;

public class PayMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_login;
    private TextView tv_1,tv_3, tv_2
            ,tv_4,tv_5,tv_6,tv_7,tv_8,tv_99;
    /**
     * Receipt body built once in onCreate, so a reprint always prints the values from launch.
     */
    private String code;
    private Button btn_right;
    /**
     * Order number encoded in the barcode and QR code and printed as text at the end of the
     * reprint.
     */
    private String order;
    private String ss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymsg);
        exitCode = 2;
        TV_CENTER = "订单详情";

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        String type = User.getInstance(mContext).getType();
        // Only type "2" shows and wires the reprint button; for other types btn_right stays null
        // and gets no listener here.
        if(type.equals("2")) {
            btn_right = findViewById(R.id.btn_right);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("补打小票");
            btn_right.setTextColor(Color.WHITE);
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
        Intent intent = getIntent();
        // The extra must be present, because its fields are read straight away.
        PayBean.DataBean data = (PayBean.DataBean) intent.getSerializableExtra("data");
        tv_2.setText("￥"+data.getAmount()+"元");
        tv_3.setText(data.getMerchantName());
        tv_4.setText(data.getOrderNo());
        tv_5.setText(data.getTradeNo());
        tv_6.setText(data.getPayTime());
        tv_7.setText(data.getPayType());
        tv_99.setText(data.getStoreName());
        // The cashier is shown as phone/name, the same format the receipt uses.
        tv_8.setText(data.getPhone()+"/"+data.getName());
        order = data.getOrderNo();

        String code1 ="商户名称： "+data.getMerchantName()+"\n";
        String code2 ="门店名称： "+data.getStoreName()+"\n";
        String code3 ="商户单号： "+data.getOrderNo()+"\n";
        String code4 ="平台单号： "+data.getTradeNo()+"\n";
        String code5 ="收款金额： "+data.getAmount()+"元"+"\n";
        String code6 ="收银员：   "+data.getPhone()+"/"+data.getName()+"\n";
        String code7 ="交易时间： "+data.getPayTime()+"\n";
        String code8 ="支付类型： "+data.getPayType()+"\n";
        code = code1+code2+code3+code4+code5+code6+code7+code8;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                // finish() does not end this method, so the status bar colour is still set and
                // PayActivity still starts.
                finish();
                getWindow().setStatusBarColor(0xff4A87BD);
                startActivity(this, PayActivity.class,null);
                break;
            case R.id.btn_right:
                // The printer is initialised before each reprint. The calls print in order: title,
                // separator, body, barcode, QR code, order number, support line, then three
                // separators to finish.
                AidlUtil.getInstance().initPrinter();
                AidlUtil.getInstance().printText("\t\t\t\t\t\t\t\t\t\t\t\t"+"示例商户收银小票", 30f,true,false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().printText(code,23f,true,false);

                AidlUtil.getInstance().printBarCode(order,7,180,6,0);
                AidlUtil.getInstance().printQr(order, 14, 0);

                AidlUtil.getInstance().printText("\n"+order, 23f, true, false);
                AidlUtil.getInstance().printText("\n技术支持： 示例技术服务商",21f,false,false);
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();
                AidlUtil.getInstance().print3Line();
                break;
        }
    }
}
