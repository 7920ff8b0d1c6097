/*
 * Lets the user enter a product category name and posts it, together with the parent id from the
 * launching Intent, as a signed OkGo form request. onCreate reads the id extra and relabels the
 * field as 一级分类名称 when that id is empty. onClick rejects an empty name; otherwise it shows a
 * progress dialog and calls addshopmsg. On response Code 2000 the activity returns result code 7
 * carrying the same id, then finishes.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoriesActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private TextView tv_111;
    private ClearEditText tv_1;
    private String TV_1;

    /**
     * Parent category id from the Intent's id extra; sent as ParentCatId and passed back in the
     * result Intent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopunitmsg);
        exitCode = 2;
        TV_CENTER = "添加分类";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(Color.WHITE);
        btn_right.setText("确定");
        btn_right.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);
        tv_111 = findViewById(R.id.tv_111);
        tv_111.setText("分类名称");
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            tv_1.setHint("请填写分类名称");

            // An empty id switches the label to 一级分类名称; otherwise it keeps 分类名称 as set above.
            if (id.equals("")){
                tv_111.setText("一级分类名称");
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The name is trimmed before the emptiness check, so input made only of whitespace counts
        // as empty.
        TV_1 = tv_1.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_right:

                if (TV_1.equals("")) {
                    T.showShort(mContext, "请填写分类名称！");
                } else {
                    CommonProgressDialog.Show(this, "", "加载中");

                    addshopmsg();

                }

                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    private void addshopmsg() {

        // Re-reads and trims the field, so the request uses the current text rather than relying
        // on the value onClick stored.
        TV_1 = tv_1.getText().toString().trim();

        Map<String, String> params = new HashMap<>();

        params.put("Name", TV_1);

        // The id is put as is; with an empty id, the request carries an empty ParentCatId.
        params.put("ParentCatId", id);

        // The signature takes the finished map, so Name and ParentCatId must both be put before
        // this call to be passed to the signing.
        String sign = Common.getSignToken(params);

        OkGo.<String>post("https://testapi.example/productcategory/addproductcategory").tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {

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

                                Intent intent = new Intent();
                                // Passes the same parent id back with result code 7 before
                                // finishing.
                                intent.putExtra("id", id);
                                setResult(7, intent);
                                finish();
                                T.showShort(mContext, "添加成功！");

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);

                            }

                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; the dialog was already
                            // closed at the top of onSuccess, so the screen stays open with no
                            // message.
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failures come here, so the dialog is closed in this
                        // callback as well.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");

                    }
                });
    }



}
