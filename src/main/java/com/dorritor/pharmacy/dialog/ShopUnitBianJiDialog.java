/*
 * Edits one product unit's name: the dialog prefills an EditText with the current name, and btn_ok
 * posts the unit id and the trimmed new name to the server. The parameter map is passed to
 * Common.getSignToken and the result is sent as a Sign header. A response Code of 2000 dismisses
 * the dialog and calls btnOK with the unit id; any other code shows the server's Msg and keeps the
 * dialog open for another attempt. btn_no dismisses and calls btnNO.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 描述：商品单位编辑
 */
public class ShopUnitBianJiDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private EditText tv_msg;
    private Button ok, no;
    private String name;
    private String id;
    private BtnClickListener listener;

    /**
     * name must be non-null, since initView reads its length to place the cursor.
     */
    public ShopUnitBianJiDialog(Context context, int themeResId, String name,String id, BtnClickListener listener) {
        super(context, themeResId);
        this.id = id;
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_catergories);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("编辑");
        tv_msg = findViewById(R.id.tv_msg);
        ok = findViewById(R.id.btn_ok);
        ok.setText("修改");
        no = findViewById(R.id.btn_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
        tv_msg.setText(name);
        // Places the cursor after the prefilled text; for a three-character name it sits at index
        // 3.
        tv_msg.setSelection(name.length());
    }

    public static ShopUnitBianJiDialog show(Context context, int themeResId, String name,String id,BtnClickListener listener) {
        ShopUnitBianJiDialog dialog = new ShopUnitBianJiDialog(context, themeResId, name,id,listener);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The input is trimmed before the check, so a blank entry such as two spaces becomes
        // empty, triggers the prompt and sends no request.
        String msg = tv_msg.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_ok:
                if (msg.equals("")) {
                    T.showShort(getContext(), "请添加您所修改单位的名称");
                } else {
                    addshopmsg(msg);
                }
                break;
            case R.id.btn_no:
                dismiss();
                listener.btnNO();
                break;

            default:
        }
    }

    //商品单位修改
    private void addshopmsg(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("UnitNameId", id);//单位id
        map.put("Name", msg);
        // getSignToken receives the same map that is then posted as the request parameters.
        String token = Common.getSignToken(map);
        // The request is tagged with this dialog so that pending requests can be cancelled by that
        // tag through OkGo.
        PostRequest<String> postRequest = OkGo.<String>post("https://testapi.shop.example/unitname/updateunitname")//
                .tag(this)
                .headers("Sign", token)
                .params(map);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
                // CommonProgressDialog.Close is called before the body is handled, and on the
                // error path as well.
                CommonProgressDialog.Close();
                String body = stringResponse.body();
                LogUtil.e("上传结果", body);
                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("Code");
                    String Msg = object.optString("Msg");
                    // 2000 is the success code; any other Code, including a missing one that
                    // optInt reads as 0, goes to the else branch.
                    if (code == 2000) {
                        dismiss();
                        // btnOK receives the unit id, not the new name.
                        listener.btnOK(id);
                        T.showShort(getContext(), "修改成功！");
                    }else{
                        CommonProgressDialog.Close();
                        T.showShort(getContext(), Msg);
                    }

                } catch (JSONException e) {
                    // A body that isn't valid JSON leaves the dialog open.
                    e.printStackTrace();
                    T.showShort(getContext(), "数据解析失败！");
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(getContext(), "网络请求失败！");
            }
        });
    }

    public interface BtnClickListener {
        /**
         * 点击确认
         */
        public void btnOK(String getUpDate);

        /**
         * 点击关闭
         */
        public void btnNO();
    }

}
