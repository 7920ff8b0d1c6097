/*
 * Runs a cashier payment flow: an amount typed on a custom number keypad becomes a cents string,
 * is sent as a pre-order, and the returned order number is paired with a customer payment code
 * read on a scanner screen. Confirming on the keypad calls productorder, whose reply stores
 * OrderNo and calls startQrCode; the scan result arrives in onActivityResult, which opens a
 * blocking MyContDialog and calls pay with the scanned code and OrderNo. pay then opens
 * OrderMsgActivity and finishes, shows a RefundDialog with the server message, or on code 1012
 * hands off to orderInfo, which keeps querying the order through orderInfoMessage until its status
 * reads "1". The fields OrderNo and mMyContDialog carry state across these asynchronous steps, so
 * pay and the order queries expect the dialog to exist already. Which scanner opens and how its
 * result is read both depend on the stored user type, "4" or "2".
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.king.zxing.CaptureActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.DetailBean;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.bean.XiaDanBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.MyContDialog;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.EditextAc;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.KeyboardUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyKeyBoardView;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private ClearEditText et_shoukuan;
    private MyKeyBoardView keyboard_view;
    private KeyboardUtil keyboardUtil;
    /**
     * Holds the window of whichever dialog was shown last; it is only used to centre that dialog.
     */
    private Window window;
    private CircleImageView iv_paiming_head;
    private TextView tv_wode_name,tv_wode_phone;
    /**
     * Amount in cents as a digit string, written when the confirm key is pressed and passed to
     * productorder.
     */
    private String intNumber;
    /**
     * Trimmed field text that the cents value is computed from; it is only written on confirm.
     */
    private String ET_shoukuan;
    /**
     * Shared request code for both scanner screens; onActivityResult compares against it for
     * either user type.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * Order number from the pre-order reply; it stays null until productorder succeeds, and pay
     * and orderInfo send it on.
     */
    private String OrderNo;
    /**
     * Waiting dialog created in onActivityResult and dismissed by the callbacks in pay, orderInfo
     * and orderInfoMessage, which therefore need it to have been created first.
     */
    private MyContDialog mMyContDialog;
    private RefundDialog mRefundDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        exitCode = 2;
        TV_CENTER = "收款";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        et_shoukuan = findViewById(R.id.et_shoukuan);
        keyboard_view = findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(PayActivity.this,true);
        // Key presses from the custom keyboard view go to the listener below, which edits the
        // amount field directly.
        keyboard_view.setOnKeyboardActionListener(listener);
        EditextAc.setPricePoint(et_shoukuan);
        keyboardUtil.attachTo(et_shoukuan);//输入框获取到数字键盘的焦点，空就是没应用
        iv_paiming_head = findViewById(R.id.iv_paiming_head);
        tv_wode_name = findViewById(R.id.tv_wode_name);
        tv_wode_phone = findViewById(R.id.tv_wode_phone);
        // The header shows the store image, store name and merchant name read from the User
        // singleton.
        Glide.with(mContext).load(User.getInstance(PayActivity.this).getImageUrl()).into(iv_paiming_head);
        tv_wode_name.setText(User.getInstance(PayActivity.this).getStoreName());
        tv_wode_phone.setText(User.getInstance(PayActivity.this).getMerchantName());
        et_shoukuan.setOnClickListener(this);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = et_shoukuan.getText();
            // Insertion and deletion both work at the cursor position, so the amount can be edited
            // in the middle as well as at the end.
            int start = et_shoukuan.getSelectionStart();
            if (primaryCode == -5) { //当输出为-5时，即按了删除键
                // With an empty field, or with the cursor at position 0, the delete key does
                // nothing.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start); //删除光标前一位的字符
                    }
                }
            } else if (primaryCode == -3) {//如果是完成，隐藏键盘
                keyboard_view.setVisibility(View.GONE); //隐藏键盘
            }
            else if (primaryCode == -4) {//确定
               // Only these exact trimmed strings are rejected as a zero or empty amount.
               String aaaa = et_shoukuan.getText().toString().trim();
               if(aaaa.equals("0") || aaaa.equals("0.") || aaaa.equals("0.0") || aaaa.equals("0.00") || aaaa.equals("")){
                   T.showShort(mContext,"请输入正确的金额！");
               }else {
                   //金额转为以分为单位的整数
                   ET_shoukuan = et_shoukuan.getText().toString().trim();
                   // Example: "12.34" times "100" gives a BigDecimal whose plain string is
                   // "1234.00".
                   BigDecimal multiply = new BigDecimal(ET_shoukuan).multiply(new BigDecimal("100"));
                   // When StringUtils.isInteger rejects the plain string, everything from the
                   // decimal point on is cut off, so "1234.00" becomes "1234"; a third decimal
                   // would be truncated, not rounded.
                   if (StringUtils.isInteger(multiply.toPlainString())) {
                       intNumber = multiply.toPlainString();
                   } else {
                       intNumber = multiply.toPlainString().substring(0, multiply.toPlainString().indexOf("."));
                   }
                   // Starts the pre-order request; the scanner opens only after its reply.
                   productorder(intNumber);
               }
            } else { //可以录入
                // Any other key code is cast to a character and inserted at the cursor, e.g. code
                // 49 inserts "1" and code 46 inserts ".".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and are left empty.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }
        @Override
        public void swipeRight() {

        }
        @Override
        public void swipeUp() {

        }
        @Override
        public void swipeLeft() {

        }
        @Override
        public void swipeDown() {

        }
        @Override
        public void onText(CharSequence text) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.et_shoukuan:
                // Tapping the field calls attachTo again, as onCreate did.
                keyboardUtil.attachTo(et_shoukuan);
                break;
        }
    }

    //启动扫码页面
    private void startQrCode() {
        // Picks the scanner by the stored user type: "4" opens the zxing CaptureActivity with
        // custom enter and exit animations, and "2" opens CodeActivity. Any other type opens
        // nothing, so the flow stops after the pre-order.
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(PayActivity.this, R.anim.in, R.anim.out);
            ActivityCompat.startActivityForResult(PayActivity.this, new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN, optionsCompat.toBundle());//最后一个参数是启动另一个页面的动画
        } else if (type.equals("2")) {
            startActivityForResult(new Intent(PayActivity.this, CodeActivity.class), REQUEST_CODE_SCAN);
        }
    }

    //拿到权限后
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 11003 is handled; if the first permission is granted the scanner
        // opens, otherwise the user gets a message.
        if (requestCode == 11003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断是否有相机权限
                startQrCode();
            } else {
                T.showShort(mContext, "请至权限中心打开本应用的相机访问权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user type must match the one startQrCode used, because each type reads its scan
        // result differently; other types ignore the result.
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            //扫码返回结果
            if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN) {
                String stringExtra = data.getStringExtra("SCAN_RESULT");
                mMyContDialog = new MyContDialog(PayActivity.this, R.style.dianfu_full_window_dialog, new MyContDialog.ClossListener() {
                    @Override
                    public void diss() {
                        mMyContDialog.dismiss();
                    }

                    @Override
                    public void diaoyong() {

                    }
                });
                window = mMyContDialog.getWindow();
                // The dialog cannot be cancelled, so it stays up until a payment callback
                // dismisses it.
                mMyContDialog.setCancelable(false);
                window.setGravity(Gravity.CENTER);
                mMyContDialog.show();
                // The scanned code and the pre-order number are sent together; OrderNo must
                // already have been set by productorder.
                pay(stringExtra, OrderNo);
            }
        } else if (type.equals("2")) {
            // CodeActivity is expected to return result code 3 with the code under "result"; other
            // result codes are ignored.
            if (requestCode==REQUEST_CODE_SCAN&&resultCode==3){
                String result = data.getStringExtra("result");
                LogUtil.e("1111111"+"=========="+result);
                mMyContDialog = new MyContDialog(PayActivity.this, R.style.dianfu_full_window_dialog, new MyContDialog.ClossListener() {
                    @Override
                    public void diss() {
                        mMyContDialog.dismiss();
                    }

                    @Override
                    public void diaoyong() {

                    }
                });
                window = mMyContDialog.getWindow();
                mMyContDialog.setCancelable(false);
                window.setGravity(Gravity.CENTER);
                mMyContDialog.show();
                pay(result,OrderNo);

            }
        }

    }

    /**
     * Creates a pre-order for Money, a cents string. When the server answers with Code 2000, it
     * saves the order number and opens the scanner.
     */
    private void productorder(String Money) {
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<下单<<<<<<<<<<<<<<<
        CommonProgressDialog.Show(mContext,"","加载中");
        // The order carries no item details: an empty list, order type "0" and an empty member
        // phone, with only the total amount filled in.
        ArrayList<DetailBean.DetailsBean> detailsBeans = new ArrayList<>();
        DetailBean mDeailBean = new DetailBean();
        mDeailBean.setTotalAmount(Money);
        mDeailBean.setOrderType("0");
        mDeailBean.setMemberPhone("");
        mDeailBean.setDetails(detailsBeans);
        String s1 = GsonUtil.GsonString(mDeailBean);
        // The body is the Gson JSON of the DetailBean. The request is tagged with this activity,
        // like every request in this class.
        PostRequest<String> post = OkGo.<String>post("https://testapi.payment.example/order/v2/preorder").tag(this);
        PostRequest<String> updeList = post.upJson(s1);
        updeList.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.e("上传结果", body);
                // The dialog closes before parsing, so a malformed body only prints a stack trace
                // and shows the user no message.
                CommonProgressDialog.Close();
                try {
                    JSONObject object = new JSONObject(body);
                    int Code = object.optInt("Code");
                    String Msg = object.optString("Msg");
                    if (Code == 2000) {
                        XiaDanBean xiaDanBean = JSON.parseObject(body, XiaDanBean.class);
                        XiaDanBean.DataBean Data = xiaDanBean.getData();
                        // OrderNo is overwritten on each successful pre-order, so a later scan
                        // pays the newest order.
                        OrderNo = Data.getOrderNo();
                        startQrCode();
                    } else {
                        // For any other Code, no order number is stored and the server's Msg is
                        // shown.
                        CommonProgressDialog.Close();
                        T.showShort(mContext, Msg);
                    }
                    CommonProgressDialog.Close();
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
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<下单<<<<<<<<<<<<<<<
    }

    /**
     * Submits the scanned payment code against an order. The second parameter, money, receives
     * OrderNo from onActivityResult; it is sent as the OrderNo field and later as the "id" extra.
     */
    private void pay(String barCode,String money) {
        Map<String ,String> parmap = new HashMap();
        parmap.put("PayCode", barCode);
        parmap.put("OrderNo", money);
        parmap.put("PayType", "0");
        // Common.getSignToken computes the signature over this map and it goes in the Sign header,
        // while the same map is sent as form parameters.
        String sign = Common.getSignToken(parmap);
        LogUtil.e("sign==",sign);
        PostRequest post = OkGo.post("https://testapi.payment.example/order/v2/orderpay").tag(this).headers("Sign",sign).params(parmap);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject object = new JSONObject(body);
                    int Code = object.optInt("Code");
                    String Msg = object.optString("Msg");
                    if (Code == 2000) {
                        // Code 2000 closes the waiting dialog and opens OrderMsgActivity with the
                        // order number as "id" and "tte" set to "2"; finishing removes this screen
                        // from the back stack.
                        mMyContDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", money);
                        bundle.putString("tte","2");
                        startActivity(mContext, OrderMsgActivity.class,bundle);
                        finish();
                    } else if(Code == 1012){
                        // Code 1012 leaves the waiting dialog open and checks the order through
                        // orderInfo with the field OrderNo, which holds the same value as money
                        // here.
                        orderInfo(OrderNo);
                    }
                    else {
                        // Every other Code closes both dialogs and shows Msg in a RefundDialog
                        // that outside touches cannot close; only its button dismisses it.
                        CommonProgressDialog.Close();
                        mMyContDialog.dismiss();
                        //弹出提示
                        mRefundDialog = new RefundDialog(mContext, R.style.dianfu_full_window_dialog, Msg, new RefundDialog.BtnClickListener() {
                            @Override
                            public void btnNO() {
                                mRefundDialog.dismiss();
                            }
                        });
                        window = mRefundDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        mRefundDialog.show();
                        mRefundDialog.setCanceledOnTouchOutside(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                // A network error closes the waiting dialog, so mMyContDialog must not be null at
                // this point.
                mMyContDialog.dismiss();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * Queries the order by number with a signed GET and routes the reply by Code and by the order
     * status.
     */
    private void orderInfo(String money) {
        Map<String ,String> parmap = new HashMap();
        parmap.put("orderno", money);
        String sign = Common.getSignToken(parmap);
        GetRequest get = OkGo.get("https://testapi.payment.example/order/getorderinfo").tag(this).headers("Sign",sign).params(parmap);
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject object = new JSONObject(body);
                    int Code = object.optInt("Code");
                    String Msg = object.optString("Msg");
                    PayBean payBean = JSON.parseObject(body, PayBean.class);
                    PayBean.DataBean data = payBean.getData();

                    if (Code == 2000) {
                        // Status "1" takes the same exit as a successful pay; any other status
                        // starts the repeated query in orderInfoMessage.
                        if (data.getOrderStatu().equals("1")) {
                            mMyContDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("id", money);
                            bundle.putString("tte","2");
                            startActivity(mContext, OrderMsgActivity.class,bundle);
                            finish();
                        } else {
                            orderInfoMessage(money);
                        }
                    } else {
                        // A Code other than 2000 closes the waiting dialog and shows Msg in a
                        // RefundDialog.
                        mMyContDialog.dismiss();
                        //弹出提示
                        mRefundDialog = new RefundDialog(mContext, R.style.dianfu_full_window_dialog, Msg, new RefundDialog.BtnClickListener() {
                            @Override
                            public void btnNO() {
                                mRefundDialog.dismiss();
                            }
                        });
                        window = mRefundDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        mRefundDialog.show();
                        mRefundDialog.setCanceledOnTouchOutside(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                mMyContDialog.dismiss();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * Runs the same query and handling as orderInfo, except that any status other than "1" calls
     * this method again at once, with no delay or retry limit. Querying goes on until status "1",
     * a Code other than 2000, or a network error ends it.
     */
    private void orderInfoMessage(String money) {
        Map<String ,String> parmap = new HashMap();
        parmap.put("orderno", money);
        String sign = Common.getSignToken(parmap);
        GetRequest get = OkGo.get("https://testapi.payment.example/order/getorderinfo").tag(this).headers("Sign",sign).params(parmap);
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject object = new JSONObject(body);
                    int Code = object.optInt("Code");
                    String Msg = object.optString("Msg");
                    PayBean payBean = JSON.parseObject(body, PayBean.class);
                    PayBean.DataBean data = payBean.getData();

                    if (Code == 2000) {
                        if (data.getOrderStatu().equals("1")) {
                            mMyContDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("id", money);
                            bundle.putString("tte","2");
                            startActivity(mContext, OrderMsgActivity.class,bundle);
                            finish();
                        } else {
                            // The repeat call is made from inside the callback, so each new
                            // request starts only after the previous reply has arrived.
                            orderInfoMessage(money);
                        }
                    } else {
                        mMyContDialog.dismiss();
                        //弹出提示
                        mRefundDialog = new RefundDialog(mContext, R.style.dianfu_full_window_dialog, Msg, new RefundDialog.BtnClickListener() {
                            @Override
                            public void btnNO() {
                                mRefundDialog.dismiss();
                            }
                        });
                        window = mRefundDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        mRefundDialog.show();
                        mRefundDialog.setCanceledOnTouchOutside(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                mMyContDialog.dismiss();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }
}
