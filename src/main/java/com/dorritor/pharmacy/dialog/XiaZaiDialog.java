/*
 * Edits the name of an existing category and saves it with a signed POST. The constructor keeps
 * the category's current name, id and parent id. initView retitles the shared category layout for
 * editing and pre-fills the field with the current name, with the cursor at the end. OK with
 * non-blank text calls addshopmsg, which sends CatId, ParentCatId and the new Name. A 2000
 * response code dismisses the dialog and calls btnOK with the parent id; cancel dismisses and
 * calls btnNO.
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
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaZaiDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private EditText tv_msg;
    private Button ok;
    private Button no;
    private BtnClickListener listener;
    /**
     * id and fatherid are sent unchanged with the update. Only the name is taken from user input.
     */
    private String id;
    private String name;
    private String fatherid;
    /**
     * Holds the last name submitted by addshopmsg. It is written just before that name is put into
     * the request.
     */
    private String xiugai;

    public XiaZaiDialog(Context context, int theme, String Name, String ID, String FatherID, BtnClickListener listener) {
        super(context, theme);
        this.id = ID;
        this.name = Name;
        this.fatherid = FatherID;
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
        // name.length() is read here, so the constructor's Name must be non-null or onCreate
        // fails.
        tv_msg.setSelection(name.length());
    }

    /**
     * Builds a cancelable dialog without displaying it. The caller must call show() on it.
     */
    public static XiaZaiDialog show(Context context, int theme, String Name, String ID, String FatherID, BtnClickListener listener) {
        XiaZaiDialog dialog = new XiaZaiDialog(context, theme, Name, ID, FatherID, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    public interface BtnClickListener {
        void btnOK(String ParentCatId);

        void btnNO();
    }

    @Override
    public void onClick(View v) {    //cancel按钮会导致dialog消失
        // Trimming means a name of only spaces is treated as empty. OK then shows a toast and
        // sends nothing.
        String msg = tv_msg.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_ok:
                if (msg.equals("")) {
                    T.showShort(getContext(), "请添加您所修改分类的名称");
                } else {
                    addshopmsg(msg);
                }

                break;
            case R.id.btn_no:
                // Closes before notifying, so btnNO runs after dismiss.
                dismiss();
                listener.btnNO();
                break;
        }
    }

    private void addshopmsg(final String record) {
        xiugai = record;
        Map<String, String> mapbody = new HashMap<>();
        // CatId and ParentCatId come from the constructor, and Name is the edited text. All three
        // go into the map that is both signed and sent.
        mapbody.put("CatId", id);
        mapbody.put("ParentCatId", fatherid);
        mapbody.put("Name", xiugai);
        // The Sign header is derived from the same map passed to params, so every field is added
        // before this call.
        String token = Common.getSignToken(mapbody);
        // The request is tagged with this dialog, so OkGo can cancel it by tag.
        OkGo.<String>post("https://testapi.pharmacy.example/productcategory/updateproductcategory")
                .tag(this)
                .headers("Sign", token)
                .params(mapbody)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt gives 0 for a missing Code and optString gives an empty
                            // string for a missing Msg. A reply without Code therefore shows an
                            // empty toast and keeps the dialog open.
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                // Dismisses before notifying, unlike ShopUnitDialog. btnOK
                                // receives the parent id the dialog was built with, not the edited
                                // name.
                                dismiss();
                                listener.btnOK(fatherid);
                                T.showShort(getContext(), "修改成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(getContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A non-JSON body ends here. The dialog stays open with the edited
                            // text, so the user can retry.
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
}
