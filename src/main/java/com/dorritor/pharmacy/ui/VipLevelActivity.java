/*
 * Shows the membership level list. On creation it requests the levels from the server and binds
 * them to the list view through a new VipLevelAdapter. The top-right button opens the add screen
 * with request code 2. Each row's edit callback opens BianJiVipLevelActivity with that row's id
 * and request code 3. onActivityResult sends the same request again when either screen comes back
 * with its matching result code, so the list is rebuilt after an add or an edit.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.VipLevelAdapter;
import com.dorritor.pharmacy.bean.VopLevelBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipLevelActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private Button btn_right;
    private ImageButton ib_left;
    /**
     * Stays empty until the first successful load. After that, each successful response replaces
     * the list as a whole instead of adding to it.
     */
    private List<VopLevelBean.DataBean> list = new ArrayList<>();
    private VipLevelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplevel);
        exitCode = 3;

        TV_CENTER = "会员等级";

        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);

        lv_list = findViewById(R.id.lv_list);

        // The first load is started only after lv_list is bound, because the success callback sets
        // the adapter on it.
        getMemberLevel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(mContext, ADDVipLevelActivity.class);
                startActivityForResult(intent,2);
                break;
        }

    }

    /**
     * Builds a one-entry map whose value is the current time in milliseconds. Common.getSignToken
     * signs that map, and the signature goes in the Sign header. The same map is sent as the query
     * parameters, so the signature covers exactly what is sent.
     */
    private void getMemberLevel() {

        Map<String, String> maps = new HashMap<>();
        maps.put("type",System.currentTimeMillis()+"");
        String sign = Common.getSignToken(maps);

        OkGo.<String>get("https://testapi.shop.example/memberlevel/gets")//
                .tag(this)//
                .headers("Sign", sign)
                .params(maps)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);

                        try {
                            JSONObject object = new JSONObject(res);
                            // optInt gives 0 when Code is missing, so such a body takes the error
                            // branch and shows Msg. optString makes Msg empty if it is absent.
                            int code = object.optInt("Code");
                            String msg = object.optString("Msg");

                            if (code == 2000) {
                                VopLevelBean bean = JSON.parseObject(res, VopLevelBean.class);
                                // A new adapter is built for each load rather than refreshing the
                                // old one. Its edit callback sends the row id with request code 3,
                                // which onActivityResult checks for.
                                list = bean.getData();
                                adapter = new VipLevelAdapter(mContext, list, new VipLevelAdapter.BianjiInterface() {
                                    @Override
                                    public void bianji(int position, String id) {
                                        Intent intent = new Intent(mContext, BianJiVipLevelActivity.class);
                                        intent.putExtra("id",id);
                                        startActivityForResult(intent,3);
                                    }
                                });
                                lv_list.setAdapter(adapter);

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // If the body is not valid JSON, only a parse-failure toast appears
                            // and the list keeps its previous contents.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the exact pairs (3, 8) from the edit screen and (2, 5) from the add screen reload
        // the list. Any other result, including a cancel, leaves it unchanged.
        if (requestCode ==3&&resultCode ==8){
            LogUtil.e("3333333333333333");
            getMemberLevel();
        }else if (requestCode ==2&&resultCode ==5){
            LogUtil.e("44444444444444444");
            getMemberLevel();
        }
    }
}
