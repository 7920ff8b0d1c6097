/*
 * Collects a unit name in a dialog and posts it to the server as a new unit. onCreate inflates the
 * layout and initView wires both buttons to onClick. OK with non-blank text calls addshopmsg,
 * which sends a signed POST and, when the response code is 2000, calls the listener's btnOK and
 * dismisses. Cancel dismisses at once and calls btnNO. The static show factory only builds a
 * cancelable instance, so the caller still has to call show() on it.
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

public class ShopUnitDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title;
    private EditText tv_msg;
    private Button ok;
    private Button no;
    /**
     * Called without a null check in onClick and in the request callback, so the constructor must
     * be given a non-null listener.
     */
    private ShopUnitDialog.BtnClickListener listener;

    public ShopUnitDialog(Context context, int theme, BtnClickListener listener) {
        super(context, theme);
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
        tv_msg = findViewById(R.id.tv_msg);
        ok = findViewById(R.id.btn_ok);
        no = findViewById(R.id.btn_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
        // The layout is shared with other dialogs, so the hint is set here in code to ask for a
        // unit name.
        tv_msg.setHint("请填写单位名称");
    }

    /**
     * Despite its name, this neither calls show() nor checks the context. It returns the
     * configured dialog for the caller to display.
     */
    public static ShopUnitDialog show(Context context, int theme, BtnClickListener listener) {
        ShopUnitDialog dialog = new ShopUnitDialog(context, theme, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    public interface BtnClickListener {
        void btnOK();

        void btnNO();
    }

    @Override
    public void onClick(View v) {    //cancel按钮会导致dialog消失
        // Text is read and trimmed before the switch, so a field of only spaces counts as empty.
        // In that case OK shows a toast and leaves the dialog open.
        String msg = tv_msg.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_ok:
                if (msg.equals("")) {
                    T.showShort(getContext(), "请添加您所新增单位名称");
                } else {
                    addshopmsg(msg);
                }

                break;
            case R.id.btn_no:
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                dismiss();
                listener.btnNO();
                break;
        }
    }

    private void addshopmsg(final String record) {
        // The map is the request body, sent as form params. Name is the only field.
        Map<String, String> mapbody = new HashMap<>();
        mapbody.put("Name", record + "");
        // The Sign header value is derived from the same map that is sent as params, so the map is
        // filled before this call.
        String token = Common.getSignToken(mapbody);
        // Tagging with this dialog lets OkGo cancel the request by tag.
        OkGo.<String>post("https://testapi.pharmacy.example/unitname/addunit")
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
                            // optInt returns 0 when Code is missing, and optString returns an
                            // empty string when Msg is missing. A reply without Code therefore
                            // takes the else branch and shows an empty toast.
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (code == 2000) {
                                // The listener is notified before dismiss here, so it runs while
                                // the dialog is still showing.
                                listener.btnOK();
                                dismiss();
                                T.showShort(getContext(), "新增成功！");
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(getContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object lands here. The dialog stays open,
                            // so the user can retry.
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
