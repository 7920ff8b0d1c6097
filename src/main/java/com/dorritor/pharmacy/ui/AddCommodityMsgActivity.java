/*
 * Lets a user fill in a form for a new drug product, pick its lookup values from server-supplied
 * lists, upload a cropped photo, and submit the whole record. Each click in onClick first copies
 * every text field into the TV_* string fields, then dispatches on the view id. Picker clicks
 * either open a yes/no style dialog, start ShangPinFenLeiActivity for a result, or fetch a signed
 * list from the server and show it in a bottom dialog whose callback stores an id or name in a
 * field. Saving runs isValide and then bianji, which builds a signed form from those fields and
 * posts it; on success the screen closes with result code 6.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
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

/**
 * One activity is both the click listener for every interactive view and the owner of all form
 * state; nothing is persisted, so the fields below live only as long as this instance.
 */
public class AddCommodityMsgActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText tv_1;
    private ClearEditText tv_2;
    private TextView tv_3;
    private ClearEditText tv_5;
    private ClearEditText tv_6;
    private TextView tv_7;
    private ImageView img;
    private ClearEditText tv_8;
    private ClearEditText tv_9;
    private ClearEditText tv_12;
    private TextView tv_13;
    private ClearEditText tv_14;
    private TextView tv_15;
    private TextView tv_16;
    private ClearEditText tv_18;
    private TextView tv_19;
    private TextView tv_20;
    private TextView tv_21;
    private ClearEditText tv_22;
    private TextView tv_23;
    private ClearEditText tv_24;
    private ClearEditText tv_10;
    private ClearEditText tv_11;
    private Button btn_right;
    private Window windows;
    private IfDialog mIfDialog;
    /**
     * Server-side image address from the last successful upload; stays null if no upload succeeded
     * and is sent as the Image parameter either way.
     */
    private String Url;
    private LinearLayout ll_l55;
    private View v_v1;
    /**
     * Set by the unit dialog callback in danwei and sent as UnitNameId; null until the user picks
     * a unit.
     */
    private String UnitNameId;
    /**
     * Set by the dosage-form dialog callback in jixing; null until picked.
     */
    private String PreparationId;
    /**
     * Filled from the "id" extra returned to onActivityResult and sent as CatId, not as the
     * ProductId parameter.
     */
    private String ProductId;
    /**
     * These four lists hold the last parsed server response for their picker and are handed
     * straight to the dialog constructors.
     */
    private List<DanWeiBean.DataBean> list;
    private List<JIXingBean.DataBean> lists;
    private List<YangHuBean.DataBean> listesss;
    private List<GongNengBean.DataBean> listes;
    private ImageButton ib_left;
    private TextView tv_100;
    private LinearLayout ll_100;
    private View v_100;
    /**
     * Id chosen in the validity-unit dialog; when TV_18 is non-empty, saving is refused while this
     * is still null.
     */
    private String ValidType;

    /**
     * Snapshots of the input texts taken at the top of every onClick, so isValide and bianji
     * always see the values as of the click that triggered them.
     */
    private String TV_1;
    private String TV_2;
    private String TV_5;
    private String TV_6;
    private String TV_8;
    private String TV_9;
    private String TV_12;
    private String TV_14;
    private String TV_18;
    private String TV_19;
    private String TV_10;
    private String TV_11;
    private String TV_13;
    private String TV_20;
    private String TV_21;
    private String TV_22;
    private String TV_24;
    /**
     * Unlike the other pickers, these two hold the chosen display name rather than an id, and are
     * sent as-is.
     */
    private String FunctionType;
    private String MaintainType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcategoriesmsg);
        exitCode = 2;
        TV_CENTER = "新增药品";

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
        // The title bar's right button is reused as the save action.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        // Hides the ll_l55 row and its divider and shows the ll_100 row, whose tv_100 opens the
        // validity-unit picker.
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

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // All texts are read before the switch on every click, including ones like ib_left that do
        // not need them; bianji relies on these being current.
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
            case R.id.ib_left:
                finish();
                break;
            case R.id.img:

                // Crops to a 1:1 aspect with a 200 by 200 output, then hands the result path to
                // saveToInternet with a progress dialog already showing, which the upload
                // callbacks close.
                new AvatarStudio.Builder(this)
                        .needCrop(true)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(200, 200)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show((path) -> {
                            CommonProgressDialog.Show(mContext, "", "加载中");
                            File file = new File(path);
                            saveToInternet(file, path);
                        });

                break;
            case R.id.tv_3:
                // Request code 4 must match the check in onActivityResult, which also expects
                // result code 5.
                startActivityForResult(new Intent(mContext, ShangPinFenLeiActivity.class), 4);
                break;
            case R.id.btn_right:
                // After the required fields pass, an empty validity amount (TV_18) is saved
                // without any unit; a non-empty amount requires ValidType. For example, TV_18 "12"
                // with no unit picked shows a toast and sends nothing.
                if (isValide()) {
                    if (TV_18.equals("")) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        bianji();
                    } else if (ValidType == null) {
                        T.showShort(mContext, "请选择有效期单位");
                    } else {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        bianji();
                    }
                }
                break;
            case R.id.tv_7:
                danwei();
                break;
            case R.id.tv_13:
                // The same pattern repeats for tv_13, tv_19, tv_20 and tv_21: a fresh dialog
                // anchored to the bottom whose callback writes the chosen name into the view;
                // bianji later maps that text to "1", "0" or "".
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int id, String name) {
                        tv_13.setText(name);
                    }
                });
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
            case R.id.tv_23:
                yanghu();
                break;
            case R.id.tv_19:
                mIfDialog = new IfDialog(mContext, R.style.dianfu_full_window_dialog, new IfDialog.UserBossListener() {
                    @Override
                    public void Boss(int id, String name) {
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
                    public void Boss(int id, String name) {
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
                    public void Boss(int id, String name) {
                        tv_21.setText(name);
                    }
                });
                windows = mIfDialog.getWindow();
                windows.setGravity(Gravity.BOTTOM);
                mIfDialog.show();
                break;
            case R.id.tv_100:
                // Unlike the yes/no dialogs, this callback stores the id in ValidType and shows
                // only the name.
                YouXiaoDialog youXiaoDialog = new YouXiaoDialog(mContext, R.style.dianfu_full_window_dialog, new YouXiaoDialog.UserDayListener() {
                    @Override
                    public void Day(String id, String name) {
                        tv_100.setText(name);
                        ValidType = id;
                    }
                });
                youXiaoDialog.getWindow().setGravity(Gravity.BOTTOM);
                youXiaoDialog.show();
                break;
            default:
                break;
        }
    }

    //上传图片
    private void saveToInternet(File file, String path) {

        //上传到服务器
        OkGo.<String>post("https://testimage.pharmacy.example/image/uploadimage")
                .tag(this)
                .params("file", file)
                .isMultipart(true)
        .execute(new StringCallback() {
            // Parses the upload reply and keeps its "Data" string as Url; the progress dialog is
            // closed first so every exit path below leaves it closed.
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                try {
                    // A JSONException here ends the callback before the preview loads, so the
                    // image view keeps its old content.
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string when "Data" is absent, which counts as a
                    // failed upload. A body that is not JSON leaves Url at its previous value.
                    String data = jsonObject.optString("Data");
                    if (data.isEmpty()) {
                        T.showShort(mContext, "图片上传失败！");
                        return;
                    }
                    Url = data;
                    LogUtil.e("Data=====================" + Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                    return;
                }

                // The preview is loaded from the local file, not from the returned URL. It shows
                // only after Url was updated.
                Glide.with((Activity) mContext)
                        .load(new File(path))
                        .into(img);
                Toast.makeText(mContext, "图片上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request Url is unchanged and no message is shown besides the log
                // entry.
                CommonProgressDialog.Close();
                LogUtil.e("上传失败");
            }
        });
    }

    /**
     * Accepts only the category picker's reply: request code 4 paired with result code 5. The "id"
     * and "name" extras come from the returned Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = getIntent();
        if (requestCode == 4 && resultCode == 5) {
            if (intent != null) {
                // ProductId receives the category id that bianji later sends as CatId.
                ProductId = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                LogUtil.e("name==============" + name);
                tv_3.setText(name);
            }
        }
    }
    /**
     * Builds the add-product form from the TV_* snapshots and picker fields, signs it, and posts
     * it; success returns result code 6 to the caller and closes the screen.
     */
    private void bianji() {
        Map<String, String> map = new HashMap<>();
        map.put("Name", TV_1);
        map.put("AliasName",TV_10 );
        map.put("PinYin", TV_11);
        map.put("BarCode", TV_2);
        map.put("InPrice", TV_5);
        map.put("OutPrice", TV_6);
        map.put("WholesalePrice", TV_12);
        map.put("StocksMax", TV_8);
        map.put("StocksMin", TV_9);
        // The dialog-chosen texts "是" and "否" become "1" and "0"; any other text, including an
        // untouched field, sends an empty string. The same mapping is applied to the three flags
        // below.
        if (TV_13.equals("是")) {
            map.put("IsPrescription", "1");
        } else if (TV_13.equals("否")) {
            map.put("IsPrescription", "0");
        } else {
            map.put("IsPrescription", "");
        }
        map.put("Specifications", TV_14);
        // Ids that were never picked stay null here and go into the map as null values.
        map.put("PreparationId", PreparationId);//剂型id
        map.put("CatId", ProductId);//分类id
        map.put("Image", Url);
        map.put("UnitNameId", UnitNameId);//默认单位
        // Each new product is sent with ProductState "0" and an empty ProductId.
        map.put("ProductState", "0");
        map.put("Valid", TV_18);
        map.put("ValidType", ValidType);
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
        map.put("Functions", TV_22);//功能
        map.put("ApproveNumber", TV_24);//批准文号
        map.put("ProductId", "");
        map.put("FunctionType",FunctionType);
        map.put("MaintainType",MaintainType);
        // The signature is computed over the exact map that is then sent as params, so any entry
        // added after this line would not be covered by it.
        String signToken = Common.getSignToken(map);
        OkGo.<String>post("https://testapi.pharmacy.example/product/editproductnew")
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // Only Code 2000 counts as success; any other code shows the server's
                            // Msg and leaves the form open for correction.
                            if (Code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCodes", "payCodes");
                                // Result code 6 with the "payCodes" extra is what the calling
                                // screen receives on success.
                                setResult(6, intent);
                                finish();
                                T.showShort(mContext, "新增成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Fetches the unit list and shows it in a bottom dialog; the user's pick sets UnitNameId and
     * tv_7. The jixing, fenlei and yanghu methods below repeat this request-and-dialog pattern
     * with different endpoints and beans.
     */
    private void danwei() {


        Map<String, String> map = new HashMap<>();
        // The request carries one entry with an empty key and value, which is both signed and sent
        // as the only parameter.
        map.put("", "");
        String signToken = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/unitname/getunits")
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // The body is parsed twice: org.json to read Code and Msg, then
                            // fastjson to map the whole reply onto DanWeiBean for the dialog's
                            // list.
                            if (Code == 2000) {
                                DanWeiBean bean = JSON.parseObject(json, DanWeiBean.class);
                                list = bean.getData();
                                DanWeiDialog danWeiDialog = new DanWeiDialog(mContext, R.style.dianfu_full_window_dialog, list, new DanWeiDialog.DanweiListener() {
                                    @Override
                                    public void danwei(String id, String name) {
                                        UnitNameId = id;
                                        tv_7.setText(name);
                                    }
                                });
                                danWeiDialog.getWindow().setGravity(Gravity.BOTTOM);
                                danWeiDialog.show();

                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Loads dosage forms; the chosen id goes to PreparationId and the name to tv_15.
     */
    private void jixing() {

        Map<String, String> map = new HashMap<>();
        map.put("", "");
        String signToken = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/preparation/gets")
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                JIXingBean bean = JSON.parseObject(json, JIXingBean.class);
                                lists = bean.getData();
                                JiXingDialog jiXingDialog = new JiXingDialog(mContext, R.style.dianfu_full_window_dialog, lists, new JiXingDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        // Only the callback sets PreparationId, so dismissing the
                                        // dialog without a choice leaves the previous value.
                                        PreparationId = id;
                                        tv_15.setText(name);
                                    }
                                });
                                jiXingDialog.getWindow().setGravity(Gravity.BOTTOM);
                                jiXingDialog.show();

                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Loads function types; despite the shared JiXingListener name, this callback belongs to
     * GongNengDialog.
     */
    private void fenlei() {

        Map<String, String> map = new HashMap<>();
        map.put("", "");
        String signToken = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/product/getproductfunctiontypes")
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                GongNengBean bean = JSON.parseObject(json, GongNengBean.class);
                                listes = bean.getData();
                                GongNengDialog gongNengDialog = new GongNengDialog(mContext, R.style.dianfu_full_window_dialog, listes, new GongNengDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        // The name rather than the id is stored, and bianji sends
                                        // it as FunctionType.
                                        FunctionType=name;
                                        tv_16.setText(name);
                                    }
                                });
                                gongNengDialog.getWindow().setGravity(Gravity.BOTTOM);
                                gongNengDialog.show();

                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Loads maintenance types into YangHuDialog; the picked name is shown in tv_23 and kept in
     * MaintainType.
     */
    private void yanghu() {

        Map<String, String> map = new HashMap<>();
        map.put("", "");
        String signToken = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/product/getproductmaitaintypes")
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String json = response.body();
                        LogUtil.e("上传结果", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                YangHuBean bean = JSON.parseObject(json, YangHuBean.class);
                                listesss = bean.getData();
                                YangHuDialog yangHuDialog = new YangHuDialog(mContext, R.style.dianfu_full_window_dialog, listesss, new YangHuDialog.JiXingListener() {
                                    @Override
                                    public void jixing(String id, String name) {
                                        tv_23.setText(name);
                                        // As with FunctionType, the name is what bianji sends, not
                                        // the id.
                                        MaintainType=name;
                                    }
                                });
                                yangHuDialog.getWindow().setGravity(Gravity.BOTTOM);
                                yangHuDialog.show();

                            } else if (Code == 1005) {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, "暂无数据!");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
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
     * Checks only the four required texts in order (name, barcode, purchase price, retail price)
     * and stops at the first empty one with a toast; prices are not checked for numeric form.
     */
    private boolean isValide() {

        // These read the snapshots taken at the start of onClick, so this must run only after that
        // copy in the same click.
        String Name = TV_1;
        String BarCode = TV_2;
        String InPrice = TV_5;
        String OutPrice = TV_6;
        // The null checks matter only before the first click; after it, trim() has already turned
        // whitespace-only input into "".
        if (null == Name || "".equals(Name)) {
            T.showShort(mContext, "药品名称不能为空！");
            return false;
        }
        if (null == BarCode || "".equals(BarCode)) {
            T.showLong(mContext, "条形码不能为空！");
            return false;
        }
        if (null == InPrice || "".equals(InPrice)) {
            T.showLong(mContext, "采购价不能为空！");
            return false;
        }
        if (null == OutPrice || "".equals(OutPrice)) {
            T.showLong(mContext, "零售价不能为空！");
            return false;
        }

        return true;
    }
}
