/*
 * Renames one product category. The caller passes its current name, id and parent id as intent
 * extras, the new name is typed into tv_1, and the confirm button posts a signed update. On a 2000
 * response the screen returns result code 3 with the parent id and closes. Other codes, parse
 * failures and network errors show a toast and leave the screen open for another try.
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

public class BianJiCategoriesActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_right;
    private ImageButton ib_left;
    private ClearEditText tv_1;
    private String TV_1;
    /**
     * Both ids come from the intent; fatherid is sent as ParentCatId, and an empty value marks a
     * top-level category.
     */
    private String id,fatherid;
    private String name;
    private TextView tv_111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopunitmsg);

        exitCode = 2;
        TV_CENTER = "编辑";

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

        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            id = intent.getStringExtra("id");
            fatherid = intent.getStringExtra("fatherid");
            // The current name is set only as a hint, so the field starts empty and shows the old
            // name until the user types.
            tv_1.setHint(name);
            // fatherid must be non-null here because equals is called on it; an empty parent id
            // switches the label to the first-level category caption.
            if (fatherid.equals("")) {
                tv_111.setText("一级分类名称");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // The progress dialog is shown before the request and closed in every callback
                // path of addshopmsg.
                CommonProgressDialog.Show(this, "", "加载中");
                addshopmsg();
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    private void addshopmsg() {
        // Trimmed input; if nothing was typed, the Name sent is an empty string, not the hint.
        TV_1 = tv_1.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("CatId", id);
        params.put("ParentCatId", fatherid);
        params.put("Name", TV_1);
        // All three fields are signed together, and the same map is sent as the POST's form
        // params.
        final String signToken = Common.getSignToken(params);
        OkGo.<String>post("https://api.backend.example/productcategory/updateproductcategory")
                .tag(this)
                .headers("Sign", signToken)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        final String body = response.body();
                        LogUtil.e("上传结果", body);

                        JSONObject json = null;
                        try {
                            json = new JSONObject(body);
                            // optInt yields 0 when Code is missing or not numeric, so such a reply
                            // falls to the else branch and shows Msg.
                            int code = json.optInt("Code");
                            String msg = json.optString("Msg");
                            if (2000 == code) {
                                Intent intent = new Intent();
                                intent.putExtra("id",fatherid);
                                // Hands the parent id back under "id" with result code 3 before
                                // finishing, so the starting activity receives it in
                                // onActivityResult.
                                setResult(3, intent);

                                finish();
                                T.showShort(mContext, "修改成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the dialog closes and the typed name stays in the field, so
                        // confirm can be pressed again.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
