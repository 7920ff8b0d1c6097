/*
 * Fullscreen amount entry for a payment. The masked amount field is checked when the Enter key is
 * released. A valid amount is spoken aloud, passed as the Amount extra to WeiXinPayZhongActivity
 * and then saved through User. The text-to-speech engine is set up in onCreate so that speak can
 * be used later. A tab key press with one particular scan code also opens WeiXinSetActivity.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.EditextAc;
import com.dorritor.pharmacy.util.SoundPlayUtils;
import com.dorritor.pharmacy.util.StringUtils;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;

public class WeiXinPayActivity extends BaseActivity {

    private EditText et_1;
    private String ET_1;
    private TextView btn;
    private SoundPlayUtils mSoundPlayUtils = SoundPlayUtils.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinpai);
        exitCode =1;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        et_1 = findViewById(R.id.et_1);

        // The entry is masked and shows no cursor, so the typed digits never appear on screen.
        et_1.setTransformationMethod(new PasswordTransformationMethod());
        et_1.setCursorVisible(false);//清除光标

        EditextAc.setPricePoint(et_1);

        TtsTool.getInstance().initSpeechTts(this);

        et_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The handler acts only on IME_NULL, the action reported for the Enter key. Because of
        // short-circuiting, event is read only in that case. Acting only on ACTION_UP makes one
        // key press trigger at most one payment, on release.
        et_1.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                ET_1 = et_1.getText().toString().trim();

                // isNumber decides the general format, and four zero spellings are rejected by
                // name. For example, "25" passes and is spoken as a request to pay 25 yuan. "0.00"
                // shows the error toast and clears the field so the amount can be typed again.
                if (StringUtils.isNumber(ET_1) && !ET_1.equals("0.0") && !ET_1.equals("0.")
                        && !ET_1.equals("0") && !ET_1.equals("0.00")) {
                    TtsTool.getInstance().speak("请支付" + ET_1 + "元");

                    Bundle bundle = new Bundle();
                    bundle.putString("Amount", ET_1);
                    // The next screen is started before the amount is saved, and both receive the
                    // same trimmed string.
                    BaseActivity.startActivity(WeiXinPayActivity.this, WeiXinPayZhongActivity.class, bundle);

                    User.getInstance(mContext).saveAmount(ET_1);

                } else {
                    T.showShort(WeiXinPayActivity.this, "请输入正确的金额！");
                    et_1.setText("");
                }


            }
            // Returning true consumes every editor action, including ones that did not pass the
            // check, so the default Enter handling never runs.
            return true;
        });

        btn = findViewById(R.id.btn);
        btn.setOnClickListener(v -> {
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only with this scan code does the tab key open the settings screen.
        // Either way the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_TAB && event.getScanCode() == 15) {
            BaseActivity.startActivity(mContext, WeiXinSetActivity.class, null);
        }


        return super.onKeyDown(keyCode, event);
    }
}
