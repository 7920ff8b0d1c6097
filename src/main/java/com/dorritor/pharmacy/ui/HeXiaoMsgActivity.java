/*
 * Scans a code as soon as the screen opens, loads the service-package order it names, shows the
 * package, the patient and the detail items, and lets the user send the ClearUp request for it.
 * The scan callback in onCreate parses the scan result as JSON, stores its Data value in the
 * shared Id field, shows the progress dialog, fires getpagest and then builds the list adapter.
 * getpagest fills the header views and hands the detail list to that adapter, and the button
 * handler calls hexiao with Id. hexiao shows a two-button result dialog that either opens the
 * order details screen with the Data the server returned, or scans again, which replaces Id and
 * reloads through getpagest.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.zxing.client.android.MNScanManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.OrderServiceMsgBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.recyclerutils.RecyclerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the back button and btn_login share onClick, which
 * dispatches on the clicked view's id.
 */
public class HeXiaoMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private ImageView image;
    private RecyclerView lv_list;
    private LinearLayout ll_l1;
    /**
     * Created only by setAdapter, after a successful first scan; getpagest's success path calls
     * setNewData on it, so it must exist before a load response arrives.
     */
    private CommonRecyclerAdapter<OrderServiceMsgBean.DataBean.DetailsBean> mAdapter;
    /**
     * The empty list the adapter is first built on; getpagest replaces this reference with the
     * response's details, and the new list reaches the adapter only through setNewData.
     */
    private List<OrderServiceMsgBean.DataBean.DetailsBean> dataList = new ArrayList<>();
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_msg;
    private TextView tv_state;
    private TextView tv_price;
    private TextView tv_username;

    private CircleImageView iv_paiming_head;
    /**
     * Package image URL from the last successful load; a null or empty value makes the view load a
     * local mipmap instead.
     */
    private String ImageUrl;
    /**
     * Data value of the most recent successful scan, from onCreate or from either rescan in
     * hexiao's dialogs; onClick passes it to hexiao, and it stays null until a scan parses.
     */
    private String Id;

    private Button btn_login;
    /**
     * Holds the result dialog hexiao built last; every ClearUp response overwrites it with a new
     * one.
     */
    private CommonAlertDialog mCommonAlertDialog;

    /**
     * Binds the views, sets the inherited exitCode and TV_CENTER fields, shows btn_login, and
     * opens the scanner at once, so nothing is loaded until the scan callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderservice_msg);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        image = findViewById(R.id.image);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        TV_CENTER = "核销信息";
        ll_l1 = findViewById(R.id.ll_l1);
        tv_name = findViewById(R.id.tv_name);
        iv_paiming_head = findViewById(R.id.iv_paiming_head);
        tv_address = findViewById(R.id.tv_address);
        tv_sex = findViewById(R.id.tv_sex);
        tv_username = findViewById(R.id.tv_username);
        tv_msg = findViewById(R.id.tv_msg);
        tv_state = findViewById(R.id.tv_state);
        tv_price = findViewById(R.id.tv_price);

        btn_login = findViewById(R.id.btn_login);
        // The button is made visible before any scan, so it can be pressed while Id is still null.
        btn_login.setVisibility(View.VISIBLE);
        btn_login.setOnClickListener(this);

        lv_list = findViewById(R.id.mRecyclerView);

        // result code: 0 = scan succeeded, 1 = scan failed, 2 = scan dismissed
        MNScanManager.startScan(mContext, (requestCode, resultIntent) -> {
            switch (requestCode) {
                case 1: {
                    // The scanner's error text is shown as is and the screen stays open with no
                    // order loaded and no adapter built.
                    String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_ERROR");
                    T.showShort(mContext, result);
                    break;
                }
                case 0: {
                    String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                    try {
                        // The scan result must be a JSON object; anything else throws
                        // JSONException, which is only printed, so Id keeps its old value and no
                        // request is sent.
                        JSONObject aa = new JSONObject(result);
                        // SacnType is only logged, so every scan type takes the same path; for
                        // example {"SacnType":"a","Data":"42"} sets Id to "42" and requests
                        // GetByItem with id=42.
                        String SacnType = aa.optString("SacnType");
                        Id = aa.optString("Data");
                        LogUtil.e("aa======" + result);
                        LogUtil.e("SacnType======" + SacnType);
                        LogUtil.e("Data======" + Id);
                        // The progress dialog opened here is closed by getpagest's success or
                        // error callback, never by this block.
                        CommonProgressDialog.Show(HeXiaoMsgActivity.this, "", "加载中");
                        getpagest(Id);
                        // setAdapter runs right after the request is queued; OkGo delivers the
                        // response later on the main thread, so the adapter exists by the time
                        // onSuccess calls setNewData.
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    finish();
                    break;
                }
            }

        });
    }

    /**
     * Builds a new adapter over the current dataList on each call and attaches it to lv_list
     * through RecyclerManager; only the initial scan path calls it, and rescans reuse this
     * adapter.
     */
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<OrderServiceMsgBean.DataBean.DetailsBean>(dataList) {
            @Override
            public int setLayoutId(int i) {
                return R.layout.adapter_list_service;
            }

            @Override
            public void onBind(RecyclerViewHolder recyclerViewHolder, final int i, OrderServiceMsgBean.DataBean.DetailsBean dataDetailsBean) {
                recyclerViewHolder.setText(R.id.tv_fueuname, dataDetailsBean.getName());
                recyclerViewHolder.setText(R.id.tv_msg, dataDetailsBean.getDescription());
                recyclerViewHolder.setText(R.id.tv_number, dataDetailsBean.getNumberStr());

                // The state is dereferenced by equals without a null check, so every detail item
                // must carry a state or binding the row throws.
                String stock = dataDetailsBean.getState();
                TextView tv_type = (TextView) recyclerViewHolder.getView(R.id.tv_type);
                // Only the exact string 未完成 gets the first colour; any other state, including an
                // empty one, gets the second.
                if (stock.equals("未完成")) {
                    tv_type.setTextColor(0xFFF32828);
                } else {
                    tv_type.setTextColor(0xFF28A4F3);
                }
                recyclerViewHolder.setText(R.id.tv_type, stock);
            }
        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, 1);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * Loads one order by id with a signed GET; a Code of 2000 fills the package header, the
     * patient block and the detail list, and any other Code shows the server's Msg. It is called
     * from the initial scan and from the rescans in both hexiao dialogs.
     */
    private void getpagest(String Data) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", Data);
        // The Sign header is computed from the same map that is sent as query parameters, so every
        // parameter must be put into paramsMap before getSignToken is called.
        String SIGN = Common.getSignToken(paramsMap);

        OkGo.<String>get("https://testapi.backend.example/ServicePackageOrder/GetByItem")
                .tag(this)
                .headers("Sign", SIGN)
                .params(paramsMap)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closing first dismisses the dialog on every success path, whether or not
                        // the body parses.
                        CommonProgressDialog.Close();
                        String nickname = response.body();
                        LogUtil.e("上传结果", nickname);
                        try {
                            JSONObject jsonObject = new JSONObject(nickname);
                            // optInt yields 0 when Code is missing, so a body without Code takes
                            // the branch that shows Msg.
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                // The body is parsed twice, with org.json above for Code and Msg
                                // and with fastjson here into the bean; every getData() chain
                                // below assumes Data, ServicePackage and Patient are present.
                                OrderServiceMsgBean mOrderServicetMsgBean = JSON.parseObject(nickname, OrderServiceMsgBean.class);

                                tv_name.setText(mOrderServicetMsgBean.getData().getServicePackage().getName());  //套餐名称
                                // Concatenating with an empty string turns getMoney()'s result
                                // into text before it reaches setText.
                                tv_price.setText(mOrderServicetMsgBean.getData().getServicePackage().getMoney() + ""); //套餐价钱
                                tv_msg.setText(mOrderServicetMsgBean.getData().getServicePackage().getDetail()); //套餐描述
                                tv_state.setText(mOrderServicetMsgBean.getData().getServicePackage().getStateStr()); //套餐状态 未完成  或 完成
                                ImageUrl = mOrderServicetMsgBean.getData().getServicePackage().getImage(); //套餐图片
                                // A null or empty image URL loads the kongbai mipmap, so a reload
                                // without an image still replaces whatever the view showed before.
                                if (ImageUrl != null && !ImageUrl.equals("")) {
                                    Glide.with((Activity) mContext).load(ImageUrl).into(image);
                                } else {
                                    Glide.with((Activity) mContext).load(R.mipmap.kongbai).into(image);
                                }

                                /**  患者信息*/
                                String avatar = mOrderServicetMsgBean.getData().getPatient().getPatientHeadImage();
                                // Same fallback for the patient avatar, using the logo mipmap when
                                // no URL is given.
                                if (avatar != null && !avatar.equals("")) {
                                    Glide.with((Activity) mContext).load(avatar).into(iv_paiming_head);
                                } else {
                                    Glide.with((Activity) mContext).load(R.mipmap.logo).into(iv_paiming_head);
                                }
                                tv_username.setText(mOrderServicetMsgBean.getData().getPatient().getTrueName());//用户名

                                int sex = mOrderServicetMsgBean.getData().getPatient().getSex(); //性别
                                int age = mOrderServicetMsgBean.getData().getPatient().getAge();// 年龄
                                String phone = mOrderServicetMsgBean.getData().getPatient().getPhone();// 手机号
                                // Sex 0 leaves the gender label out, 1 gives 男 and any other value
                                // gives 女; for example sex 2, age 30, phone p shows 女  |  30岁  |
                                // p.
                                if (sex == 0) {
                                    tv_sex.setText("  |  " + age + "岁" + "  |  " + phone);
                                } else if (sex == 1) {
                                    tv_sex.setText("男" + "  |  " + age + "岁" + "  |  " + phone);
                                } else {
                                    tv_sex.setText("女" + "  |  " + age + "岁" + "  |  " + phone);
                                }
                                tv_address.setText(mOrderServicetMsgBean.getData().getPatient().getAddress());// 地址

                                /** 套餐详情列表*/

                                dataList = mOrderServicetMsgBean.getData().getDetails();

                                // ll_l1 and lv_list are always switched as a pair, one visible and
                                // the other gone, and setNewData runs only in the second branch.
                                if (!IsNull.isNullOrEmpty(dataList)) {
                                    lv_list.setVisibility(View.GONE);
                                    ll_l1.setVisibility(View.VISIBLE);
                                } else {
                                    ll_l1.setVisibility(View.GONE);
                                    lv_list.setVisibility(View.VISIBLE);
                                    mAdapter.setNewData(dataList);
                                }
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;

            /*核销*/
            case R.id.btn_login:
                if (IsNull.isNullOrEmpty(Id)) {
                    hexiao(Id);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the ClearUp GET for the given id, signed the same way as getpagest, and answers with a
     * dialog whose title depends on whether Code is 2000 and whose message is the server's Msg.
     * Both dialogs offer the same two actions: open the order details with the returned Data, or
     * scan again.
     */
    private void hexiao(String Data) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", Data);
        String SIGN = Common.getSignToken(paramsMap);

        OkGo.<String>get("https://testapi.backend.example/ServicePackageOrder/ClearUp")
                .tag(this)
                .headers("Sign", SIGN)
                .params(paramsMap)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // This Data is the response's Data field, not the scanned id, and it
                            // is the value handed to the details screen under the Id key.
                            String Data = jsonObject.optString("Data");

                            if (Code == 2000) {
                                // The success and failure dialogs differ only in their title
                                // string and in how their rescan handles a dismissed scan.
                                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog, new String[]{"核销成功", Msg, "订单详情", "继续核销"}, new CommonAlertDialog.BtnClickListener() {
                                    @Override
                                    public void btnOK() {
                                        finish();
                                        // CLEAR_TOP makes Android remove the activities above an
                                        // existing instance of the details screen in the task
                                        // instead of stacking a second copy.
                                        Intent intent = new Intent(mContext, OrderServiceMsgctivity.class);
                                        intent.putExtra("Id", Data);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(intent, 1);
                                    }

                                    @Override
                                    public void btnNO() {
                                        // This rescan handles only results 0 and 1, so a dismissed
                                        // scan leaves the screen open with the previous order
                                        // still shown.
                                        MNScanManager.startScan(mContext, (requestCode, resultIntent) -> {
                                            switch (requestCode) {
                                                case 1: {
                                                    String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_ERROR");
                                                    T.showShort(mContext, result);
                                                    break;
                                                }
                                                case 0: {
                                                    String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                                                    try {
                                                        JSONObject aa = new JSONObject(result);
                                                        String SacnType = aa.optString("SacnType");
                                                        // This local Data hides the response's Data; it
                                                        // becomes Id, the code the next write-off clears.
                                                        String Data = aa.optString("Data");
                                                        Id = Data;
                                                        LogUtil.e("aa======" + result);
                                                        LogUtil.e("SacnType======" + SacnType);
                                                        LogUtil.e("Data======" + Data);
                                                        // The reload goes straight to getpagest without the
                                                        // progress dialog or a new adapter, so the adapter
                                                        // from the first scan receives the new details.
                                                        getpagest(Data);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    break;
                                                }
                                            }
                                        });
                                    }
                                });
                                mCommonAlertDialog.show();
                            } else {
                                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                                        new String[]{"核销失败", Msg, "订单详情", "继续核销"}, new CommonAlertDialog.BtnClickListener() {
                                            @Override
                                            public void btnOK() {
                                                finish();
                                                Intent intent = new Intent(mContext, OrderServiceMsgctivity.class);
                                                intent.putExtra("Id", Data);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivityForResult(intent, 1);
                                            }

                                            @Override
                                            public void btnNO() {
                                                // This rescan also handles result 2 and finishes the
                                                // screen when the scan is dismissed, as onCreate
                                                // does.
                                                MNScanManager.startScan(mContext, (requestCode, resultIntent) -> {
                                                    switch (requestCode) {
                                                        case 1: {
                                                            String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_ERROR");
                                                            T.showShort(mContext, result);
                                                            break;
                                                        }
                                                        case 0: {
                                                            String result = resultIntent.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                                                            try {
                                                                JSONObject aa = new JSONObject(result);
                                                                String SacnType = aa.optString("SacnType");
                                                                String Data = aa.optString("Data");
                                                                Id = Data;
                                                                LogUtil.e("aa======" + result);
                                                                LogUtil.e("SacnType======" + SacnType);
                                                                LogUtil.e("Data======" + Data);
                                                                // As in the success dialog, Id is replaced before
                                                                // the reload, so the next click on btn_login works
                                                                // with the newly scanned value.
                                                                getpagest(Data);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            break;
                                                        }
                                                        case 2: {
                                                            finish();
                                                            break;
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                mCommonAlertDialog.show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON lands here, and no result dialog is shown
                            // for that request.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request shows no result dialog, so neither the details screen
                        // nor a rescan is offered and Id is unchanged.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
