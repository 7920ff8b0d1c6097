/*
 * Shows one store's details read-only. onCreate wires the title bar, reads the store id from the
 * launching Intent, shows a progress dialog and calls shopmsg. shopmsg fetches the store with a
 * signed GET and fills the image, five disabled text fields, the opening-hours line and the photo
 * grid. setAdapter runs after the request starts, but OkGo posts the callback to the main thread,
 * so it cannot run before onCreate returns and mAdapter exists. The edit button passes the same id
 * to BianJiShopActivity.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dorritor.pharmacy.bean.ImageBean1;
import com.dorritor.pharmacy.bean.ShopMsgBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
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
 * 商家信息
 */
public class ShopMsgActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private ImageView img;
    /**
     * Read-only store fields, filled in order with name, number, address, contact name and contact
     * phone.
     */
    private ClearEditText tv_1,tv_2,tv_3,tv_4,tv_5;
    private Button btn_login,btn_right;
    private TextView tv_time;
    private RecyclerView mRecyclerView;
    /**
     * Store id from the launching Intent's "id" extra; sent as storeid and passed on to the edit
     * screen.
     */
    private String id;
    /**
     * Backing list for mAdapter; shopmsg appends one ImageBean1 per image URL to it.
     */
    private List<ImageBean1> dataList = new ArrayList<>();
    private CommonRecyclerAdapter<ImageBean1> mAdapter;
    /**
     * Raw image URLs from the response, replaced by the server's list on each success.
     */
    private List<String> imageList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmsg);
        exitCode = 3;
        TV_CENTER = "门店信息";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        img = findViewById(R.id.img);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("编辑");
        // Opaque white text (ARGB 0xffffffff) for the edit button.
        btn_right.setTextColor(0xffffffff);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        btn_right.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        tv_time = findViewById(R.id.tv_time);
        btn_login.setOnClickListener(this);
        // Hidden but still taking its layout space, since this screen only displays data.
        btn_login.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        // If getIntent returns null, no request is made, no progress dialog is shown and the
        // fields stay empty.
        if (intent!=null){
            id = intent.getStringExtra("id");
            // Closed at the start of shopmsg's onSuccess and in its onError, so every callback
            // path dismisses it.
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
        // Disabled so the ClearEditText fields act as labels; editing happens in
        // BianJiShopActivity instead.
        tv_1.setEnabled(false);
        tv_2.setEnabled(false);
        tv_3.setEnabled(false);
        tv_4.setEnabled(false);
        tv_5.setEnabled(false);
        setAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                // Started for a result with request code 8, handing over the same store id.
                Intent intent = new Intent(this,BianJiShopActivity.class);
                intent.putExtra("id",id);
                startActivityForResult(intent, 8);
                break;
        }
    }

    /**
     * Fetches one store by id. The signature is computed from the same params map that is then
     * sent, and it travels in the Sign header.
     */
    private void shopmsg(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeid", id);
        String signs = Common.getSignToken(params);
        OkGo.<String>get("https://api.shop.example/store/getstore")       // 请求方式和请求url
                .tag(this)                             // 请求的 tag, 主要用于取消对应的请求
                .headers("Sign", signs)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //移除dialog
                        CommonProgressDialog.Close();
                        //请求成功的回调
                        String body = response.body();
                        LogUtil.e("上传结果",body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt yields 0 when Code is absent, so a body without Code takes
                            // the else branch.
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                // The body is parsed twice: org.json for the status fields,
                                // fastjson into ShopMsgBean for the store data.
                                ShopMsgBean bean = JSON.parseObject(body, ShopMsgBean.class);
                                String storeImage = bean.getData().getStoreImage();
                                Glide.with(ShopMsgActivity.this).load(storeImage).into(img);
                                tv_1.setText(bean.getData().getStoreName());
                                tv_2.setText(bean.getData().getStoreNumber());
                                tv_3.setText(bean.getData().getAddress());
                                tv_4.setText(bean.getData().getContactName());
                                tv_5.setText(bean.getData().getContactPhone());
                                // Start and end times are joined with a hyphen, e.g. "8:00" and
                                // "22:00" become "8:00-22:00".
                                tv_time.setText(bean.getData().getStrStartTime()+"-"+bean.getData().getStrEndTime());
                                imageList = bean.getData().getImageList();
                                if (IsNull.isNullOrEmpty(imageList)) {
                                    for (int i = 0; i < imageList.size(); i++) {
                                        // Each URL is wrapped through ImageBean1's chained setUrl
                                        // and appended to dataList in server order.
                                        dataList.add(new ImageBean1().setUrl(imageList.get(i)));
                                    }
                                }
                                mAdapter.setNewData(dataList);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // Only org.json parse failures land here; the dialog was already
                            // closed on entry to onSuccess.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(ShopMsgActivity.this,"网络请求失败！");
                    }
                });
    }

    /**
     * Builds the photo grid. Each cell uses item_warehouse, hides its delete icon because this
     * screen cannot edit, and loads the image only when the URL is non-empty.
     */
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<ImageBean1>(dataList) {

            @Override
            public void onBind(RecyclerViewHolder holder, int itemPosition, ImageBean1 bean) {
                ImageView ib_delet = (ImageView) holder.getView(R.id.ib_delet); //删除按钮
                ib_delet.setVisibility(View.INVISIBLE);
                //设置图片
                if (!bean.getUrl().equals("")) {
                    holder.setImageByUrl(R.id.ib_1, bean.getUrl());
                }
            }

            @Override
            public int setLayoutId(int type) {
                return R.layout.item_warehouse;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the grid moves with its scrolling parent rather than
        // scrolling by itself.
        mRecyclerView.setNestedScrollingEnabled(false);
        // Two columns, laid out vertically.
        RecyclerManager.GridLayoutManager(mContext, mRecyclerView, 2, LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(mAdapter);
    }
}
