/*
 * Lets the user rename an existing product category. The text field opens holding the current
 * name. On confirm, the category id, parent id and new name are posted to an update endpoint, with
 * a Sign header computed by Common.getSignToken over those same parameters. The static show() only
 * builds the dialog and makes it cancelable, so the caller must still call the instance show() to
 * display it. A reply with Code 2000 dismisses the dialog and calls btnOK with the parent id.
 * Cancel dismisses the dialog and calls btnNO. Every other outcome keeps the dialog open and shows
 * a toast.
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

public class BianJiDialog extends Dialog implements View.OnClickListener {

    private BtnClickListener listener;
    private TextView tv_title;
    private EditText tv_msg;
    private Button ok;
    private Button no;
    /**
     * Category being edited, sent as CatId.
     */
    private String id;
    private String name;
    /**
     * Parent category id, sent as ParentCatId and handed back through btnOK on success.
     */
    private String fatherid;
    /**
     * Holds the name most recently submitted from addshopmsg.
     */
    private String xiugai;


    public BianJiDialog(Context context, int themeResId, final String names, final String ids, String fatherids, BtnClickListener listener) {
        super(context, themeResId);
        id = ids;
        name = names;
        fatherid = fatherids;
        this.listener = listener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_catergories);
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
        // Moves the cursor to the end of the prefilled text. name must be non-null here or
        // length() throws.
        tv_msg.setSelection(name.length());

    }

    public static BianJiDialog show(Context context, int theme, final String names, final String ids, final String fatherids, BtnClickListener listener) {
        BianJiDialog dialog = new BianJiDialog(context, theme, names, ids, fatherids, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input made only of spaces counts as empty and is rejected below.
        String name = tv_msg.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                // The dialog is dismissed before the listener runs.
                listener.btnNO();
                break;
            case R.id.btn_ok:
                if (name.equals("")) {
                    T.showShort(getContext(), "请添加您所修改分类的名称");
                } else {
                    addshopmsg(name);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 业务逻辑
     */
    private void addshopmsg(final String name) {
        // The parameter map is built here and the signature is computed over this exact map. Any
        // parameter added after the signing line would go out unsigned.
        xiugai = name;
        Map<String, String> params = new HashMap<>();
        params.put("CatId", id);
        params.put("ParentCatId", fatherid);
        params.put("Name", xiugai);


        String sign = Common.getSignToken(params);
        OkGo.<String>post("https://testapi.shop.example/productcategory/updateproductcategory")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismisses whatever progress dialog CommonProgressDialog last showed. If
                        // none was ever shown, this does nothing.
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt yields 0 when Code is missing or not numeric, so such replies
                            // fall to the else branch. There the toast shows Msg, which is an
                            // empty string if absent.
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            // Only Code 2000 counts as success; any other code leaves the dialog
                            // open for another attempt.
                            if (Code == 2000) {
                                dismiss();
                                // Passes the parent id, not the edited category's id.
                                listener.btnOK(fatherid);
                                T.showShort(getContext(), "修改成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(getContext(), Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(getContext(), "数据解析失败！");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a transport or HTTP failure the dialog stays open with the user's
                        // text intact.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(getContext(), "网络请求失败！");
                    }
                });

    }


    public interface BtnClickListener {
        public void btnOK(String id);

        public void btnNO();
    }


}
