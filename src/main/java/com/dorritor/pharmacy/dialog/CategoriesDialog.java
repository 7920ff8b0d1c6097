/*
 * Creates a new product category under a given parent. The user types a name, which must be
 * non-empty after trimming. That name and the parent id are posted to an add endpoint with a Sign
 * header computed over the same parameters. The static show() only builds the dialog, so the
 * caller still has to display it. A reply with Code 2000 dismisses the dialog and calls btnOK with
 * the parent id. Cancel dismisses the dialog and calls btnNO. Failures show a toast and leave the
 * dialog open.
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

public class CategoriesDialog extends Dialog implements View.OnClickListener {
    private BtnClickListener listener;
    private TextView tv_title;
    private EditText tv_msg;
    private Button ok;
    private Button no;
    /**
     * Parent category id: sent as ParentCatId and returned through btnOK.
     */
    private String id;


    public CategoriesDialog(Context context, int themeResId, final String ids, BtnClickListener listener) {
        super(context, themeResId);
        id = ids;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the rename dialog. Unlike that dialog, the title and confirm
        // text are not set in code here, so they keep what the layout defines.
        this.setContentView(R.layout.dialog_catergories);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        ok = findViewById(R.id.btn_ok);
        no = findViewById(R.id.btn_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
        // Only a hint is set, so the field starts empty and pressing confirm at once triggers the
        // empty-name toast.
        tv_msg.setHint("请填写分类名称");

    }

    public static CategoriesDialog show(Context context, int theme, String ids, BtnClickListener listener) {
        CategoriesDialog dialog = new CategoriesDialog(context, theme, ids, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, including cancel, where the value goes unused.
        String name = tv_msg.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                listener.btnNO();
                break;
            case R.id.btn_ok:
                if (name.equals("")) {
                    T.showShort(getContext(), "请添加您所新增分类的名称");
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
        Map<String, String> params = new HashMap<>();
        // These two entries are exactly what getSignToken signs and what is posted.
        params.put("Name", name);
        params.put("ParentCatId", id);


        String sign = Common.getSignToken(params);
        OkGo.<String>post("https://testapi.shop.example/productcategory/addproductcategory")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the progress dialog most recently shown through
                        // CommonProgressDialog, if there is one.
                        CommonProgressDialog.Close();
                        String data = response.body();
                        LogUtil.e("上传结果", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing or non-numeric Code reads as 0 and is treated as a
                            // failure.
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000) {
                                dismiss();
                                // Returns the parent id, the only id this dialog holds. The new
                                // category's id is not read from the reply.
                                listener.btnOK(id);
                                T.showShort(getContext(), "添加成功！");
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
                        // Network or HTTP errors keep the dialog open with the typed name.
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
