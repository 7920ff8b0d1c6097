/*
 * Runs a self-service checkout screen: products are looked up on the server by barcode and
 * collected in allData, with nameList holding their product ids so a repeat scan raises a line's
 * count instead of adding a row. Codes come either from et_1, debounced through handler and
 * delayRun, or from TiaoXingMaDialog. After each change, statistics recomputes the line count and
 * total, saves the total to User and shows it divided by 100. Separately, initPayFace starts the
 * WeChat face-pay chain that ends with AuthInfo from the server. btn_1 and btn_2 post the order
 * through productorder, then open the face-pay or payment-code screen with the returned order
 * fields.
 */
package com.dorritor.pharmacy.large;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.ListViewAdapter;
import com.dorritor.pharmacy.bean.DetailBean;
import com.dorritor.pharmacy.bean.ListViewBean;
import com.dorritor.pharmacy.bean.XiaDanBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.TiaoXingMaDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品
 */
public class AddCommodityActivity extends BaseActivity implements View.OnClickListener {

    private TextView left, right, tv_2, tv_3;
    private LinearLayout ll_1;
    private EditText et_1;
    private ListView lv_1;
    private ImageView tv_1;
    private Button btn_1, btn_2;
    private ListViewAdapter adapter;
    private ListViewBean listViewBean;
    private String content;
    /**
     * Cart lines shown by lv_1 through adapter; new products are inserted at index 0, so the
     * latest new scan appears first.
     */
    List<ListViewBean> allData = new ArrayList<>();
    /**
     * Order line payload sent by productorder; it is rebuilt from allData on every order.
     */
    List<DetailBean.DetailsBean> detailBeans = new ArrayList<>();
    /**
     * Product ids of the lines in allData, kept in step by the barcode callback and childDelete;
     * it only decides whether a scan adds a row or bumps a count.
     */
    List<String> nameList = new ArrayList<>();
    private String OutTradeNo; //订单号
    private String AppId; //公众号id
    private String MchId; //商户号
    private String SubMchId; //子商户号
    private String StoreId; //门店id
    private String TotalFee; //总金额
    /**
     * rawdata comes from the face-pay SDK and AuthInfo from the server; amunt is the display total
     * set by statistics and passed on to the face-pay screen.
     */
    private String rawdata, AuthInfo, Amount, amunt;
    private Bundle bundle;
    /**
     * Created on the main thread, so delayRun is posted back to the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Face-pay parameters filled after a successful face-pay order; the same map is reused, so
     * each order overwrites its keys before it is put into the Intent.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcommodity);
        exitCode = 2;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        left = findViewById(R.id.left);
        left.setOnClickListener(this);
        right = findViewById(R.id.right);
        right.setOnClickListener(this);
        ll_1 = findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        et_1 = findViewById(R.id.et_1);
        lv_1 = findViewById(R.id.lv_1);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        btn_2 = findViewById(R.id.btn_2);
        btn_2.setOnClickListener(this);
        // Starts the face-pay chain early so AuthInfo can be ready before btn_1 is pressed; since
        // onResume follows onCreate, the chain runs twice on first launch.
        initPayFace();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the init, rawdata and auth-info chain each time the screen comes back to the
        // front, for example after a payment screen closes.
        initPayFace();
    }

    private void init() {
        // The row callbacks change the same bean objects held in allData, so statistics sees the
        // new counts without any copying.
        adapter = new ListViewAdapter(this, allData, new ListViewAdapter.ModifyCountInterface() {
            @Override
            public void doIncrease(int position, ListViewBean goods) {
                int count = goods.getNumber();
                count++;
                goods.setNumber(count);
                adapter.notifyDataSetChanged();
                statistics();
            }

            @Override
            public void doDecrease(int position, ListViewBean goods) {
                int count = goods.getNumber();
                // A count never drops below 1 here; taking a product out goes through childDelete
                // instead.
                if (count > 1) {
                    count--;
                    goods.setNumber(count);
                    adapter.notifyDataSetChanged();
                    statistics();
                } else {
                    T.showShort(mContext, "不能再减了！");
                }
            }

            @Override
            public void childDelete(ListViewBean goods) {
                allData.remove(goods);
                // Removing the id keeps nameList in step with allData, so a later scan of the same
                // code adds a fresh line with count 1.
                nameList.remove(goods.getProductId());
                adapter.notifyDataSetChanged();
                statistics();
            }
        });
        lv_1.setAdapter(adapter);

        // Sets the first visibility of tv_1 and lv_1 from allData's state before anything is
        // scanned.
        setState();
        et_1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Kept in a field so delayRun reads the text as it stands when it fires, not when
                // it was posted.
                content = text.toString().trim();
                //延迟200ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 200);
            }
        });
    }

    private void setState() {
        // tv_1 and lv_1 are switched as a pair, so only one of them is visible at a time.
        if (IsNull.isNullOrEmpty(allData)) {
            tv_1.setVisibility(View.GONE);
            lv_1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.VISIBLE);
            lv_1.setVisibility(View.GONE);
        }
    }

    /**
     * 监听延迟线程
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            //在这里调用服务器的接口，获取数据
            LogUtil.e("content==" + content);
            // Typed text and dialog codes both end in getproductbybarcode, so they share the same
            // add-or-increment rules.
            if (IsNull.isNullOrEmpty(content)) {
                getproductbybarcode(content);

            }
        }
    };

    @Override
    public void onClick(View v) {
        Amount = "1";
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The dialog's confirmed barcode takes the same lookup path as typed text.
                TiaoXingMaDialog tiaoXingMaDialog = new TiaoXingMaDialog(mContext, R.style.dianfu_full_window_dialog, new TiaoXingMaDialog.BtnClickListener() {
                    @Override
                    public void btnOk(String barcode) {
                        getproductbybarcode(barcode);
                    }
                });
                tiaoXingMaDialog.getWindow().setGravity(Gravity.CENTER);
                tiaoXingMaDialog.show();
                tiaoXingMaDialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.btn_1: //人脸支付
                if (IsNull.isNullOrEmpty(allData)) {
                    if (AuthInfo == null || AuthInfo.isEmpty()) {
                        T.showShort(mContext, "人脸支付初始化中，请稍后再试！");
                        initPayFace();
                        break;
                    }
                    // The order total is read back from User, where statistics last saved it as an
                    // integer string; "1" selects the face-pay branch in productorder.
                    productorder(User.getInstance(mContext).getTotalPrice(), "1");
                } else {
                    T.showShort(mContext, "请先添加商品！");
                }
                break;
            case R.id.btn_2: //付款码支付
                if (IsNull.isNullOrEmpty(allData)) {
                    // "2" selects the payment-code branch, which needs no AuthInfo.
                    productorder(User.getInstance(mContext).getTotalPrice(), "2");
                } else {
                    T.showShort(mContext, "请先添加商品！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 人脸支付初始化
     **/

    private void initPayFace() {
        // An empty map is passed, so the SDK is initialised with no extra options.
        Map<String, Object> initinfo = new HashMap<String, Object>();
        WxPayFace.getInstance().initWxpayface(this, initinfo, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // Failures are only printed; AuthInfo stays as it was until onResume or btn_1
                // starts the chain again.
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                final String return_msg = (String) info.get("return_msg");
                LogUtil.e("TAG", "response info :: " + return_code + " | " + return_msg);

                if (return_code == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息: " + return_msg).printStackTrace();
                    return;
                }
                LogUtil.e("TAG", "调用返回成功");
                // rawdata is requested only after a SUCCESS return_code, so the SDK calls always
                // run in this order.
                getWxpayfaceRawdata();

            }
        });
    }

    /**
     * 获取Rawdata
     **/
    private void getWxpayfaceRawdata() {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                final String return_msg = (String) info.get("return_msg");
                // rawdata must be non-null, as well as a SUCCESS code, for the chain to continue.
                rawdata = info.get("rawdata") == null ? null : info.get("rawdata").toString();
                if (return_code == null || rawdata == null || !return_code.equals("SUCCESS")) {
                    new RuntimeException("调用返回非成功信息,return_msg:" + return_msg + "   ").printStackTrace();
                    return;
                }
                // The SDK's rawdata is exchanged on the server for the AuthInfo that face pay
                // needs.
                getsigninfo(rawdata);

            }
        });
    }

    /**
     * 获取人脸AuthInfo
     **/
    private void getsigninfo(String rawdata) {
        Map<String, String> params = new HashMap<>();
        params.put("RawData", rawdata);
        LogUtil.e("rawdata=======" + rawdata);
        // The Sign header is computed from the same params map that is sent, so the two must stay
        // identical.
        String sign = Common.getSignToken(params);
        PostRequest<String> post = OkGo.<String>post("https://testapi.shop.example/wx/getwxpayfaceauthinfos")
                .tag(this)
                .headers("Sign", sign)
                .params(params);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String data2 = response.body();
                LogUtil.e("上传结果", data2);
                try {
                    JSONObject json = new JSONObject(data2);
                    int Code = json.optInt("Code");
                    String Msg = json.optString("Msg");
                    // 2000 is the success code checked by every response handler here.
                    if (Code == 2000) {
                        AuthInfo = json.optString("Data");
                        // AuthInfo stays null until this succeeds; until then btn_1 places no
                        // face-pay order and starts the chain again.
                        User.getInstance(mContext).saveAuthInfo(AuthInfo);
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, Msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed and leaves AuthInfo unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure only closes the dialog and shows a toast; AuthInfo is left as
                // it was.
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * 根据条码获取商品
     **/
    private void getproductbybarcode(final String barcode) {
        // Shows the loading dialog; success, error and server-error paths below all close it.
        CommonProgressDialog.Show(mContext, "", "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("barcode", barcode);
        LogUtil.e("barcode======" + barcode);
        String body = Common.getSignToken(params);
        LogUtil.e("sign==", body);
        GetRequest<String> get = OkGo.<String>get("https://testapi.shop.example/product/getproductbybarcode")
                .tag(this)
                .headers("Sign", body)
                .params(params);
        // OkGo delivers these callbacks on the main thread, which lets them change allData and the
        // views directly.
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data2 = response.body();
                LogUtil.e("上传结果", data2);
                CommonProgressDialog.Close();
                try {
                    JSONObject json = new JSONObject(data2);
                    int Code = json.optInt("Code");
                    String Msg = json.optString("Msg");
                    JSONObject Data = json.optJSONObject("Data");
                    if (Code == 2000) {
                        listViewBean = GsonUtil.GsonToBean(Data.toString(), ListViewBean.class);
                        if (IsNull.isNullOrEmpty(listViewBean)) {
                            // A new product id becomes a fresh line at the top with count 1.
                            if (!nameList.contains(listViewBean.getProductId())) {
                                LogUtil.e("hhh2222==" + allData.size());
                                listViewBean.setNumber(1);
                                allData.add(0, listViewBean);
                                nameList.add(listViewBean.getProductId());
                                statistics();
                            } else {
                                LogUtil.e("hhh11==" + allData.size());
                                // On a repeat scan the new bean from the server replaces the
                                // stored one at the same index with the old count plus one, so
                                // count 2 becomes 3 and the server's latest price is used.
                                for (int i = 0; i < allData.size(); i++) {
                                    if (allData.get(i).getProductId().equals(listViewBean.getProductId())) {
                                        listViewBean.setNumber(allData.get(i).getNumber() + 1);
                                        allData.set(i, listViewBean);
                                    }
                                }
                                statistics();
                            }
                            adapter.notifyDataSetChanged();
                            // Clearing et_1 fires afterTextChanged, which queues delayRun again
                            // with empty content.
                            et_1.setText("");
                            setState();
                        }
                    } else {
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
    }

    /**
     * 计算及统计计算显示
     ***/
    public void statistics() {
        double totalPrice = 0;
        int totalCount = 0;
        for (int i = 0; i < allData.size(); i++) {
            // Reuses the listViewBean field as the loop variable, so afterwards it holds the last
            // line in allData rather than the last scanned product.
            listViewBean = allData.get(i);
            // totalCount counts lines, not units: two lines with counts 3 and 1 show "2".
            totalCount++;
            // Each line adds price times count; for example outPrice 250 with number 2 adds 500.
            totalPrice += listViewBean.getOutPrice() * listViewBean.getNumber();
        }
        //显示计算结果
        tv_2.setText("总计:" + totalCount + "件");
        // The total is cast to int and saved; productorder later reads it back as TotalAmount.
        User.getInstance(mContext).saveTotalPrice("" + (int) totalPrice);
        // The shown amount is the total divided by 100, so 500 displays as 5.0; amunt keeps the
        // same text for the face-pay screen.
        double a = totalPrice / 100;
        amunt = "" + a;
        tv_3.setText("应付金额：￥" + a);
        if (!IsNull.isNullOrEmpty(allData)) {
            setState();
        }
    }

    private void productorder(String TotalAmount, final String pay) {
        CommonProgressDialog.Show(mContext, "", "加载中");
        // 每次下单按当前商品列表重新生成明细
        detailBeans.clear();
        for (int i = 0; i < allData.size(); i++) {
            String productId = allData.get(i).getProductId();
            int number = allData.get(i).getNumber();
            int outPrice = allData.get(i).getOutPrice();
            // Each line amount is number times outPrice, the same product statistics adds up, so
            // the lines sum to the saved total when it was saved after the last change.
            int Amount = Integer.valueOf(number) * Integer.valueOf(outPrice);
            DetailBean.DetailsBean detailsBean = new DetailBean.DetailsBean();
            detailsBean.setNumber("" + number);
            detailsBean.setAmount(Amount);
            detailsBean.setProductId("" + productId);
            detailBeans.add(detailsBean);
        }
        DetailBean detailBean = new DetailBean();
        detailBean.setTotalAmount(TotalAmount);
        detailBean.setDetails(detailBeans);
        // The order goes out as a JSON body, without the Sign header used by the two lookups.
        String json = GsonUtil.GsonString(detailBean);
        PostRequest<String> postRequest = OkGo.<String>post("https://testapi.shop.example/order/productorder")
                .tag(this)
                .upJson(json);
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String data2 = response.body();
                LogUtil.e("上传结果", data2);
                CommonProgressDialog.Close();
                try {
                    JSONObject json = new JSONObject(data2);
                    int Code = json.optInt("Code");
                    String Msg = json.optString("Msg");
                    if (Code == 2000) {
                        // The body is parsed again with fastjson into XiaDanBean for the order
                        // fields; the JSONObject above only supplies Code and Msg.
                        XiaDanBean xiaDanBean = JSON.parseObject(data2, XiaDanBean.class);
                        OutTradeNo = xiaDanBean.getData().getOrderNo();
                        AppId = xiaDanBean.getData().getAppId();
                        MchId = xiaDanBean.getData().getMchId();
                        StoreId = xiaDanBean.getData().getStoreId();
                        TotalFee = xiaDanBean.getData().getTotalFee() + "";
                        SubMchId = xiaDanBean.getData().getSubMchId();
                        User.getInstance(mContext).saveAppId(AppId);
                        // Face pay: the SDK parameters plus AuthInfo go to
                        // WeiXinRensLianPayActivity both as separate extras and inside the map
                        // extra.
                        if (pay.equals("1")) {
                            map.put("appid", AppId);
                            map.put("mch_id", MchId);
                            map.put("store_id", StoreId);
                            map.put("out_trade_no", OutTradeNo);
                            map.put("total_fee", TotalFee);
                            map.put("face_authtype", "FACEPAY");
                            map.put("ask_face_permit", "0");
                            map.put("sub_mch_id", SubMchId);
                            // This is the AuthInfo from getsigninfo, which was non-empty when
                            // btn_1 let the order through.
                            map.put("authinfo", AuthInfo);
                            Intent intent = new Intent(mContext, WeiXinRensLianPayActivity.class);
                            intent.putExtra("OutTradeNo", OutTradeNo);
                            intent.putExtra("AppId", AppId);
                            intent.putExtra("MchId", MchId);
                            intent.putExtra("StoreId", StoreId);
                            intent.putExtra("AuthInfo", AuthInfo);
                            intent.putExtra("Amount", amunt);
                            // HashMap is Serializable, so the whole map travels in the Intent.
                            intent.putExtra("map", map);
                            startActivity(intent);
                        } else {
                            // Every other pay value takes the payment-code path: a spoken prompt,
                            // then only the order number is passed to WeiXinPayCodesActivity.
                            TtsTool.getInstance().speak("请出示付款码");
                            bundle = new Bundle();
                            bundle.putString("OrderNo", OutTradeNo);
                            startActivity(mContext, WeiXinPayCodesActivity.class, bundle);
                        }
                    } else {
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
    }
}
