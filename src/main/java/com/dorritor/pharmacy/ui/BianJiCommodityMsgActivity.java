/*
 * Loads one product record from the server into an edit form, lets the user change it, and posts
 * the whole record back. onCreate takes the "id" extra and calls shopmsg, which fills the views
 * and keeps the ids and option values the views cannot hold in fields such as ProductId,
 * UnitNameId, PreparationId and ValidType. Clicks on picker fields open option dialogs. Four of
 * them (danwei, jixing, fenlei, yanghu) first fetch their option lists with a signed GET, and each
 * choice writes back to a view and, for most, a field. The image click uploads a cropped photo and
 * stores the returned address in Url. On save, onClick copies every text field into the TV_*
 * strings, isValide checks the required ones, and bianji turns the display values into server
 * codes, posts them and returns to CommodityActivity.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.CommodityMsgBean;
import com.dorritor.pharmacy.bean.DanWeiBean;
import com.dorritor.pharmacy.bean.GongNengBean;
import com.dorritor.pharmacy.bean.JIXingBean;
import com.dorritor.pharmacy.bean.YangHuBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.DanWeiDialog;
import com.dorritor.pharmacy.dialog.GongNengDialog;
import com.dorritor.pharmacy.dialog.IfDialog;
import com.dorritor.pharmacy.dialog.JiXingDialog;
import com.dorritor.pharmacy.dialog.YangHuDialog;
import com.dorritor.pharmacy.dialog.YouXiaoDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BianJiCommodityMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private ClearEditText tv_1;
    private ClearEditText tv_2;
    private TextView tv_3;
    private TextView tv_16;
    private TextView tv_17;
    private TextView tv_7;
    private ImageView img;
    private ClearEditText tv_5;
    private ClearEditText tv_6;
    private ClearEditText tv_8;
    private ClearEditText tv_9;
    private ClearEditText tv_12;
    private TextView tv_13;
    private ClearEditText tv_14;
    private TextView tv_15;
    private ClearEditText tv_18;
    private TextView tv_100;
    private TextView tv_19;
    private TextView tv_20;
    private TextView tv_21;
    private ClearEditText tv_22;
    private TextView tv_23;
    private ClearEditText tv_24;
    private ClearEditText tv_10;
    private ClearEditText tv_11;
    /**
     * Trimmed copies of the form's text, taken at the top of every onClick; isValide and bianji
     * read these strings, never the views, so they are only as fresh as the last click.
     */
    private String TV_1;
    private String TV_2;
    private String TV_5;
    private String TV_6;
    private String TV_8;
    private String TV_9;
    private String TV_10;
    private String TV_11;
    private String TV_12;
    private String TV_13;
    private String TV_14;
    private String TV_18;
    private String TV_19;
    private String TV_20;
    private String TV_21;
    private String TV_22;
    private String TV_24;
    private LinearLayout ll_l55;
    private View v_v1;
    private LinearLayout ll_100;
    private View v_100;
    /**
     * Product id from the launching intent; it is sent as "productid" when loading and as
     * "ProductId" when saving.
     */
    private String id;
    /**
     * Despite its name this holds the category id: shopmsg sets it from getCatId, the category
     * picker result replaces it, and bianji sends it as "CatId".
     */
    private String ProductId;
    /**
     * Unit id from the loaded record or from the DanWeiDialog choice; sent as "UnitNameId".
     */
    private String UnitNameId;
    /**
     * Preparation id from the loaded record or from the JiXingDialog choice; sent as
     * "PreparationId".
     */
    private String PreparationId;
    /**
     * Set only by shopmsg; the save reads the barcode from tv_2 instead, so edits to the field are
     * what get sent.
     */
    private String BarCode;
    /**
     * Holds the display name, not an id: both shopmsg and the yanghu dialog callback store the
     * name, and bianji sends it unchanged.
     */
    private String MaintainType;
    /**
     * Like MaintainType, holds the name chosen in the fenlei dialog or the loaded value, and is
     * sent unchanged as "FunctionType".
     */
    private String FunctionType;
    /**
     * Image address sent as "Image"; starts as the loaded record's image and is replaced by the
     * "Data" value of each upload response.
     */
    private String Url;
    /**
     * Shelf-life unit. After loading it holds the server's value; after a YouXiaoDialog pick it
     * holds that dialog's id. bianji converts "年", "月" and "天" and passes anything else through,
     * with null becoming "".
     */
    private String ValidType;
    /**
     * Window of the latest yes/no dialog, kept only so it can be anchored to the bottom of the
     * screen.
     */
    private Window windows;
    /**
     * Each yes/no click builds a new IfDialog here; its callback writes the chosen text into the
     * view that was clicked.
     */
    private IfDialog mIfDialog;
    /**
     * The most recent option lists fetched by danwei, jixing, fenlei and yanghu; each fetch
     * replaces its list before building the dialog.
     */
    private List<DanWeiBean.DataBean> list;
    private List<JIXingBean.DataBean> lists;
    private List<GongNengBean.DataBean> listes;
    private List<YangHuBean.DataBean> listesss;

    /**
     * Binds the views, registers this activity as the click handler for every picker and the save
     * button, switches the layout's optional rows, and starts loading the product.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoriesmsg);
        exitCode = 3;
        TV_CENTER = "编辑药品";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_3.setOnClickListener(this);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_7.setOnClickListener(this);
        img = findViewById(R.id.img);
        img.setOnClickListener(this);
        tv_8 = findViewById(R.id.tv_8);
        tv_9 = findViewById(R.id.tv_9);
        tv_12 = findViewById(R.id.tv_12);
        tv_13 = findViewById(R.id.tv_13);
        tv_13.setOnClickListener(this);
        tv_14 = findViewById(R.id.tv_14);
        tv_15 = findViewById(R.id.tv_15);
        tv_15.setOnClickListener(this);
        tv_16 = findViewById(R.id.tv_16);
        tv_16.setOnClickListener(this);
        tv_17 = findViewById(R.id.tv_17);
        tv_18 = findViewById(R.id.tv_18);
        tv_19 = findViewById(R.id.tv_19);
        tv_19.setOnClickListener(this);
        tv_20 = findViewById(R.id.tv_20);
        tv_20.setOnClickListener(this);
        tv_21 = findViewById(R.id.tv_21);
        tv_21.setOnClickListener(this);
        tv_22 = findViewById(R.id.tv_22);
        tv_23 = findViewById(R.id.tv_23);
        tv_23.setOnClickListener(this);
        tv_24 = findViewById(R.id.tv_24);
        tv_10 = findViewById(R.id.tv_10);
        tv_11 = findViewById(R.id.tv_11);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        // The layout's ll_l55 row and its divider are hidden, and the ll_100 row holding the
        // shelf-life unit picker tv_100 is shown.
        ll_l55 = findViewById(R.id.ll_l55);
        ll_l55.setVisibility(View.GONE);
        v_v1 = findViewById(R.id.v_v1);
        v_v1.setVisibility(View.GONE);
        ll_100 = findViewById(R.id.ll_100);
        ll_100.setVisibility(View.VISIBLE);
        v_100 = findViewById(R.id.v_100);
        v_100.setVisibility(View.VISIBLE);
        tv_100 = findViewById(R.id.tv_100);
        tv_100.setOnClickListener(this);
        Intent intent = getIntent();
        // The progress dialog is opened before the request; shopmsg's success and error callbacks
        // both call CommonProgressDialog.Close.
        if (intent != null) {
            id = intent.getStringExtra("id");
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
    }

    /**
     * Every click, including the picker clicks, first refreshes the TV_* snapshots, so the save
     * branch and bianji always see the text as it is at that moment.
     */
    @Override
    public void onClick(View v) {
        TV_1 = tv_1.getText().toString().trim();
        TV_2 = tv_2.getText().toString().trim();
        TV_5 = tv_5.getText().toString().trim();
        TV_6 = tv_6.getText().toString().trim();
        TV_8 = tv_8.getText().toString().trim();
        TV_9 = tv_9.getText().toString().trim();
        TV_10 = tv_10.getText().toString().trim();
        TV_11 = tv_11.getText().toString().trim();
        TV_12 = tv_12.getText().toString().trim();
        TV_13 = tv_13.getText().toString().trim();
        TV_14 = tv_14.getText().toString().trim();
        TV_18 = tv_18.getText().toString().trim();
        TV_19 = tv_19.getText().toString().trim();
        TV_20 = tv_20.getText().toString().trim();
        TV_21 = tv_21.getText().toString().trim();
        TV_22 = tv_22.getText().toString().trim();
        TV_24 = tv_24.getText().toString().trim();
        switch (v.getId()) {
            // Opens the category screen with request code 4; onActivityResult only accepts its
            // answer when the result code is 5.
            case R.id.tv_3:
                Intent intent2 = new Intent(mContext, ShangPinFenLeiActivity.class);
                startActivityForResult(intent2, 4);
                break;
            case R.id.tv_7:
                danwei();
                break;
            case R.id.tv_13:
                // Yes/no picker for tv_13. Only the displayed text changes, and bianji later turns
                // "是" into "1" and "否" into "0".
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int pos, String name) {
                        tv_13.setText(name);
                    }
                });
                // Each option dialog is pinned to the bottom of the window before it is shown.
                windows = mIfDialog.getWindow();
                windows.setGravity(Gravity.BOTTOM);
                mIfDialog.show();
                break;
            case R.id.tv_15:
                jixing();
                break;
            case R.id.tv_16:
                fenlei();
                break;
            // tv_19, tv_20 and tv_21 use the same yes/no picker and map to IsSupervise,
            // IsEphedrine and IsInsurance in bianji.
            case R.id.tv_19:
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int pos, String name) {
                        tv_19.setText(name);
                    }
                });
                windows = mIfDialog.getWindow();
                windows.setGravity(Gravity.BOTTOM);
                mIfDialog.show();
                break;
            case R.id.tv_20:
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int pos, String name) {
                        tv_20.setText(name);
                    }
                });
                windows = mIfDialog.getWindow();
                windows.setGravity(Gravity.BOTTOM);
                mIfDialog.show();
                break;
            case R.id.tv_21:
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int pos, String name) {
                        tv_21.setText(name);
                    }
                });
                windows = mIfDialog.getWindow();
                windows.setGravity(Gravity.BOTTOM);
                mIfDialog.show();
                break;
            case R.id.tv_23:
                yanghu();
                break;
            case R.id.ib_left:
                finish();
                break;
            // Offers camera or gallery, crops to a 1:1 square and outputs 200x200. The callback
            // receives the file path, opens the progress dialog and uploads the file;
            // saveToInternet closes the dialog.
            case R.id.img:
                new AvatarStudio.Builder(this)
                        .needCrop(true)
                        .setTextColor(0xFF0000FF)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(200, 200)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show(filePath -> {
                            CommonProgressDialog.Show(mContext, "", "加载中");
                            File mPhotoFile = new File(filePath);
                            saveToInternet(mPhotoFile, filePath);
                        });
                break;
            // Shelf-life unit picker: the label shows the chosen name and ValidType takes the id,
            // which bianji passes on unchanged unless it equals one of the three unit words.
            case R.id.tv_100:
                YouXiaoDialog dialog2 = new YouXiaoDialog(mContext, R.style.dianfu_full_window_dialog, new YouXiaoDialog.UserDayListener() {
                    @Override
                    public void Day(String id, String name) {
                        tv_100.setText(name);
                        ValidType = id;
                    }
                });
                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                dialog2.show();
                break;
            // Saving needs the four fields checked by isValide. A unit is required only when a
            // shelf-life value is typed. For example, TV_18 = "12" with ValidType null shows a
            // prompt and sends nothing, while an empty TV_18 saves whatever ValidType holds.
            case R.id.btn_right:
                if (isValide()) {
                    if (TV_18.equals("")) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        bianji();
                    } else {
                        if (ValidType == null) {
                            T.showShort(mContext, "请选择有效期单位");
                        } else {
                            CommonProgressDialog.Show(mContext, "", "加载中");
                            bianji();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Fetches one product with a signed GET and fills the form. On Code 2000 the body is parsed a
     * second time with fastjson into CommodityMsgBean; any other code passes the server's Msg to
     * T.showShort.
     */
    private void shopmsg(String ID) {
        Map<String, String> map = new HashMap<>();
        map.put("productid", ID);
        // The Sign header is computed over the same map that is sent as query parameters, so every
        // parameter must be in the map before this call.
        String token = Common.getSignToken(map);
        OkGo.<String>get("https://api.shop.example/product/getproduct")
                .tag(this)
                .headers("Sign", token).params(map)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            // Only Code 2000 counts as success; the lookup-list requests below
                            // also treat 1005 as "no data".
                            if (Code == 2000) {
                                CommodityMsgBean bean = JSON.parseObject(str, CommodityMsgBean.class);
                                tv_1.setText(bean.getData().getName());
                                BarCode = bean.getData().getBarCode();
                                tv_2.setText(BarCode);
                                tv_3.setText(bean.getData().getCatName());
                                ProductId = bean.getData().getCatId();
                                tv_7.setText(bean.getData().getUnitName());
                                UnitNameId = bean.getData().getUnitNameId();
                                PreparationId = bean.getData().getPreparationId();
                                MaintainType = bean.getData().getMaintainType();
                                FunctionType = bean.getData().getFunctionType();
                                ValidType = bean.getData().getValidType();
                                // Numbers become text by string concatenation, so a double prints
                                // with a decimal part: an InPrice of 12 shows as "12.0", and that
                                // text is what bianji sends back.
                                tv_8.setText("" + bean.getData().getStocksMax());
                                tv_9.setText("" + bean.getData().getStocksMin());
                                double InPrice = bean.getData().getInPrice();
                                tv_5.setText("" + InPrice);
                                double OutPrice = bean.getData().getOutPrice();
                                tv_6.setText("" + OutPrice);
                                Url = bean.getData().getImage();
                                tv_10.setText(bean.getData().getAliasName());
                                tv_11.setText(bean.getData().getPinYin());
                                tv_12.setText("" + bean.getData().getWholesalePrice());
                                tv_13.setText(bean.getData().getIsPrescription());
                                tv_14.setText(bean.getData().getSpecifications());
                                tv_15.setText(bean.getData().getPreparationName());
                                tv_16.setText(bean.getData().getFunctionType());
                                tv_17.setText(bean.getData().getProductState());
                                // A stored shelf life of "0" is shown as an empty field, so on
                                // save it takes the empty-TV_18 branch and no unit is demanded.
                                String Valid = bean.getData().getValid();
                                if (Valid.equals("0")) {
                                    tv_18.setText("");
                                } else {
                                    tv_18.setText(Valid);
                                }
                                // The unit label shows the server's raw ValidType, the same value
                                // already kept in the ValidType field.
                                tv_100.setText(bean.getData().getValidType());
                                tv_19.setText(bean.getData().getIsSupervise());
                                tv_20.setText(bean.getData().getIsEphedrine());
                                tv_21.setText(bean.getData().getIsInsurance());
                                tv_22.setText(bean.getData().getFunctions());
                                tv_23.setText(bean.getData().getMaintainType());
                                tv_24.setText(bean.getData().getApproveNumber());
                                // Shows the stored image from its remote address; a later upload
                                // replaces this preview with the local file.
                                Glide.with((Activity) mContext).load(bean.getData().getImage()).into(img);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Uploads the chosen file as multipart form data, without the Sign header the other requests
     * carry, and keeps the returned image address in Url for the next save.
     */
    private void saveToInternet(File mPhotoFile, String mPath) {
        OkGo.<String>post("https://image.shop.example/image/uploadproductimage")

                .tag(this)
                .params("file", mPhotoFile)
                .isMultipart(true)       // 强制使用multipart/form-data表单传输数据
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            // optString returns "" when "Data" is missing, so Url becomes "" and
                            // bianji would send an empty Image.
                            Url = jb.optString("Data");
                            LogUtil.e("Data=====================" + Url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                            return;
                        }
                        // The preview loads the local file, not the uploaded copy, and is shown
                        // once the response parses, even if Data was absent.
                        Glide.with((Activity) mContext).load(new File(mPath)).into(img);
                        Toast.makeText(mContext, "图片上传成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<String> response) {

                        // On upload failure only the dialog is closed and a log line written; Url
                        // and the preview stay as they were.
                        CommonProgressDialog.Close();
                        LogUtil.e("上传失败");

                    }

                });

    }

    /**
     * Takes the category picker's answer: the "id" extra replaces ProductId, which is sent as
     * CatId, and the "name" extra becomes tv_3's text.
     */
    @ Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intnet = getIntent();
        if (requestCode == 4 && resultCode == 5 && intnet != null) {
            ProductId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            LogUtil.e("name==============" + name);
            tv_3.setText(name);
        }
    }

    /**
     * Sends the full product record. It must run after onClick has refreshed the TV_* strings.
     * ValidType may be null when no shelf life was entered; it is then sent as "".
     */
    private void bianji() {
        // Builds the parameter map. HashMap order does not matter, because the map is signed and
        // sent as one unit.
        Map<String, String> map = new HashMap<>();
        map.put("Name", TV_1);
        map.put("AliasName", TV_10);
        map.put("PinYin", TV_11);
        map.put("BarCode", TV_2);
        map.put("InPrice", TV_5);
        map.put("OutPrice", TV_6);
        map.put("WholesalePrice", TV_12);
        map.put("StocksMax", TV_8);
        map.put("StocksMin", TV_9);
        // Yes/no text becomes "1" or "0"; any other text, such as an empty field, is sent as "".
        if (TV_13.equals("是")) {
            map.put("IsPrescription", "1");
        } else if (TV_13.equals("否")) {
            map.put("IsPrescription", "0");
        } else {
            map.put("IsPrescription", "");
        }

        map.put("Specifications", TV_14);
        map.put("PreparationId", PreparationId);
        map.put("CatId", ProductId);
        map.put("Image", Url);
        map.put("UnitNameId", UnitNameId);
        // ProductState is always sent as "0"; the text shown in tv_17 is never read back.
        map.put("ProductState", "0");
        // Unit words become codes: "年" gives "0", "月" gives "1" and "天" gives "2". Any other
        // value, for example an id set by YouXiaoDialog or a code from the loaded record, is sent
        // as it is.
        if ("年".equals(ValidType)) {
            map.put("ValidType", "0");
        } else if ("月".equals(ValidType)) {
            map.put("ValidType", "1");
        } else if ("天".equals(ValidType)) {
            map.put("ValidType", "2");
        } else {
            map.put("ValidType", ValidType == null ? "" : ValidType);
        }
        map.put("Valid", TV_18);
        if (TV_19.equals("是")) {
            map.put("IsSupervise", "1");
        } else if (TV_19.equals("否")) {
            map.put("IsSupervise", "0");
        } else {
            map.put("IsSupervise", "");
        }
        if (TV_20.equals("是")) {
            map.put("IsEphedrine", "1");
        } else if (TV_20.equals("否")) {
            map.put("IsEphedrine", "0");
        } else {
            map.put("IsEphedrine", "");
        }
        if (TV_21.equals("是")) {
            map.put("IsInsurance", "1");
        } else if (TV_21.equals("否")) {
            map.put("IsInsurance", "0");
        } else {
            map.put("IsInsurance", "");
        }

        map.put("Functions", TV_22);
        map.put("ApproveNumber", TV_24);
        // The "ProductId" key carries the product id from the intent, not the field named
        // ProductId, which went out as "CatId".
        map.put("ProductId", id);
        map.put("FunctionType", FunctionType);
        LogUtil.e("FunctionType=========" + FunctionType);
        map.put("MaintainType", MaintainType);
        // The signature covers the map as it is at this point; a parameter added after this line
        // would be sent unsigned in the Sign header's view.
        String token = Common.getSignToken(map);
        OkGo.<String>post("https://api.shop.example/product/editproductnew")
                .tag(this)
                .headers("Sign", token).params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            // On success it starts CommodityActivity with FLAG_ACTIVITY_CLEAR_TOP,
                            // which clears the activities above an existing instance in the task,
                            // and then finishes this screen.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, CommodityActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                T.showShort(mContext, "修改成功！");
                                finish();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Fetches the unit list and shows DanWeiDialog over it; a choice sets both UnitNameId, which
     * is sent, and tv_7, which is shown.
     */
    private void danwei() {
        Map<String, String> map = new HashMap<>();
        // The map carries a single pair of empty key and empty value, and this pair is both signed
        // and sent as the only parameter.
        map.put("", "");
        final String token = Common.getSignToken(map);
        OkGo.<String>get("https://api.shop.example/unitname/getunits")
                .tag(this)
                .headers("Sign", token).params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            if (Code == 2000) {
                                DanWeiBean bean = JSON.parseObject(str, DanWeiBean.class);
                                list = bean.getData();
                                DanWeiDialog dialog2 = new DanWeiDialog(mContext, R.style.dianfu_full_window_dialog, list, new DanWeiDialog.DanweiListener() {
                                    @Override
                                    public void danwei(String id, String name) {
                                        UnitNameId = id;
                                        tv_7.setText(name);
                                    }
                                });
                                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                                dialog2.show();
                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Same flow as danwei, against the preparation list; a choice sets PreparationId and tv_15.
     */
    private void jixing() {
        Map<String, String> map = new HashMap<>();
        map.put("", "");
        final String token = Common.getSignToken(map);
        OkGo.<String>get("https://api.shop.example/preparation/gets")
                .tag(this)
                .headers("Sign", token).params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            if (Code == 2000) {
                                JIXingBean bean = JSON.parseObject(str, JIXingBean.class);
                                lists = bean.getData();
                                JiXingDialog dialog2 = new JiXingDialog(mContext, R.style.dianfu_full_window_dialog, lists, new JiXingDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        PreparationId = id;
                                        tv_15.setText(name);
                                    }
                                });
                                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                                dialog2.show();
                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Same flow for function types, but the callback stores the chosen name, not its id, in
     * FunctionType.
     */
    private void fenlei() {
        Map<String, String> map = new HashMap<>();
        map.put("", "");
        final String token = Common.getSignToken(map);
        OkGo.<String>get("https://api.shop.example/product/getproductfunctiontypes")
                .tag(this)
                .headers("Sign", token).params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            if (Code == 2000) {
                                GongNengBean bean = JSON.parseObject(str, GongNengBean.class);
                                listes = bean.getData();
                                GongNengDialog dialog2 = new GongNengDialog(mContext, R.style.dianfu_full_window_dialog, listes, new GongNengDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        // The name is what bianji sends as FunctionType, matching
                                        // how shopmsg filled the field from getFunctionType.
                                        FunctionType = name;
                                        tv_16.setText(name);
                                    }
                                });
                                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                                dialog2.show();
                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Same flow for maintenance types; the chosen name goes into both tv_23 and MaintainType.
     */
    private void yanghu() {
        Map<String, String> map = new HashMap<>();
        map.put("", "");
        final String token = Common.getSignToken(map);
        OkGo.<String>get("https://api.shop.example/product/getproductmaitaintypes")
                .tag(this)
                .headers("Sign", token).params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String str = response.body();
                        LogUtil.e("上传结果", str);
                        try {
                            JSONObject jb = new JSONObject(str);
                            int Code = jb.optInt("Code");
                            String msg = jb.optString("Msg");
                            if (Code == 2000) {
                                YangHuBean bean = JSON.parseObject(str, YangHuBean.class);
                                listesss = bean.getData();
                                YangHuDialog dialog2 = new YangHuDialog(mContext, R.style.dianfu_full_window_dialog, listesss, new YangHuDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        tv_23.setText(name);
                                        MaintainType = name;
                                    }
                                });
                                dialog2.getWindow().setGravity(Gravity.BOTTOM);
                                dialog2.show();
                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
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

    /**
     * Checks, in order, name, barcode, purchase price and retail price. It stops at the first
     * empty one with its message and returns false. Only emptiness is tested, so a price typed as
     * "abc" passes and is sent as text.
     */
    private boolean isValide() {
        if (TV_1 == null || "".equals(TV_1)) {
            T.showShort(mContext, "药品名称不能为空！");
            return false;
        } else if (TV_2 == null || "".equals(TV_2)) {
            T.showLong(mContext, "条形码不能为空！");
            return false;
        } else if (TV_5 == null || "".equals(TV_5)) {
            T.showLong(mContext, "采购价不能为空！");
            return false;
        } else if (TV_6 == null || "".equals(TV_6)) {
            T.showLong(mContext, "零售价不能为空！");
            return false;
        }
        return true;
    }
}
