/*
 * Adds a stock item through a form. The user types the name, barcode, stock levels and prices, and
 * picks a category, a unit and a photo; everything is then sent in one signed POST. Category and
 * barcode come back through onActivityResult from launched screens, the unit comes from a dialog
 * filled by a signed GET, and the photo's server path comes from a multipart upload. Each of these
 * lands in a widget or field that bianji reads at submit time. Submitting runs isValide, then
 * bianji, which converts both prices to hundredths; on success the screen returns result 6 and
 * closes.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dorritor.pharmacy.bean.DanWeiBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.DanWeiDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommodityActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_login;
    private ClearEditText tv_1, tv_2, tv_4, tv_5, tv_6, tv_8, tv_9;
    /**
     * Category (tv_3) and unit (tv_7) are plain TextViews filled only by picker results, never by
     * typing.
     */
    private TextView tv_3, tv_7;
    private ImageView img;
    private Intent intent;
    /**
     * Trimmed snapshots of the inputs, read once in isValide and again in bianji, so bianji sends
     * what is on screen at submit time.
     */
    private String TV_1, TV_2, TV_3, TV_4, TV_5, TV_6, TV_7, TV_8, TV_9;
    /**
     * Request code shared by both scanner screens; onActivityResult tells their replies apart by
     * user type, not by request code.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    private Button btn_right;
    /**
     * Server-side image path from the last successful upload; it stays null until an upload is
     * parsed, and bianji sends it as "Image".
     */
    private String Url;
    /**
     * Units from the most recent unit fetch, handed to DanWeiDialog.
     */
    private List<DanWeiBean.DataBean> list;
    /**
     * Parsed maximum and minimum stock, assigned in isValide only when both fields are filled.
     */
    private int stocksMax, stocksMin;
    /**
     * Id of the unit chosen in DanWeiDialog, sent as "UnitNameId"; tv_7 shows the matching name.
     */
    private String UnitNameId;
    /**
     * ProductId holds the category id returned by the category picker and is sent as "CatId";
     * InPrice and OutPrice are the two prices in hundredths, as integer strings.
     */
    private String ProductId, InPrice, OutPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcategories);
        exitCode = 2;
        TV_CENTER = "新增药品";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_3.setOnClickListener(this);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_7.setOnClickListener(this);
        img = findViewById(R.id.img);
        img.setOnClickListener(this);
        tv_8 = findViewById(R.id.tv_8);
        tv_9 = findViewById(R.id.tv_9);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("扫一扫");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            // Opens the category picker with request code 4; a reply with result code 5 fills
            // ProductId and tv_3 in onActivityResult.
            case R.id.tv_3:
                intent = new Intent(mContext, ShangPinFenLeiActivity.class);
                intent.putExtra("ste", "ste");
                startActivityForResult(intent, 4);
                break;
            // The unit list is fetched again on each tap, so the dialog shows the server's list as
            // of that tap.
            case R.id.tv_7:
                danwei();
                break;
            // Lets the user take or pick a photo, cropped square to 200×200. The callback gets a
            // local file path, which is uploaded while a progress dialog shows.
            case R.id.img:
                new AvatarStudio.Builder(AddCommodityActivity.this)
                        .needCrop(true).setTextColor(Color.BLUE)
                        .dimEnabled(true).setAspect(1, 1)
                        .setOutput(200, 200)
                        .setText("打开相机", "从相册中选取", "取消").show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String url) {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        File file = new File(url);
                        saveToInternet(file, url);
                    }
                });
                break;
            case R.id.btn_right:
                // The scanner depends on the user type: type "4" opens the zxing CaptureActivity
                // with a custom transition, and type "2" opens CodeActivity. Both use
                // REQUEST_CODE_SCAN; any other type does nothing.
                String type = User.getInstance(mContext).getType();
                if (type.equals("4")){
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in, R.anim.out);
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, options.toBundle());
                }else if (type.equals("2")){
                    intent = new Intent(mContext, CodeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }
                break;
            case R.id.btn_login:
                // The progress dialog appears only after validation passes; bianji's callbacks
                // close it.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    bianji();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the picked image as the multipart part "file", tagged with this activity. On success
     * the server's "Data" string becomes Url, and only then is the local file shown in img. A JSON
     * error leaves Url unchanged and skips the preview; a network error only closes the dialog.
     */
    private void saveToInternet(File file, final String url) {
        PostRequest feedBackRequest = OkGo.<String>post("https://testimage.shop.example/image/uploadproductimage")
                .tag(this)
                .params("file", file)
                .isMultipart(true);

        feedBackRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is closed before parsing, so it goes away whatever the body contains.
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject obj = new JSONObject(body);
                    Url = obj.optString("Data");
                    LogUtil.e("Data=====================" + Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                    return;
                }
                // Loads the local path passed in, not the server path, so the preview needs no
                // second download.
                Glide.with((Activity) mContext).load(new File(url)).into(img);
            }

            @Override
            public void onError(Response<String> response) {
                CommonProgressDialog.Close();
                LogUtil.e("上传失败");
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent resultIntent = getIntent();
        // Scan replies are read per user type, matching the scanner launched in onClick.
        // CaptureActivity answers with RESULT_OK and a "SCAN_RESULT" extra; CodeActivity answers
        // with result code 3 and a "result" extra. Both fill the barcode field tv_2.
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN) {
                String result = data.getStringExtra("SCAN_RESULT");
                LogUtil.e("result=============" + result);
                tv_2.setText(result);
            }
        } else if (type.equals("2")) {
            if (requestCode == REQUEST_CODE_SCAN && resultCode == 3 && resultIntent != null) {
                String result = data.getStringExtra("result");
                LogUtil.e("result=============" + result);
                tv_2.setText(result);
            }
        }
        // The category picker's reply carries the category "id", kept in ProductId for the
        // request, and its "name", shown in tv_3.
        if (requestCode == 4 && resultCode == 5 && resultIntent != null) {
            ProductId = data.getStringExtra("id");
            String Name = data.getStringExtra("name");
            LogUtil.e("name==============" + Name);
            tv_3.setText(Name);
        }
    }

    /**
     * Builds and sends the add request after isValide has passed. Stock, maximum and minimum are
     * sent as typed, Image is Url, and UnitNameId is the dialog choice. A success reply closes the
     * screen; any other code, a parse error or a network error leaves the form open with a
     * message.
     */
    private void bianji() {
        TV_1 = tv_1.getText().toString().trim();
        TV_2 = tv_2.getText().toString().trim();
        TV_3 = tv_3.getText().toString().trim();
        TV_7 = tv_7.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();
        TV_5 = tv_5.getText().toString().trim();
        TV_6 = tv_6.getText().toString().trim();
        TV_8 = tv_8.getText().toString().trim();
        TV_9 = tv_9.getText().toString().trim();
        // Prices are scaled by 100 in BigDecimal, so the decimal digits are exact. For example,
        // "12.5" times 100 gives 1250.0, which is cut to "1250", and "3.456" gives 345.600, which
        // is cut to "345".
        BigDecimal bigDecimal = new BigDecimal(TV_5);
        BigDecimal num = new BigDecimal("100");
        BigDecimal product = bigDecimal.multiply(num);
        // A plain string that StringUtils.isInteger accepts is used as is. Otherwise everything
        // from the decimal point on is dropped, which truncates rather than rounds.
        if (StringUtils.isInteger(product.toPlainString())) {
            InPrice = product.toPlainString();
        } else {
            InPrice = product.toPlainString().substring(0, product.toPlainString().indexOf("."));
        }
        BigDecimal bigDecimal1 = new BigDecimal(TV_6);
        BigDecimal num1 = new BigDecimal("100");
        BigDecimal product1 = bigDecimal1.multiply(num1);
        if (StringUtils.isInteger(product1.toPlainString())) {
            OutPrice = product1.toPlainString();
        } else {
            OutPrice = product1.toPlainString().substring(0, product1.toPlainString().indexOf("."));
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("Name", TV_1);
        paramsMap.put("CatId", ProductId);
        paramsMap.put("Stocks", TV_4);
        paramsMap.put("InPrice", InPrice);
        paramsMap.put("OutPrice", OutPrice);
        paramsMap.put("Image", Url);
        paramsMap.put("BarCode", TV_2);
        paramsMap.put("UnitNameId", UnitNameId);
        paramsMap.put("StocksMax", TV_8);
        paramsMap.put("StocksMin", TV_9);
        // The Sign header is derived from this same map, so it is computed only after every
        // parameter has been put.
        String sign = Common.getSignToken(paramsMap);
        PostRequest postRequest = OkGo.<String>post("https://testapi.shop.example/product/addproduct")
                .tag(this)
                .headers("Sign", sign)
                .params(paramsMap);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject obj = new JSONObject(body);
                    int Code = obj.optInt("Code");
                    String Msg = obj.optString("Msg");
                    // Code 2000 means success: the caller gets result code 6 with a "payCodes"
                    // extra, and the toast is shown as the activity finishes.
                    if (Code == 2000) {
                        Intent intent = new Intent();
                        intent.putExtra("payCodes", "payCodes");
                        setResult(6, intent);
                        finish();
                        T.showShort(mContext, "新增成功！");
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

    /**
     * Fetches the unit list with a signed GET. On code 2000 the body is parsed with fastjson into
     * list, and DanWeiDialog is shown at the bottom of the window. Code 1005 and any other code
     * show a message instead.
     */
    private void danwei() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("", "");
        String sign = Common.getSignToken(paramsMap);
        GetRequest getRequest = OkGo.<String>get("https://testapi.shop.example/unitname/getunits")
                .tag(this)
                .headers("Sign", sign)
                .params(paramsMap);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject obj = new JSONObject(body);
                    int Code = obj.optInt("Code");
                    String Msg = obj.optString("Msg");
                    if (Code == 2000) {
                        DanWeiBean bean = JSON.parseObject(body, DanWeiBean.class);
                        list = bean.getData();
                        // The dialog gets the list and a listener; only that listener writes back
                        // into this activity.
                        DanWeiDialog dialog = new DanWeiDialog(mContext, R.style.dianfu_full_window_dialog, list, new DanWeiDialog.DanweiListener() {
                            @Override
                            public void danwei(String id, String name) {
                                UnitNameId = id;
                                tv_7.setText(name);
                            }
                        });
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
                        dialog.show();
                    } else if (Code == 1005) {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "暂无分类");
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

    /**
     * Reads all inputs and checks them in a fixed order: name, barcode, category, stock, max, min,
     * in-price, out-price, unit. It shows a message for the first empty one and returns false. Max
     * and min are parsed only when both are filled.
     */
    private boolean isValide() {
        TV_1 = tv_1.getText().toString().trim();
        TV_2 = tv_2.getText().toString().trim();
        TV_3 = tv_3.getText().toString().trim();
        TV_7 = tv_7.getText().toString().trim();
        TV_4 = tv_4.getText().toString().trim();
        TV_5 = tv_5.getText().toString().trim();
        TV_6 = tv_6.getText().toString().trim();
        TV_8 = tv_8.getText().toString().trim();
        TV_9 = tv_9.getText().toString().trim();
        if (!TV_8.equals("") && !TV_9.equals("")) {
            stocksMax = Integer.parseInt(TV_8);
            stocksMin = Integer.parseInt(TV_9);
        }
        if (TV_1 == null || "".equals(TV_1)) {
            T.showShort(mContext, "药品名称不能为空！");
            return false;
        } else if (TV_2 == null || "".equals(TV_2)) {
            T.showLong(mContext, "条形码不能为空！");
            return false;
        } else if (TV_3 == null || "".equals(TV_3)) {
            T.showLong(mContext, "商品分类不能为空！");
            return false;
        } else if (TV_4 == null || "".equals(TV_4)) {
            T.showLong(mContext, "库存量不能为空！");
            return false;
        } else if (TV_8 == null || "".equals(TV_8)) {
            T.showLong(mContext, "最大库存量不能为空！");
            return false;
        } else if (TV_9 == null || "".equals(TV_9)) {
            T.showLong(mContext, "最小库存量不能为空！");
            return false;
        } else if (TV_5 == null || "".equals(TV_5)) {
            T.showLong(mContext, "进货价格不能为空！");
            return false;
        } else if (TV_6 == null || "".equals(TV_6)) {
            T.showLong(mContext, "销量价格不能为空！");
            return false;
        } else if (TV_7 == null || "".equals(TV_7)) {
            T.showLong(mContext, "单位不能为空！");
            return false;
        } else if (stocksMax < stocksMin) {
            T.showLong(mContext, "最大库存量不能小于最小库存量！");
            return false;
        }
        return true;

    }
}
