/*
 * Shows one service package order: the package, the patient, and a list of detail rows with their
 * usage state. The order is chosen by the "Id" extra that the order list passes in. onCreate binds
 * the views, starts a signed GET for that id, then builds the adapter over an empty list. The
 * asynchronous response fills the text and image views and may replace the adapter's data. The
 * top-right button opens Cancelctivity with the same id under "orderId".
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.OrderServiceMsgBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceMsgctivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left;
    private Button btn_right;
    private RecyclerView lv_list;
    private ImageView image;
    /**
     * Id comes from the launching intent and is reused by the top-right button. ImageUrl keeps the
     * package image URL from the last successful response.
     */
    private String ImageUrl, Id;
    private CommonRecyclerAdapter<OrderServiceMsgBean.DataBean.DetailsBean> mAdapter;
    private LinearLayout ll_l1;

    private TextView tv_name, tv_address, tv_msg, tv_state, tv_username, tv_price, tv_sex;
    /**
     * Starts as an empty list so the adapter has something to bind before the response arrives; a
     * successful response reassigns it.
     */
    private List<OrderServiceMsgBean.DataBean.DetailsBean> dataList = new ArrayList<>();
    private CircleImageView iv_paiming_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderservice_msg);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        image = findViewById(R.id.image);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("核销记录");
        btn_right.setTextColor(0xffffffff);
        btn_right.setOnClickListener(this);

        TV_CENTER = "服务详情";
        ll_l1 = findViewById(R.id.ll_l1);
        tv_name = findViewById(R.id.tv_name);
        iv_paiming_head = findViewById(R.id.iv_paiming_head);
        tv_address = findViewById(R.id.tv_address);
        tv_sex = findViewById(R.id.tv_sex);
        tv_username = findViewById(R.id.tv_username);
        tv_msg = findViewById(R.id.tv_msg);
        tv_state = findViewById(R.id.tv_state);
        tv_price = findViewById(R.id.tv_price);
        lv_list = findViewById(R.id.mRecyclerView);

        Intent intent = getIntent();
        // Without an intent, no request is made and the views keep their layout defaults. Id stays
        // null in that case, so the button then passes null on.
        if (intent != null) {
            Id = intent.getStringExtra("Id");
            // The dialog is shown before the request so the callback can close it on success,
            // server error or network failure.
            CommonProgressDialog.Show(this, "", "加载中");
            getpagest(Id);
        }
        // The request is asynchronous, so mAdapter exists before the response callback calls
        // setNewData on it.
        setAdapter();
    }


    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<OrderServiceMsgBean.DataBean.DetailsBean>(dataList) {
            @Override
            public int setLayoutId(int type) {
                return R.layout.adapter_list_service;
            }

            @Override
            public void onBind(RecyclerViewHolder holder, final int position, OrderServiceMsgBean.DataBean.DetailsBean item) {

                holder.setText(R.id.tv_fueuname, item.getName());
                holder.setText(R.id.tv_msg, item.getDescription());
                holder.setText(R.id.tv_hexiaonumber, item.getUserdNumber());
                holder.setText(R.id.tv_number, item.getNumberStr());
                String state = item.getState();

                TextView textView = (TextView) holder.getView(R.id.tv_type);
                // The colour is chosen before the text is set. Only the 未完成 state gets the first
                // colour; any other state gets the second.
                if (state.equals("未完成")) {

                    textView.setTextColor(0xFFF32828);
                } else {
                    textView.setTextColor(0xFF28A4F3);
                }
                holder.setText(R.id.tv_type, state);

            }
        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, 1);
        lv_list.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_left:
                finish();
                break;

            case R.id.btn_right:
                // The verification-record screen gets the same order id under a different key,
                // "orderId".
                Intent intent = new Intent(mContext,Cancelctivity.class);
                intent.putExtra("orderId",Id);
                startActivityForResult(intent, 1);
                break;

        }
    }


    //  获取基本信息
    private void getpagest(String Id) {

        // The signature covers only this one id parameter, and the same map is then sent as the
        // query parameters.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", Id);
        String signMD5 = Common.getSignToken(map);
        // Tagging the request with this activity lets it be cancelled through OkGo by that tag.
        OkGo.<String>get("https://testapi.pharmacy.example/ServicePackageOrder/Get")//
                .tag(this)//
                .headers("Sign", signMD5)//
                .params(map)//
                .execute(new StringCallback() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(Response<String> response) {
                        // Closed first so that every outcome, including a parse failure, dismisses
                        // the dialog.
                        CommonProgressDialog.Close();
                        //请求结果
                        final String result = response.body();
                        LogUtil.e("上传结果", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("Code");
                            String msg = object.optString("Msg");
                            // Only code 2000 fills the screen. Any other code, including a missing
                            // Code that optInt turns into 0, shows Msg as a toast.
                            if (code == 2000) {

                                OrderServiceMsgBean itemBeans = JSON.parseObject(result, OrderServiceMsgBean.class);
                                tv_name.setText(itemBeans.getData().getServicePackage().getName());
                                // Appending "" turns the money value into a String before it is
                                // passed to setText.
                                tv_price.setText(itemBeans.getData().getServicePackage().getMoney() + "");
                                tv_msg.setText(itemBeans.getData().getServicePackage().getDetail());
                                tv_state.setText(itemBeans.getData().getServicePackage().getStateStr());
                                //服务包图片
                                ImageUrl = itemBeans.getData().getServicePackage().getImage();
                                // A null or empty package image URL falls back to the kongbai
                                // mipmap. Both Glide calls cast mContext, so it must be an
                                // Activity.
                                if (ImageUrl != null && !ImageUrl.equals("")) {
                                    Glide.with((Activity) mContext)
                                            .load(ImageUrl)
                                            .into(image);
                                } else {
                                    Glide.with((Activity) mContext)
                                            .load(R.mipmap.kongbai)
                                            .into(image);
                                }

                                // 患者头像
                                String ImageUrl = itemBeans.getData().getPatient().getPatientHeadImage();
                                // The local ImageUrl shadows the field, so the field keeps the
                                // package image URL while this one holds the patient avatar,
                                // falling back to the logo mipmap.
                                if (ImageUrl != null && !ImageUrl.equals("")) {
                                    Glide.with((Activity) mContext)
                                            .load(ImageUrl)
                                            .into(iv_paiming_head);
                                } else {
                                    Glide.with((Activity) mContext)
                                            .load(R.mipmap.logo)
                                            .into(iv_paiming_head);
                                }

                                String patien = "  |  ";
                                tv_username.setText(itemBeans.getData().getPatient().getTrueName());
                                int userSex = itemBeans.getData().getPatient().getSex();
                                int userAge = itemBeans.getData().getPatient().getAge();
                                String userIphone = itemBeans.getData().getPatient().getPhone();
                                // Sex 1 is labelled 男 and sex 0 gets no label; any other value is
                                // labelled 女. For example, sex 1 and age 30 give "男  |  30岁  |  "
                                // followed by the phone string.
                                if (userSex == 0) {
                                    tv_sex.setText(patien + userAge + "岁" + patien + userIphone);
                                } else if (userSex == 1) {
                                    tv_sex.setText("男" + patien + userAge + "岁" + patien + userIphone);
                                } else {
                                    tv_sex.setText("女" + patien + userAge + "岁" + patien + userIphone);
                                }

                                tv_address.setText(itemBeans.getData().getPatient().getAddress());
                                // After this reassignment, dataList is no longer the list the
                                // adapter was built on. Any rows therefore reach the adapter only
                                // through setNewData.
                                dataList = itemBeans.getData().getDetails();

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
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e1) {
                            // A body that is not valid JSON only shows a toast, so every view
                            // keeps whatever it showed before.
                            e1.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure closes the dialog and shows a toast; the views keep
                        // their layout defaults.
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }


                });


    }

}
