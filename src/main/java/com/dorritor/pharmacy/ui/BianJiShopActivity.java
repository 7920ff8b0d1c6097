/*
 * Edits an existing store's details. On creation it reads the store id from the launching intent
 * and fetches the store, which fills the form fields, the cover image and a grid of extra images.
 * Picking a photo for the cover or the grid compresses it with CompressHelper and uploads it. The
 * returned server URL goes into StoreImageUri or is appended to imageList. A map screen returns
 * coordinates through onActivityResult, and time pickers fill the opening hours. Saving checks the
 * five text fields, builds a StoreBean from the TV_ snapshots and posts it as JSON, returning to
 * ShopActivity on success.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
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
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nanchen.compresshelper.CompressHelper;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder;
import com.dorritor.pharmacy.bean.ImageBean;
import com.dorritor.pharmacy.bean.ImageBean1;
import com.dorritor.pharmacy.bean.ShopMsgBean;
import com.dorritor.pharmacy.bean.StoreBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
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

/**
 * 编辑门店信息
 */
public class BianJiShopActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private ImageView img;
    /**
     * The five editable fields hold the store name, store number, address, contact name and
     * contact phone, in that order; shopmsg fills them and isValide checks them.
     */
    private ClearEditText tv_1,tv_2,tv_3,tv_4,tv_5;
    private TextView tv_6,tv_startime,tv_endtime;
    /**
     * Trimmed copies of the view texts, refreshed at the start of every onClick; isValide and
     * addshopmsg read these copies, not the views.
     */
    private String TV_1,TV_2,TV_3,TV_4,TV_5,TV_startime,TV_endtime;
    private TimePickerView pvTime;
    /**
     * id is the store id taken from the intent; StoreImageUri starts as the server's cover URL and
     * is replaced by the URL returned from a cover upload.
     */
    private String id,StoreImageUri;
    private RecyclerView mRecyclerView;
    private CommonRecyclerAdapter<ImageBean1> mAdapter;
    /**
     * Items the image grid shows; an item whose URL is the empty string renders as the upload
     * placeholder.
     */
    private List<ImageBean1> dataList = new ArrayList<>();
    /**
     * Kept as strings, either built from the server's numbers in shopmsg or taken from the map
     * screen's result extras.
     */
    private String Latitude, Longitude;//纬度，经度
    /**
     * Server URLs of the extra images sent on save; shopmsg replaces this reference with the list
     * from the response.
     */
    private List<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjishopmsg);
        exitCode = 3;
        TV_CENTER = "编辑门店信息";
        initView();
        // setAdapter needs mRecyclerView, so it runs after initView; the adapter is bound to
        // dataList before the fetch fills it.
        setAdapter();

        Intent intent = getIntent();
        if (intent != null){
            //门店ID
            id = intent.getStringExtra("id");
            // The dialog is closed inside both callbacks of shopmsg.
            CommonProgressDialog.Show(this,"","加载中");
            shopmsg(id);
        }
    }

    private void initView() {

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        img = findViewById(R.id.img);
        img.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_6.setOnClickListener(this);
        tv_startime = findViewById(R.id.tv_startime);
        tv_startime.setOnClickListener(this);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_endtime.setOnClickListener(this);

        btn_right = findViewById(R.id.btn_right);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The snapshot is taken on every click, including back and image clicks, so a save click
        // always sees the current text, including times a picker wrote earlier.
        TV_1 = tv_1.getText().toString().trim();
        TV_2 = tv_2.getText().toString().trim();
        TV_3 = tv_3.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();
        TV_5 = tv_5.getText().toString().trim();
        TV_startime = tv_startime.getText().toString().trim();
        TV_endtime = tv_endtime.getText().toString().trim();

        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                if (isValide()) {
                    addshopmsg();
                }
                break;
            case R.id.img:
                // Square 600x600 output without cropping; the callback receives a local file path.
                new AvatarStudio.Builder(this)
                        .needCrop(false)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(600, 600)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show(new AvatarStudio.CallBack() {
                            @Override
                            public void callback(String uri) {
                                CommonProgressDialog.Show(mContext,"","加载中");
                                File file = new File(uri);
                                File imgfile = CompressHelper.getDefault(mContext).compressToFile(file);
                                // Type "1" marks this as the cover upload, so the result lands in
                                // StoreImageUri.
                                saveToInternet(imgfile,uri,"1");
                            }
                        });

                break;
            case R.id.tv_6:
                Intent in = new Intent(mContext, TentMapActivity.class);
                in.putExtra("Latitude",Latitude);
                in.putExtra("Longitude",Longitude);
                // Request code 1 is matched in onActivityResult; the current coordinates are
                // passed so the map can start from them.
                startActivityForResult(in, 1);
                break;
            case R.id.tv_startime:
                pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_startime.setText(getTime(date));
                    }

                }).setType(new boolean[]{false, false, false, true, true, false})
                        .build();
                pvTime.show();
                break;
            case R.id.tv_endtime:
                // Same hour-and-minute picker as the start time, writing into the end time field.
                pvTime = new TimePickerBuilder(mContext, (date, v1) -> tv_endtime.setText(getTime(date)))
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .build();
                pvTime.show();
                break;
        }
    }

    /**
     * 获取信息
     */
    private void shopmsg(String msg) {
        // The only query parameter is storeid; the value Common.getSignToken derives from these
        // params is sent in the Sign header.
        Map params = new HashMap<>();
        params.put("storeid",msg);
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.store.example/store/getstore")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String s = response.body();
                        LogUtil.e("上传结果",s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // optInt yields 0 when Code is missing, so such a body goes to the
                            // else branch; only 2000 is handled as success.
                            int code = object.optInt("Code");
                            String message = object.optString("Msg");
                            if (code == 2000) {
                                ShopMsgBean bean = JSON.parseObject(s, ShopMsgBean.class);
                                StoreImageUri = bean.getData().getStoreImage();
                                Glide.with(BianJiShopActivity.this).load(StoreImageUri).into(img);
                                tv_1.setText(bean.getData().getStoreName());
                                // Moves the cursor to the end of the loaded name.
                                tv_1.setSelection(bean.getData().getStoreName().length());
                                tv_2.setText(bean.getData().getStoreNumber());
                                tv_3.setText(bean.getData().getAddress());
                                tv_4.setText(bean.getData().getContactName());
                                tv_5.setText(bean.getData().getContactPhone());
                                TV_startime = bean.getData().getStrStartTime();
                                TV_endtime = bean.getData().getStrEndTime();
                                // Concatenating with an empty string turns the numeric coordinates
                                // into strings, for example 30.5 becomes "30.5".
                                Latitude = bean.getData().getLatitude() + "";
                                Longitude = bean.getData().getLongitude() + "";
                                tv_startime.setText(TV_startime);
                                tv_endtime.setText(TV_endtime);

                                // From here on, uploads and deletions edit the list object that
                                // came in the response.
                                imageList = bean.getData().getImageList();
                                if(IsNull.isNullOrEmpty(imageList)){
                                    for(int i=0;i<imageList.size();i++){
                                        // Each server URL becomes one grid item, in the same order
                                        // as imageList, which is what lets deletion by position
                                        // match both lists.
                                        dataList.add(new ImageBean1().setUrl(imageList.get(i)));
                                    }
                                }
                                // The trailing empty-URL item is the add slot; with two server
                                // images dataList holds three items, positions 0 and 1 showing
                                // images and 2 the placeholder.
                                dataList.add(new ImageBean1().setUrl(""));
                                mAdapter.setNewData(dataList);

                            }else{
                                CommonProgressDialog.Close();
                                T.showShort(BianJiShopActivity.this,message);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only printed; the dialog was already
                            // closed at the start of onSuccess.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(BianJiShopActivity.this,"网络请求失败！");

                    }
                });

    }
    /**
     * 上传图片到服务器
     */
    private void saveToInternet(File imgfile,String uri, final String type) {
        // Multipart post of the compressed file under the field name "file"; unlike the other
        // requests it carries no Sign header.
        OkGo.<String>post("https://testimage.store.example/image/uploadimage")
                .tag(this)
                .params("file",imgfile)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String s = response.body();
                        LogUtil.e("上传结果",s);
                        // The body is parsed with fastjson; getData on the result is the uploaded
                        // image's server URL.
                        ImageBean bean = JSON.parseObject(s, ImageBean.class);
                        if(type.equals("1")){
                            // The cover preview is loaded from the local path, while the server
                            // URL is what gets saved.
                            Glide.with((Activity) mContext).load(new File(uri)).into(img);
                            StoreImageUri = bean.getData();
                        }else if(type.equals("2")){
                            LogUtil.e("StoreImageUri============" + bean.getData());
                            // Grid uploads append to imageList, so the order uploads finish in
                            // sets the order sent on save.
                            imageList.add(bean.getData());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        CommonProgressDialog.Close();
                        // On failure nothing is stored, so the grid item keeps its local path but
                        // imageList gets no URL for it.
                        LogUtil.e("上传失败！");
                    }
                });
    }
    /**
     * 更新门店信息
     */
    private void addshopmsg(){
        // Built from the snapshots taken at the save click, plus the store id, imageList, the
        // cover URL and the coordinates.
        StoreBean bean = new StoreBean();
        bean.setAddress(TV_3);
        bean.setContactName(TV_4);
        bean.setContactPhone(TV_5);
        bean.setStoreNumber(TV_2);
        bean.setStoreName(TV_1);
        bean.setStoreId(id);
        bean.setImageList(imageList);
        bean.setStrStartTime(TV_startime);
        bean.setStrEndTime(TV_endtime);
        bean.setStoreImage(StoreImageUri);
        bean.setLongitude(Longitude);
        bean.setLatitude(Latitude);
        // GsonUtil serialises the bean and the result is posted as the JSON request body.
        String json = GsonUtil.GsonString(bean);


        OkGo.<String>post("https://testapi.store.example/store/updatestore")
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String s = response.body();
                        LogUtil.e("上传结果",s);
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("Code");
                            String message = object.optString("Msg");
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ShopActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing ShopActivity in the
                                // back stack is brought forward and the activities above it are
                                // cleared; finish then closes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                T.showShort(mContext,"修改成功！");
                                finish();
                            }else{
                                CommonProgressDialog.Close();
                                T.showShort(mContext,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext,"网络请求失败！");

                    }
                });

    }
    /**
     * 判空
     */
    private boolean isValide() {
        // Fields are checked in form order and the first empty one shows its message and stops;
        // for example, a filled name with an empty number reports only the number. Times, images
        // and location are not checked.
        if (TV_1 == null || "".equals(TV_1)) {
            T.showLong(mContext, "门店名称不能为空！");
            return false;
        }
        if (TV_2 == null || "".equals(TV_2)) {
            T.showLong(mContext, "门店编号不能为空！");
            return false;
        }
        if (TV_3 == null || "".equals(TV_3)) {
            T.showLong(mContext, "详细地址不能为空！");
            return false;
        }
        if (TV_4 == null || "".equals(TV_4)) {
            T.showLong(mContext, "联系人不能为空！");
            return false;
        }
        if (TV_5 == null || "".equals(TV_5)) {
            T.showLong(mContext, "联系电话不能为空！");
            return false;
        }
        return true;
    }

    /**
     * 设置图片的适配器
     */
    private void setAdapter() {
        mAdapter = new CommonRecyclerAdapter<ImageBean1>(dataList) {
            @Override
            public void onBind(RecyclerViewHolder holder, final int position, final ImageBean1 bean) {
                final ImageView view = (ImageView)holder.getView(R.id.ib_delet);
                if (bean.getUrl().equals("")){
                    holder.setImageByUrl(R.id.ib_1,R.mipmap.shangchuan);
                    view.setVisibility(View.GONE);
                }else {
                    holder.setImageByUrl(R.id.ib_1, bean.getUrl());
                    view.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The imageList entry at the same index is removed only when the list is
                        // long enough, since the add slot at the end has no URL there; the grid
                        // item is removed in every case.
                        if(imageList.size() > position) {
                            imageList.remove(position);
                        }
                        dataList.remove(position);
                        // Rebinding every item refreshes the positions captured by each delete
                        // listener.
                        mAdapter.notifyDataSetChanged();
                    }
                });


            }

            @Override
            public int setLayoutId(int position) {
                return R.layout.item_warehouse;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerManager.GridLayoutManager(mContext, mRecyclerView,2,1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<ImageBean1>() {
            @Override
            public void onItemClick(CommonRecyclerAdapter adapter, View view, final int position, final ImageBean1 item) {
                new AvatarStudio.Builder(BianJiShopActivity.this)
                        .needCrop(false)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(600, 600)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show(new AvatarStudio.CallBack() {
                            @Override
                            public void callback(String uri) {
                                // Replacing an image removes its old URL from imageList by value
                                // and shows the local path; the new server URL is appended on
                                // upload, so it moves to the end of imageList.
                                if(!item.getUrl().equals("")) {
                                    imageList.remove(item.getUrl());
                                    item.setUrl(uri);
                                }else {
                                    // Filling the add slot gives it the local path and appends a
                                    // fresh ImageBean1 after it.
                                    item.setUrl(uri);
                                    dataList.add(new ImageBean1());
                                }
                                mAdapter.notifyDataSetChanged();
                                File file = new File(item.getUrl());
                                File imgfile = CompressHelper.getDefault(mContext).compressToFile(file);
                                // Type "2" sends the server URL to imageList instead of the cover.
                                saveToInternet(imgfile,item.getUrl(),"2");
                            }
                        });

            }
        });
    }

    /**
     * Formats with a 24-hour pattern, for example 9:05 in the evening becomes "21:05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the map launch in onClick; result code 3 carries the "lo" and
        // "la" extras.
        switch (requestCode) {
            case 1:
                if (resultCode == 3) {
                    // This checks the activity's own launching intent, not the returned data.
                    if (getIntent() != null) {
                        Longitude = data.getStringExtra("lo");
                        Latitude = data.getStringExtra("la");
                        LogUtil.e("Longitude============" + Longitude);
                        LogUtil.e("Latitude============" + Latitude);
                        // The field shows a fixed "selected" label rather than the coordinates
                        // themselves.
                        tv_6.setText("已选择");
                    }
                }
                break;

            default:
                break;
        }
    }
}
