/*
 * A form that creates a store from name, number, address, contact name and phone, two HH:mm
 * business-hours pickers, a location picked on TentMapActivity, and a grid of photos. Each photo
 * is uploaded as soon as it is picked. A tile in dataList keeps the local path, and imageList
 * gains a server value only when an upload returns non-empty data and the tile still exists.
 * uploadedByUri links the two, so deleting or replacing a tile removes its server value. Save
 * validates the fields and posts the form as JSON; a Code of 2000 sets result 3 and finishes.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nanchen.compresshelper.CompressHelper;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.AddShopBean;
import com.dorritor.pharmacy.bean.ImageBean;
import com.dorritor.pharmacy.bean.ImageBean1;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.recyclerutils.RecyclerManager;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShopActivity extends BaseActivity implements View.OnClickListener {



    private ImageButton ib_left;
    private ClearEditText tv_1, tv_2, tv_3, tv_4, tv_5;
    private TextView tv_6, tv_startime, tv_endtime;
    private Button btn_login, btn_right;
    private TimePickerView pvTime;
    /**
     * Copies of the field texts, refreshed at the start of every onClick; isValide and addshop
     * read these copies, not the views.
     */
    private String TV_1, TV_2, TV_3, TV_4, TV_5, TV_startime, TV_endtime;
    /**
     * Null until TentMapActivity returns result 3, and addshop sends whatever they hold.
     */
    private String Longitude,Latitude;



    /**
     * Grid tiles in display order, each holding a local photo path. A trailing tile with no photo
     * serves as the add button.
     */
    private List<ImageBean1> dataList=new ArrayList<>();
    /**
     * Server values of finished uploads, in completion order, sent as the store's image list; this
     * order can differ from the tile order.
     */
    private List<String> imageList=new ArrayList<>();
    // Local photo path to the server value recorded for it in imageList.
    private Map<String, String> uploadedByUri=new HashMap<>();
    private RecyclerView mRecyclerView;
    private CommonRecyclerAdapter<ImageBean1> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);
        exitCode=2;
        TV_CENTER="添加门店";


        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);


        tv_1= findViewById(R.id.tv_1);
        tv_2= findViewById(R.id.tv_2);
        tv_3= findViewById(R.id.tv_3);
        tv_4= findViewById(R.id.tv_4);
        tv_5= findViewById(R.id.tv_5);
        tv_6= findViewById(R.id.tv_6);
        tv_6.setOnClickListener(this);


        btn_right = findViewById(R.id.btn_right);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);


        tv_startime= findViewById(R.id.tv_startime);
        tv_startime.setOnClickListener(this);

        tv_endtime= findViewById(R.id.tv_endtime);
        tv_endtime.setOnClickListener(this);
        // Both business-hours labels start at the current time, for example 09:30, until a picker
        // changes them.
        String time=new SimpleDateFormat("HH:mm").format(new Date());
        tv_startime.setText(time);
        tv_endtime.setText(time);

        mRecyclerView = findViewById(R.id.mRecyclerView);

        // The first placeholder tile, which the adapter draws as the upload icon.
        dataList.add(new ImageBean1().setUrl(""));

        setAdapter();

    }

    @Override
    public void onClick(View v) {
        // The fields are read before the switch, so validation and the request see what is on
        // screen when the user taps.
        TV_1=tv_1.getText().toString().trim();
        TV_2=tv_2.getText().toString().trim();
        TV_3=tv_3.getText().toString().trim();
        TV_4=tv_4.getText().toString().trim();
        TV_5=tv_5.getText().toString().trim();
        TV_startime=tv_startime.getText().toString().trim();
        TV_endtime=tv_endtime.getText().toString().trim();

        switch (v.getId()) {
            case R.id.ib_left: {// 返回按钮
                finish();
            }
            break;
            case R.id.btn_right: {// 保存按钮
                if (isValide()) {
                    // The form is sent without waiting for pending photo uploads, so imageList
                    // holds only the uploads finished so far.
                    addshop();
                }
            }
            break;

            case R.id.tv_6: {

                Intent intent = new Intent(mContext,TentMapActivity.class);
                // Empty coordinate extras are passed rather than the current selection.
                intent.putExtra("Latitude","");
                intent.putExtra("Longitude","");

                startActivityForResult(intent, 1);
            }
            break;

            case R.id.tv_startime: {
                pvTime = new TimePickerBuilder(mContext, (date, v1) -> {//选中事件回调
                    tv_startime.setText(getTime(date));
                }).setType(new boolean[]{false, false, false, true, true, false}).build();
                pvTime.show();
            }
            break;
            case R.id.tv_endtime: {
                pvTime = new TimePickerBuilder(mContext, (date, v1) -> {//选中事件回调
                    tv_endtime.setText(getTime(date));
                }).setType(new boolean[]{false, false, false, true, true, false}).build();
                pvTime.show();
            }
            break;
        }

    }

    private void addshop() {
        // The bean is serialized with GsonUtil and sent as the JSON request body through upJson.
        AddShopBean addShopBean=new AddShopBean();
        addShopBean.setAddress(TV_3);//详细地址
        addShopBean.setContactName(TV_4);//联系人姓名
        addShopBean.setContactPhone(TV_5);//联系人电话
        addShopBean.setStoreNumber(TV_2);//门店编号
        addShopBean.setStoreName(TV_1);//门店名称
        addShopBean.setImageList(imageList);//门店照片
        addShopBean.setStrStartTime(TV_startime);//营业开始时间
        addShopBean.setStrEndTime(TV_endtime);//营业结束时间
        addShopBean.setLongitude(Longitude);
        addShopBean.setLatitude(Latitude);


        String joinString = GsonUtil.GsonString(addShopBean);
        PostRequest addshop = OkGo.post("https://testapi.shop.example/store/addstore").tag(this).upJson(joinString);
        addshop.execute(new StringCallback() {


            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String appVersion = response.body();
                LogUtil.e("上传结果", appVersion);

                try {
                    JSONObject jsonObject = new JSONObject(appVersion);
                    // optInt gives 0 for a missing Code, which leads to the else branch and shows
                    // Msg, possibly empty.
                    int Code = jsonObject.optInt("Code");
                    String Msg = jsonObject.optString("Msg");
                    if (Code == 2000) {
                        Intent intent = new Intent();
                        // The success result carries a fixed "payCode" extra alongside result code
                        // 3.
                        String payCode="payCode";
                        intent.putExtra("payCode", payCode);
                        setResult(3, intent);
                        finish();
                        T.showShort(AddShopActivity.this, "添加门店成功！");
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(AddShopActivity.this, Msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged, with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(AddShopActivity.this, "网络请求失败！");
            }
        });
    }


    /**
     * Checks the fields in screen order and stops at the first failure; the phone must be
     * non-empty and then pass StringUtils.isChinaPhoneLegal.
     */
    private boolean isValide() {
        if (TV_1 == null || "".equals(TV_1)) {
            T.showShort(this, "门店名称不能为空！");
            return false;
        }

        if (TV_2 == null || "".equals(TV_2)) {
            T.showLong(this, "门店编号不能为空！");
            return false;
        }

        if (TV_3 == null || "".equals(TV_3)) {
            T.showLong(this, "门店详细地址不能为空！");
            return false;
        }
        if (TV_4 == null || "".equals(TV_4)) {
            T.showLong(this, "联系人姓名不能为空！");
            return false;
        }
        if (TV_5 == null || "".equals(TV_5)) {
            T.showLong(this, "联系人电话不能为空！");
            return false;
        }
        if (!StringUtils.isChinaPhoneLegal(TV_5)) {
            T.showLong(mContext, "联系人电话不符合规则！");
            return false;
        }

        return true;

    }

    /**
     * Uploads one compressed photo as multipart form data. URI is the tile's local path, used to
     * find that tile when the reply arrives. With set "1" a successful reply changes nothing,
     * while "2" records or drops the photo.
     */
    private void saveToInternet(File mFile, String URI,String set) {
        PostRequest updatapic = OkGo.post("https://testimage.shop.example/image/uploadimage")// 路径
                .tag(this)
                .params("file", mFile)
                .isMultipart(true);         // 强制使用multipart/form-data表单上传

        updatapic.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String appVersion = response.body();
                LogUtil.e("上传结果", appVersion);
                ImageBean imageBean = null;
                try {
                    // A fastjson parse failure leaves imageBean null, which is then treated as a
                    // failed upload.
                    imageBean = JSON.parseObject(appVersion, ImageBean.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (set.equals("1")) {
                } else if (set.equals("2")) {
                    // A reply with no usable data removes the tile and shows the upload-failure
                    // toast.
                    if (imageBean == null || imageBean.getData() == null || imageBean.getData().isEmpty()) {
                        dropTile(URI);
                    } else if (hasTile(URI)) {
                        LogUtil.e("StoreImageUri============"+imageBean.getData());
                        uploadedByUri.put(URI, imageBean.getData());
                        imageList.add(imageBean.getData());
                    }
                }
            }
            @Override
            public void onError(Response<String> response) {
                CommonProgressDialog.Close();
                LogUtil.e("上传失败！");
                // A network error drops the tile the same way a bad reply does.
                dropTile(URI);
            }

        });
    }

    /**
     * Linear search for a tile whose path equals uri.
     */
    private boolean hasTile(String uri) {
        for (ImageBean1 bean : dataList) {
            if (uri.equals(bean.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the failure toast and removes only the first tile with a matching path; if that tile
     * is already gone, only the toast appears.
     */
    private void dropTile(String uri) {
        T.showShort(this, "图片上传失败！");
        for (int i = 0; i < dataList.size(); i++) {
            if (uri.equals(dataList.get(i).getUrl())) {
                dataList.remove(i);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Removes the link and its server value. For an upload still running there is no entry, so
     * nothing is removed, and hasTile later discards its reply.
     */
    private void forgetUpload(String uri) {
        String uploaded = uploadedByUri.remove(uri);
        if (uploaded != null) {
            imageList.remove(uploaded);
        }
    }

    /**
     * 门店图片添加多张
     */
    private void setAdapter() {

        mAdapter = new CommonRecyclerAdapter<ImageBean1>(dataList) {
            @Override
            public void onBind(RecyclerViewHolder holder, int position, ImageBean1 imageBean1) {
                ImageView delet = (ImageView) holder.getView(R.id.ib_delet);
                // The placeholder tile shows the upload icon and hides its delete button, so it
                // cannot be removed.
                if (imageBean1.getUrl().equals("")) {
                    holder.setImageByUrl(R.id.ib_1, R.mipmap.shangchuan);
                    delet.setVisibility(View.GONE);
                } else {
                    holder.setImageByUrl(R.id.ib_1, imageBean1.getUrl());
                    delet.setVisibility(View.VISIBLE);
                }

                delet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Photos whose upload has not finished have no imageList entry. The
                        // uploaded value is found by the tile's local path.
                        forgetUpload(imageBean1.getUrl());
                        // position is the one captured at bind time; notifyDataSetChanged rebinds
                        // every tile, so each listener gets a fresh position.
                        dataList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int setLayoutId(int type) {
                return R.layout.item_warehouse;
            }
        };

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerManager.GridLayoutManager(mContext, mRecyclerView, 2, 1);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<ImageBean1>() {

            @Override
            public void onItemClick(CommonRecyclerAdapter adapter, View view, int position, ImageBean1 imageBean1) {
                // Opens the camera or album picker without cropping and with a 600x600 output.
                new AvatarStudio.Builder(AddShopActivity.this).needCrop(false).setTextColor(Color.BLUE)
                        .dimEnabled(true).setAspect(1, 1).setOutput(600, 600).setText("打开相机", "从相册中选取", "取消").show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // Replacing a photo forgets the old upload before the path changes,
                        // because the mapping is keyed by the old path. Adding turns the
                        // placeholder into the photo and appends a new placeholder.
                        if (!imageBean1.getUrl().equals("")) {//修改图片
                            forgetUpload(imageBean1.getUrl());
                            imageBean1.setUrl(uri);
                        } else {//添加图片
                            imageBean1.setUrl(uri);
                            dataList.add(new ImageBean1());
                        }
                        mAdapter.notifyDataSetChanged();
                        // A compressed copy is uploaded, but the tile keeps the original path,
                        // which stays the key used by hasTile, dropTile and uploadedByUri.
                        File compressToFile = CompressHelper.getDefault(mContext).compressToFile(new File(imageBean1.getUrl()));
                        saveToInternet(compressToFile,imageBean1.getUrl(),"2");
                    }
                });


            }
        });
    }


    /**
     * Formats the picked time in 24-hour form, for example 2:05 pm becomes 14:05.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the map launch in onClick, and result code 3 carries the
        // coordinates under "lo" and "la".
        if (requestCode == 1 && resultCode == 3) {
            if (getIntent() != null) {
                Longitude=data.getStringExtra("lo");
                Latitude=data.getStringExtra("la");
                LogUtil.e("Longitude============"+Longitude);
                LogUtil.e("Latitude============"+Latitude);
                // The label only shows a fixed "selected" text, not the coordinates themselves.
                tv_6.setText("已选择");
            }
        }

    }

}
