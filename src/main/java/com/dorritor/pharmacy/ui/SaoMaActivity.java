/*
 * Screen that sets up the face-payment SDK when it opens and can start that SDK's code scanner.
 * onCreate reads the Amount extra and calls initPayFace, whose callback only logs whether setup
 * returned SUCCESS. Pressing the left header button runs JiedanTask, which starts the scanner from
 * a background thread, and the scanner callback stores code_msg in result. onDestroy stops the
 * scanner before the base class tears the activity down.
 */
package com.dorritor.pharmacy.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.LogUtil;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

public class SaoMaActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    /**
     * Last code_msg reported by the scanner callback. It is written from that callback and
     * returned by JiedanTask.
     */
    private String result;
    /**
     * Taken from the Amount extra when one is present.
     */
    private String Amount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoma);
        exitCode = 2;
        TV_CENTER = "扫码";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            Amount = arguments.getString("Amount");
        }
        initPayFace();
    }

    @Override
    protected void onDestroy() {
        // Stopping the scanner here pairs with startCodeScanner in JiedanTask.
        WxPayFace.getInstance().stopCodeScanner();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // The left button starts scanning here instead of closing the screen.
                new JiedanTask().execute();
                break;
        }
    }


    public class JiedanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // doInBackground returns whatever result holds when startCodeScanner returns, and the
            // callback only ever updates the field.
            WxPayFace.getInstance().startCodeScanner(new IWxPayfaceCallback() {
                        @Override
                        public void response(Map info) {
                            LogUtil.e(String.valueOf(info));
                            // A null info is logged and leaves result unchanged.
                            if (info == null) {
                                LogUtil.e("scacscscscs");
                            } else {
                                String return_code = (String) info.get("return_code");
                                final String return_msg = (String) info.get("return_msg");
                                final String code_msg = (String) info.get("code_msg");
                                LogUtil.e("startCodeScanner, return_code : " + return_code + " return_msg : " + return_msg + " code_msg: " + code_msg);
                                result = code_msg;
                            }
                        }
                    }
            );
            return result;
        }

        @Override
        protected void onPostExecute(String aString) {

            super.onPostExecute(aString);

        }
    }


    private void initPayFace() {
        Map<String, String> info = new HashMap<>();
        // An empty info map is passed. The callback only logs, and it reports a failure by
        // printing a stack trace instead of throwing.
        WxPayFace.getInstance().initWxpayface(SaoMaActivity.this, info, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                LogUtil.e("TAG", "response info :: " + return_code + " | " + return_msg);
                // 接口调用成功
                if (return_code != null && return_code.equals("SUCCESS")) {
                    LogUtil.e("TAG", "调用返回成功");
                } else {
                    new RuntimeException("调用返回非成功信息: " + return_msg).printStackTrace();
                    return;
                }
            }
        });
    }
}
