/*
 * Sends the user's feedback text to a feedback endpoint and closes the screen when the server
 * reports success. Each click copies the trimmed text into ET_1, and a click on btn_login checks
 * it with isValide. If it passes, a progress dialog opens and feedback() posts the text with a
 * Sign header. Both response callbacks close that dialog, and the result is shown as a toast.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;

    private EditText et_1;
    private Button btn_login;
    /**
     * Holds the trimmed text copied at each click, so isValide and feedback read this snapshot
     * rather than the EditText.
     */
    private String ET_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        exitCode=2;
        TV_CENTER="问题反馈";
        ib_left= findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        et_1= findViewById(R.id.et_1);
        btn_login= findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read before the switch, so every click refreshes ET_1. Trimming turns
        // whitespace-only input into "", which fails validation.
        ET_1=et_1.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                if (isValide()) {
                    // This dialog stays open until one of the callbacks in feedback() closes it.
                    CommonProgressDialog.Show(ProblemActivity.this, "", "加载中");
                    feedback();
                }
                break;
        }
    };
    private void feedback() {
        Map<String, String> params = new HashMap<>();
        params.put("Description", ET_1);
        // The token is computed from the same map that is sent as form parameters, so it has to be
        // computed after every parameter has been put.
        String token = Common.getSignToken(params);
        // tag(this) links the request to this activity so it can be cancelled by tag.
        OkGo.<String>post("https://testapi.payment.example/feedback/addfeedback")
                .tag(this)
                .headers("Sign", token)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果",result);
                        try {
                            JSONObject object=new JSONObject(result);
                            // optInt returns 0 when Code is missing, so a body without Code takes
                            // the else branch and shows Msg, which is "" if Msg is absent.
                            int resultCode=object.optInt("Code");
                            String msg=object.optString("Msg");
                            if (resultCode == 2000) {
                                finish();
                                T.showShort(ProblemActivity.this, "提交成功！");
                            }else{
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

    /**
     * ET_1 has always been assigned by onClick before this runs, so the null test is only a guard;
     * an empty string is rejected with a toast.
     */
    private boolean isValide() {
        if (ET_1 == null || "".equals(ET_1)) {
            T.showShort(this, "建议不能为空！");
            return false;
        }
        return true;
    }
}
