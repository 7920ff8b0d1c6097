/*
 * Lists the service items of one service package, whose id arrives as the "Id" intent extra, and
 * reloads them after an add or edit screen reports a change. getpagest fetches the items with a
 * signed GET and parses the reply into dataList. The title-bar button opens the search screen, and
 * a row callback opens the edit screen, both with request code 1. When either returns result code
 * 3, onActivityResult calls getpagest again with the same Id.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.AddServicePackageAdapter;
import com.dorritor.pharmacy.bean.AddServicePackageBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServicePackageActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private Button btn_right;
    private List<AddServicePackageBean.DataBean> dataList;
    private AddServicePackageAdapter adapter;
    private ListView lv_list;
    private LinearLayout ll_l1;
    /**
     * Package id from the launching intent; it is reused for every reload and passed on to the
     * search screen.
     */
    private String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_package_list);
        exitCode = 3;
        TV_CENTER = "服务项";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        ll_l1 = findViewById(R.id.ll_l1);
        Intent intent = getIntent();
        if (intent != null) {
            Id = intent.getStringExtra("Id");
            // Only this first load shows the progress dialog; getpagest's callbacks close it.
            CommonProgressDialog.Show(mContext, "", "加载中");
            getpagest(Id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(mContext, SerachServicePackageActivity.class);
                intent.putExtra("Id", Id);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the package id as "id", signed through the Sign header. Code 2000 parses the body into
     * dataList. Code 1005 shows ll_l1 without a message, and other codes show ll_l1 plus the
     * server's message. JSON and network failures show a toast.
     */
    private void getpagest(String Id) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", Id);
        String sign = Common.getSignToken(paramsMap);
        GetRequest getRequest = OkGo.<String>get("https://testapi.shop.example/ServicePackageDetail/Gets")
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
                        AddServicePackageBean bean = JSON.parseObject(body, AddServicePackageBean.class);
                        dataList = bean.getData();
                        if (!IsNull.isNullOrEmpty(dataList)) {
                            ll_l1.setVisibility(View.VISIBLE);
                        } else {
                            ll_l1.setVisibility(View.GONE);
                            // A row callback passes back the item Id and opens the edit screen. It
                            // uses request code 1, like the add path, so its result code 3 also
                            // triggers a reload.
                            adapter = new AddServicePackageAdapter(mContext, dataList, new AddServicePackageAdapter.MingXiInterface() {
                                @Override
                                public void yuanyin(int position, String Id) {
                                    Intent intent = new Intent(mContext, BianJiSerachServicePackageActivity.class);
                                    intent.putExtra("Id", Id);
                                    startActivityForResult(intent, 1);
                                }
                            });
                            lv_list.setAdapter(adapter);
                        }
                    } else if (Code == 1005) {
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
                    } else {
                        CommonProgressDialog.Close();
                        ll_l1.setVisibility(View.VISIBLE);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the Id kept from onCreate, this time without showing the progress dialog.
        if (requestCode == 1 && resultCode == 3) {
            LogUtil.e("Id======" + Id);
            getpagest(Id);
        }
    }
}
