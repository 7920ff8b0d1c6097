/*
 * Shows one pharmacy product's details, fetched by the id passed in the starting Intent, in mostly
 * disabled fields, and offers a header button that opens the editing screen for the same id.
 * shopmsg fills the views and also stores the barcode, category id, unit id and image path in
 * fields that bianji later sends back. The category picker result, the unit dialog and the image
 * upload each overwrite one of those fields. A save goes through isValide, then bianji converts
 * both prices to whole cents and posts the form with a Sign header computed over the exact
 * parameter map.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.CommodityMsgBean;
import com.dorritor.pharmacy.bean.DanWeiBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.DanWeiDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private ClearEditText tv_1, tv_5, tv_6, tv_8, tv_9;
    private TextView tv_2, tv_3, tv_7, tv_13, tv_15, tv_16, tv_17, tv_18, tv_19, tv_20, tv_21, tv_23;
    private ImageView img;
    private ClearEditText tv_10, tv_11, tv_12;
    private ClearEditText tv_14, tv_22, tv_24, tv_25, tv_26;
    private Button btn_right;
    /**
     * id is the product id read from the Intent, while ProductId holds the category id (CatId).
     * Url starts as the image path from the details response and is replaced by an upload result.
     * InPrice and OutPrice hold prices as whole-cent strings built in bianji.
     */
    private String ProductId, id, TV_1, TV_5, TV_6, TV_8, TV_9, Url, BarCode, InPrice, OutPrice, UnitNameId;
    /**
     * Filled by isValide only when both stock fields are non-empty; otherwise they keep their
     * previous values, which start at 0.
     */
    private int stocksMin, stocksMax;
    /**
     * Unit list from the last successful danwei response, handed to the unit dialog.
     */
    private List<DanWeiBean.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoriesmsg_bianji);

        exitCode = 3;
        TV_CENTER = "药品详情";

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        // Most inputs are disabled right after lookup, so this screen only displays values;
        // changes are made on the screen opened from the header button.
        tv_1 = findViewById(R.id.tv_1);//名称
        tv_1.setEnabled(false);
        tv_2 = findViewById(R.id.tv_2);//条形码
        tv_2.setEnabled(false);
        tv_3 = findViewById(R.id.tv_3);//分类
        tv_5 = findViewById(R.id.tv_5);//进货价格
        tv_5.setEnabled(false);
        tv_6 = findViewById(R.id.tv_6);//销售价格
        tv_6.setEnabled(false);
        tv_7 = findViewById(R.id.tv_7);//单位
        img = findViewById(R.id.img);
        tv_8 = findViewById(R.id.tv_8);//最大库存
        tv_8.setEnabled(false);

        tv_10 = findViewById(R.id.tv_10);//别名
        tv_10.setEnabled(false);
        tv_11 = findViewById(R.id.tv_11);//拼音简拼
        tv_11.setEnabled(false);

        // Header button labelled for editing; its click opens BianJiCommodityMsgActivity.
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("编辑药品");
        btn_right.setTextColor(0xFFFFFFFF);
        btn_right.setOnClickListener(this);

        tv_9 = findViewById(R.id.tv_9);//最小库存
        tv_9.setEnabled(false);
        tv_12 = findViewById(R.id.tv_12);//批发价
        tv_12.setEnabled(false);
        tv_13 = findViewById(R.id.tv_13);//是否处方药
        tv_14 = findViewById(R.id.tv_14);//规格
        tv_15 = findViewById(R.id.tv_15);//剂型
        tv_16 = findViewById(R.id.tv_16);//功能类别
        tv_17 = findViewById(R.id.tv_17);//商品状态
        tv_18 = findViewById(R.id.tv_18);//有效期
        tv_19 = findViewById(R.id.tv_19);//是否监管
        tv_20 = findViewById(R.id.tv_20);//是否是麻黄碱
        tv_21 = findViewById(R.id.tv_21);//是否是医保
        tv_22 = findViewById(R.id.tv_22);//主治
        tv_23 = findViewById(R.id.tv_23);//养护类型
        tv_24 = findViewById(R.id.tv_24);//批准文号
        tv_25 = findViewById(R.id.tv_25);//毛利
        tv_26 = findViewById(R.id.tv_26);//毛利率

        tv_14.setEnabled(false);
        tv_22.setEnabled(false);
        tv_25.setEnabled(false);
        tv_26.setEnabled(false);
        tv_24.setEnabled(false);

        // The id extra is the only input. The progress dialog shown here is closed by each shopmsg
        // callback: on success, on error and on a body that is not JSON.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            CommonProgressDialog.Show(this, "", "加载中");
            shopmsg(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right://编辑
                // The editing screen receives the same product id under the key "id" and is
                // started with request code 8.
                Intent intent = new Intent(mContext, BianJiCommodityMsgActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 8);
                break;
            case R.id.btn_login://确定
                // Validation runs before the dialog is shown, so a rejected form shows only the
                // validation message; bianji reads the field text again itself.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    bianji();
                }
                break;
            case R.id.ib_left://返回
                finish();
                break;
            case R.id.tv_3://分类
                startActivityForResult(new Intent(mContext, ShangPinFenLeiActivity.class), 4);
                break;
            case R.id.img://商品图片
                // The picker crops to a 1:1 square, outputs 200 by 200, and offers camera, album
                // and cancel. Its callback gets the local path of the chosen picture, which is
                // uploaded while the dialog is shown.
                new AvatarStudio.Builder(this)
                        .needCrop(true)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(200, 200)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show(new AvatarStudio.CallBack() {
                            @Override
                            public void callback(String uri) {
                                CommonProgressDialog.Show(mContext, "", "加载中");
                                saveToInternet(new File(uri), uri);//把图片传给后台
                            }
                        });
                break;
            case R.id.tv_7://单位
                danwei();
                break;
        }
    }

    /**
     * Requests one product by id, signing the same map that is sent as query parameters. On Code
     * 2000 the whole body is parsed again into CommodityMsgBean and each view is filled; any other
     * code closes the dialog and shows the server Msg.
     */
    private void shopmsg(final String id) {
        String url4 = "https://testapi.shop.example/product/getproduct";
        Map<String, String> params = new HashMap<>();//最后放入请求的参数
        params.put("productid", id);
        String s = Common.getSignToken(params);
        GetRequest<String> stringGetRequest = OkGo.<String>get(url4).tag(this).headers("Sign", s).params(params);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body1 = response.body();
                LogUtil.e("上传结果", body1);
                try {
                    JSONObject jsonObject = new JSONObject(body1);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    // Code 2000 marks success for every endpoint used in this class; otherwise Msg
                    // carries the server's text.
                    if (code == 2000) {
                        //获取详情
                        CommodityMsgBean commodityMsgBean = JSON.parseObject(body1, CommodityMsgBean.class);
                        tv_1.setText(commodityMsgBean.getData().getName());//名称
                        // BarCode, ProductId, UnitNameId and Url are kept in fields because bianji
                        // sends them back unchanged unless the picker, the unit dialog or the
                        // upload replaced them.
                        BarCode = commodityMsgBean.getData().getBarCode();
                        tv_2.setText(BarCode);//条形码
                        tv_3.setText(commodityMsgBean.getData().getCatName());//分类
                        ProductId = commodityMsgBean.getData().getCatId();//分类ID
                        tv_7.setText(commodityMsgBean.getData().getUnitName());//单位
                        UnitNameId = commodityMsgBean.getData().getUnitNameId();//单位id
                        // Appending "" turns numbers into text, so a maximum of 50 shows as "50".
                        tv_8.setText(commodityMsgBean.getData().getStocksMax() + "");//最大库存
                        tv_9.setText(commodityMsgBean.getData().getStocksMin() + "");//最小库存

                        // A double prints with at least one decimal: 12.5 shows "12.5" and 3 shows
                        // "3.0". bianji later reads this text back and scales it by 100.
                        double inPrice1 = commodityMsgBean.getData().getInPrice();
                        tv_5.setText(inPrice1 + "");//成本价;
                        double outPrice1 = commodityMsgBean.getData().getOutPrice();
                        tv_6.setText(outPrice1 + "");//销售价;
                        Url = commodityMsgBean.getData().getImage();//商品图片
                        tv_10.setText(commodityMsgBean.getData().getAliasName());//别名
                        tv_11.setText(commodityMsgBean.getData().getPinYin());//拼音简拼
                        tv_12.setText(commodityMsgBean.getData().getWholesalePrice() + "");//批发价
                        tv_13.setText(commodityMsgBean.getData().getIsPrescription());//是否处方药
                        tv_14.setText(commodityMsgBean.getData().getSpecifications());//规格
                        tv_15.setText(commodityMsgBean.getData().getPreparationName());//剂型
                        tv_16.setText(commodityMsgBean.getData().getFunctionType());//功能分类
                        tv_17.setText(commodityMsgBean.getData().getProductState());//商品状态

                        // A validity of "0" leaves the field blank; otherwise the number is shown
                        // directly followed by the text of getValidType, with no space.
                        String valid = commodityMsgBean.getData().getValid();
                        if (valid.equals("0")) {
                            tv_18.setText("");
                        } else {
                            tv_18.setText(valid + commodityMsgBean.getData().getValidType());//有效期
                        }
                        tv_19.setText(commodityMsgBean.getData().getIsSupervise());//是否监管
                        tv_20.setText(commodityMsgBean.getData().getIsEphedrine());//是否是麻黄碱
                        tv_21.setText(commodityMsgBean.getData().getIsInsurance());//是否是医保
                        tv_22.setText(commodityMsgBean.getData().getFunctions());//主治
                        tv_23.setText(commodityMsgBean.getData().getMaintainType());//养护类型
                        tv_24.setText(commodityMsgBean.getData().getApproveNumber());//批准文号
                        tv_25.setText(commodityMsgBean.getData().getProfit() + "");//毛利
                        tv_26.setText(commodityMsgBean.getData().getProfitRate());//毛利率

                        //显示图片
                        Glide.with((Activity) mContext).load(commodityMsgBean.getData().getImage()).into(img);
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                }
            }

            // 请求失败
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    // 上传商品图片到服务器
    private void saveToInternet(File file, final String uri) {
        String url5 = "https://testimage.shop.example/image/uploadproductimage";
        PostRequest<String> post = OkGo.<String>post(url5).tag(this).params("file", file);
        post.isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Url = jsonObject.optString("Data");
                    LogUtil.e("Data=====================" + Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                    return;
                }
                //显示图片
                Glide.with((Activity) mContext).load(new File(uri)).into(img);
            }

            // 上传失败
            @Override
            public void onError(Response<String> response) {
                CommonProgressDialog.Close();
                LogUtil.e("上传失败");
            }
        });
    }

    /**
     * Request 4 is the category picker. Only result code 5 carries the chosen category's "id" and
     * "name", which replace ProductId (sent as CatId) and the shown category.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = getIntent();
        if (requestCode == 4 && resultCode == 5 && intent != null) {
            ProductId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            LogUtil.e("name==============" + name);
            tv_3.setText(name);//分类显示
        }
    }

    //编辑
    private void bianji() {
        TV_1 = tv_1.getText().toString().trim();//名称
        TV_5 = tv_5.getText().toString().trim();//成本价
        TV_6 = tv_6.getText().toString().trim();//销售价
        TV_8 = tv_8.getText().toString().trim();//最大库存
        TV_9 = tv_9.getText().toString().trim();//最小库存
        //金额兑换分
        BigDecimal bigDecimal = new BigDecimal(TV_5);//获取传入的金额
        // toPlainString keeps the product free of exponent notation, so the cut at the decimal
        // point works on ordinary digits.
        BigDecimal multiply = bigDecimal.multiply(new BigDecimal("100"));//乘于100
        boolean integer = StringUtils.isInteger(multiply.toPlainString());
        if (integer) {
            InPrice = multiply.toPlainString();
        } else {
            InPrice = multiply.toPlainString().substring(0, multiply.toPlainString().indexOf("."));//去掉小数点
        }
        // Same conversion for the sale price; for example, "3.0" gives 300.0 and then "300".
        BigDecimal bigDecimal1 = new BigDecimal(TV_6);//获取传入的金额
        BigDecimal multiply1 = bigDecimal1.multiply(new BigDecimal("100"));//乘于100
        boolean integer1 = StringUtils.isInteger(multiply1.toPlainString());
        if (integer1) {
            OutPrice = multiply1.toPlainString();
        } else {
            OutPrice = multiply1.toPlainString().substring(0, multiply1.toPlainString().indexOf("."));//去掉小数点
        }
        String url5 = "https://testapi.shop.example/product/editproductnew";
        Map<String, String> params = new HashMap<>();//最后放入请求的参数
        params.put("Name", TV_1);
        params.put("ProductId", id);
        params.put("CatId", ProductId);
        params.put("InPrice", InPrice);
        params.put("OutPrice", OutPrice);
        params.put("Image", Url);
        params.put("BarCode", BarCode);
        // Product state is always sent as "0", whatever tv_17 shows.
        params.put("ProductState", "0");
        params.put("UnitNameId", UnitNameId);
        params.put("StocksMax", TV_8);
        params.put("StocksMin", TV_9);

        // The signature covers the map as it stands here, so any parameter must be put before this
        // line for the header to match what is sent.
        String s = Common.getSignToken(params);
        PostRequest<String> post = OkGo.<String>post(url5).tag(this).headers("Sign", s).params(params);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body = response.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        // Result code 9 with a payCodes extra tells the caller the product was
                        // saved; the screen then finishes.
                        Intent intent = new Intent();
                        intent.putExtra("payCodes", "payCodes");
                        setResult(9, intent);

                        finish();
                        T.showShort(mContext, "修改成功！");
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //请求失败
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * Fetches the unit list and, on Code 2000, opens DanWeiDialog at the bottom of the screen.
     * Choosing a unit stores its id in UnitNameId and its name in tv_7, so the next save sends the
     * new unit. Code 1005 only closes the progress dialog and shows no message.
     */
    private void danwei() {
        String url4 = "https://testapi.shop.example/unitname/getunits";
        Map<String, String> params = new HashMap<>();//最后放入请求的参数
        params.put("", "");
        String s = Common.getSignToken(params);
        GetRequest<String> stringGetRequest = OkGo.<String>get(url4).tag(this).headers("Sign", s).params(params);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String body1 = response.body();
                LogUtil.e("上传结果", body1);
                try {
                    JSONObject jsonObject = new JSONObject(body1);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        DanWeiBean danWeiBean = JSON.parseObject(body1, DanWeiBean.class);
                        list = danWeiBean.getData();
                        DanWeiDialog danWeiDialog = new DanWeiDialog(mContext, R.style.dianfu_full_window_dialog, list, new DanWeiDialog.DanweiListener() {
                            @Override
                            public void danwei(String unitId, String unitName) {
                                UnitNameId = unitId;
                                tv_7.setText(unitName);
                            }
                        });

                        danWeiDialog.getWindow().setGravity(Gravity.BOTTOM); //dialog显示在底部
                        danWeiDialog.show();
                    } else if (code == 1005) {
                        CommonProgressDialog.Close();
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 请求失败
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * 数据判空验证
     */
    private boolean isValide() {
        // 数据合法性检验
        TV_1 = tv_1.getText().toString().trim();//名称
        // Checks run in this order: name, maximum stock, minimum stock, purchase price, sale
        // price, then range. The first failure shows its own message and returns false.
        TV_5 = tv_5.getText().toString().trim();//成本价
        TV_6 = tv_6.getText().toString().trim();//销售价
        TV_8 = tv_8.getText().toString().trim();//最大库存
        TV_9 = tv_9.getText().toString().trim();//最小库存
        // Both stock values are parsed only when both fields have text; if either is empty, an
        // earlier branch returns before the range check uses them.
        if (!TV_8.equals("") && !TV_9.equals("")) {
            stocksMax = Integer.parseInt(TV_8);
            stocksMin = Integer.parseInt(TV_9);
        }

        if (TV_1 == null || "".equals(TV_1)) {
            T.showShort(mContext, "商品名称不能为空！");
            return false;
        } else if (TV_8 == null || "".equals(TV_8)) {
            T.showLong(mContext, "最大库存不能为空！");
            return false;
        } else if (TV_9 == null || "".equals(TV_9)) {
            T.showLong(mContext, "最小库存不能为空！");
            return false;
        } else if (TV_5 == null || "".equals(TV_5)) {
            T.showLong(mContext, "进货价格不能为空！");
            return false;
        } else if (TV_6 == null || "".equals(TV_6)) {
            T.showLong(mContext, "销量价格不能为空！");
            return false;
        } else if (stocksMax < stocksMin) {
            T.showLong(mContext, "最大库存量不能小于最小库存量！");
            return false;
        } else {
            return true;
        }

    }
}
