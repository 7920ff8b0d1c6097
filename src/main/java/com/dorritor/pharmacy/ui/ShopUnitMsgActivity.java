/*
 * Renames one drug unit. onCreate reads the unit id and current name from the Intent and shows the
 * name as the input's hint. The confirm button posts the new name through addshopmsg. On success
 * the screen returns result code 9 with a "payCodes" extra and closes; otherwise it stays open and
 * shows the server message or an error toast.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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

/**
 * 编辑单位
 */
public class ShopUnitMsgActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private Button btn_right;
    private ClearEditText tv_1; //单位
    private String id;
    /**
     * Current name, used only as the hint, so a blank field sends an empty Name.
     */
    private String name;
    /**
     * Trimmed input, captured when confirm is pressed.
     */
    private String TV_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopunitmsg);
        exitCode = 2;
        TV_CENTER = "编辑单位";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(0xffffffff);
        btn_right.setText("确定");
        btn_right.setOnClickListener(this);
        //返回
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        tv_1 = findViewById(R.id.tv_1);

        //获取传过来的值
        Intent intent = getIntent();
        if (intent!=null){
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            tv_1.setHint(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                //修改单位
                CommonProgressDialog.Show(this, "", "加载中");
                addshopmsg();
                break;
        }
    }

    private void addshopmsg() {
        // Trimmed so surrounding spaces are not sent, e.g. " box " becomes "box".
        TV_1 = tv_1.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("UnitNameId", id);
        params.put("Name", TV_1);
        // The signature is computed over the same params map that is posted.
        String signs = Common.getSignToken(params);
        OkGo.<String>post("https://api.shop.example/unitname/updateunitname")       // 请求方式和请求url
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
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                Intent intent = new Intent();
                                intent.putExtra("payCodes", "payCodes");
                                // Result code 9 with an extra that the launching screen can check.
                                setResult(9, intent);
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
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
