/*
 * Checkout screen that takes an amount from the intent and starts either a face payment or a
 * payment-code payment. At onCreate and at each onResume it initialises the face-pay SDK; on
 * success it asks the SDK for raw data, posts that to the server and saves the returned auth info
 * in User. Both buttons turn the amount into whole cents and call productorder, which creates a
 * pre-order. With flag "1" it opens WeiXinRenLianPayActivity with the payment fields in a map, and
 * with flag "2" it opens WeiXinPayCodeActivity with the order number. The face button acts only
 * when saved auth info is non-empty, so it depends on the chain initPayFace, getWxpayfaceRawdata
 * and getsigninfo having finished first.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.DetailBean;
import com.dorritor.pharmacy.bean.XiaDanBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayZhongActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_1;
    private TextView tv_1;
    private Button btn_2;
    private TextView tv_name;
    /**
     * Filled only on the face path and sent whole as an intent extra, which works because HashMap
     * is Serializable.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Written from inside the SDK callback, then passed straight to getsigninfo.
     */
    private String rawdata;
    private String OutTradeNo;
    private String AppId;
    private String MchId;
    private String StoreId;
    private String TotalFee;
    private String SubMchId;
    private String AuthInfo;
    private String Amount;
    private Bundle bundle;
    /**
     * The amount in cents as a string without a decimal part, computed again on every click.
     */
    private String intNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinpaizhong);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        exitCode=2;
        tv_1 = findViewById(R.id.tv_1);
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        btn_2 = findViewById(R.id.btn_2);
        btn_2.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setText("付款给：" + User.getInstance(this).getMerchantName());
        // Amount comes from the "Amount" extra; both onClick and the face-path intent use it.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            Amount = bundle.getString("Amount");
            LogUtil.e("Amount===========" + Amount);
            tv_1.setText("￥" + Amount + "元");
        }
        initPayFace();
    }
    @Override
    public void onClick(View view) {
        // Multiplying by 100 gives cents; when the string is not an integer, only the digits
        // before the dot are kept, so "12.345" becomes "1234.500" and then "1234", and the
        // fraction is dropped, not rounded.
        BigDecimal Num = new BigDecimal(Amount).multiply(new BigDecimal("100"));
        if (StringUtils.isInteger(Num.toPlainString())) {
            intNumber = Num.toPlainString();
        } else {
            intNumber = Num.toPlainString().substring(0, Num.toPlainString().indexOf("."));
        }
        switch (view.getId()) {
            case R.id.btn_1:
                AuthInfo = User.getInstance(mContext).getAuthInfo();
                // An empty saved auth info makes this button do nothing; it becomes non-empty only
                // after getsigninfo gets a 2000 reply.
                if (!AuthInfo.equals("")) {
                    // Both buttons stay unclickable until the pre-order answers, so repeated taps
                    // cannot start duplicate orders. They are made clickable again when the
                    // pre-order in productorder answers or fails.
                    btn_1.setClickable(false);
                    btn_2.setClickable(false);
                    productorder(intNumber, "1");
                }
                break;
            case R.id.btn_2:
                // The code path needs no auth info, so it always disables both buttons and
                // pre-orders.
                btn_1.setClickable(false);
                btn_2.setClickable(false);

                // Logs the cents value that productorder will send as TotalAmount.
                LogUtil.e("intNumber==========" + intNumber);
                productorder(intNumber, "2");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already ran initPayFace, so the first launch runs it twice; each later return
        // to this screen fetches fresh raw data and auth info, replacing values that
        // WeiXinPayMsgActivity cleared.
        initPayFace();
    }

    //重写系统方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕捉删除键（扫描码14）
        if ((keyCode==KeyEvent.KEYCODE_DEL)&&(event.getScanCode()==14)){
            // The screen finishes before WeiXinPayActivity starts, and false is returned for every
            // key, this one included, so each key is reported as not handled.
            finish();
            startActivity(this, WeiXinPayActivity.class, null);
        }
        return false;
    }

    private void initPayFace() {
        // No options are passed to the SDK init.
        HashMap<String, Object> params = new HashMap<>();
        WxPayFace.getInstance().initWxpayface(this, params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // A null reply ends the chain here, so no raw data is requested and the saved auth
                // info stays as it was.
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                LogUtil.e("TAG", "response info :: " + return_code + " | " + return_msg);

                if (return_code != null && return_code.equals("SUCCESS"))
                {
                    //返回成功，获取刷脸rawdata
                    LogUtil.e("TAG", "调用返回成功");
                    // The next step, raw data, is requested only after init reports SUCCESS.
                    getWxpayfaceRawdata();
                } else {
                    //返回非成功，可以查看return_msg参数，做相关日志记录。
                    new RuntimeException("调用返回非成功信息: " + return_msg).printStackTrace();
                }
            }
        });
    }
    private void getWxpayfaceRawdata() {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null)
                {
                    new RuntimeException("调用返回为空").printStackTrace();
                }else
                {
                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");
                    Object rawValue = info.get("rawdata");
                    // The value is read as Object and turned into a string with toString, so a
                    // non-String rawdata cannot cause a ClassCastException.
                    rawdata = rawValue == null ? null : rawValue.toString();
                    // All three checks must pass; a null code or null rawdata is logged like any
                    // other failure.
                    if (return_code != null && rawdata != null  &&  return_code.equals("SUCCESS"))
                    {
                        //返回成功，可以取出rawdata字段，传给远程服务器获取AuthInfo
                        getsigninfo(rawdata);
                    }else {
                        //返回非成功，可以查看return_msg参数
                        new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ").printStackTrace();
                    }
                }
            }
        });
    }

    private void getsigninfo(String rawdata) {
        Map<String, String> dic = new HashMap<>();
        dic.put("RawData", rawdata);
        LogUtil.e("rawdata=======" + rawdata);
        // As in the other requests, the Sign header comes from the same map that is sent as form
        // parameters.
        String singtoken = Common.getSignToken(dic);
        OkGo.<String>post("https://testapi.example/wx/getwxpayfaceauthinfos")
                .tag(this)
                .headers("Sign", singtoken)
                .params(dic)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject json = new JSONObject(body);
                            int msgCode = json.optInt("Code");
                            String Msg = json.optString("Msg");
                            switch (msgCode) {
                                case 2000:
                                    // The auth info is the Data field as text; it is saved in
                                    // User, and onClick and productorder both read it back from
                                    // there.
                                    AuthInfo = json.optString("Data");
                                    User.getInstance(mContext).saveAuthInfo(AuthInfo);
                                    break;

                                default:
                                    CommonProgressDialog.Close();
                                    // Any code other than 2000, including 0 when Code is missing,
                                    // only shows Msg and saves nothing.
                                    T.showShort(mContext, "" + Msg);
                                    break;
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

    private void productorder(String TotalAmount, String flag) {
        // Every outcome closes the dialog: the 2000 and default branches, the close after the
        // switch, and onError.
        CommonProgressDialog.Show(mContext, "", "加载中");
        ArrayList<DetailBean.DetailsBean> Details = new ArrayList<>();
        DetailBean detailBean = new DetailBean();
        detailBean.setTotalAmount(TotalAmount);
        // Only the total in cents varies; the order type is fixed at "0", and the member phone and
        // details list are empty.
        detailBean.setOrderType("0");
        detailBean.setMemberPhone("");
        detailBean.setDetails(Details);
        String json = GsonUtil.GsonString(detailBean);
        OkGo.<String>post("https://testapi.example/order/v2/preorder")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        CommonProgressDialog.Close();
                        try {
                            JSONObject json = new JSONObject(body);
                            int msgCode = json.optInt("Code");
                            String Msg = json.optString("Msg");
                            switch (msgCode) {
                                case 2000:
                                    XiaDanBean mXiaDanBean = JSON.parseObject(body, XiaDanBean.class);
                                    // Each field comes from the same Data object; the app id is
                                    // also saved in User, which goGuide in WeiXinPayMsgActivity
                                    // clears later.
                                    OutTradeNo = mXiaDanBean.getData().getOrderNo();
                                    AppId = mXiaDanBean.getData().getAppId();
                                    MchId = mXiaDanBean.getData().getMchId();
                                    StoreId = mXiaDanBean.getData().getStoreId();
                                    // The total fee becomes a string by concatenation, so whatever
                                    // getTotalFee returns is passed on as text in the map.
                                    TotalFee = mXiaDanBean.getData().getTotalFee() + "";
                                    SubMchId = mXiaDanBean.getData().getSubMchId();
                                    User.getInstance(mContext).saveAppId(AppId);
                                    // Auth info is read again at reply time, so the map gets the
                                    // value getsigninfo saved most recently.
                                    AuthInfo = User.getInstance(mContext).getAuthInfo();
                                    // The flag is the one passed by onClick, where "1" means the
                                    // face button and "2" the code button.
                                    if (flag.equals("1")) {
                                        map.put("appid", AppId);
                                        map.put("mch_id", MchId);
                                        map.put("store_id", StoreId);
                                        map.put("out_trade_no", OutTradeNo);
                                        map.put("total_fee", TotalFee);
                                        // These fixed values and the order fields go to
                                        // WeiXinRenLianPayActivity under the key names the
                                        // face-pay SDK reads.
                                        map.put("face_authtype", "FACEPAY");
                                        map.put("ask_face_permit", "0");
                                        map.put("sub_mch_id", SubMchId);
                                        map.put("authinfo", AuthInfo);
                                        map.put("face_code_type", "1");
                                        Intent intent = new Intent(mContext, WeiXinRenLianPayActivity.class);
                                        intent.putExtra("OutTradeNo", OutTradeNo);
                                        intent.putExtra("AppId", AppId);
                                        intent.putExtra("MchId", MchId);
                                        intent.putExtra("StoreId", StoreId);
                                        intent.putExtra("AuthInfo", AuthInfo);
                                        intent.putExtra("Amount", Amount);
                                        intent.putExtra("map", map);
                                        startActivity(intent);
                                        // The buttons become clickable again right after the next
                                        // screen starts, so this screen can be used once more on
                                        // return.
                                        btn_1.setClickable(true);
                                        btn_2.setClickable(true);
                                    } else {
                                        // The prompt is spoken before the payment-code screen
                                        // opens, and that screen gets only the order number under
                                        // "OrderNo".
                                        TtsTool.getInstance().speak("请出示付款码");
                                        bundle = new Bundle();
                                        bundle.putString("OrderNo", OutTradeNo);
                                        startActivity(mContext, WeiXinPayCodeActivity.class, bundle);
                                        btn_1.setClickable(true);
                                        btn_2.setClickable(true);
                                    }
                                    break;

                                default:
                                    // A pre-order error code closes the dialog, shows Msg and
                                    // makes both buttons clickable again without leaving the
                                    // screen.
                                    CommonProgressDialog.Close();
                                    T.showShort(mContext, "" + Msg);
                                    btn_1.setClickable(true);
                                    btn_2.setClickable(true);
                                    break;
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
                        // On a network failure the buttons become clickable again, so the user can
                        // retry the same button.
                        btn_1.setClickable(true);
                        btn_2.setClickable(true);
                    }
                });
    }
}
