/*
 * Prompts for one code in a text field and hands it to BtnClickListener.btnOk. initView wires
 * tv_no, tv_ok and rl_1 to onClick and opens the soft keyboard on et_1. Each of the three click
 * paths that close the dialog also hides that keyboard through hideKeyBoard. Only tv_ok with
 * non-blank trimmed text reaches the listener. Blank input shows a toast and keeps the dialog
 * open.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.base.BaseApplication;
import com.dorritor.pharmacy.util.T;

public class TiaoXingMaDialog extends Dialog implements View.OnClickListener {
    private EditText et_1;
    private TextView tv_no, tv_ok;
    private RelativeLayout rl_1;
    /**
     * Called only from the tv_ok branch, with no null check, so it must be set when that button is
     * used.
     */
    private BtnClickListener listener;

    public TiaoXingMaDialog(Context context, int theme, BtnClickListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tiaoxingma);
        initView();
    }

    private void initView() {
        tv_no = findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        et_1 = findViewById(R.id.et_1);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        rl_1 = findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
        // Called from onCreate, so focus is taken as soon as the content view exists.
        openKeyBoard(et_1);
    }

    /**
     * Focus is requested at once, but the keyboard is shown 200 ms later on the UI thread, after
     * onCreate has returned. The cursor is then moved to the end of any existing text.
     */
    public void openKeyBoard(final EditText mEditText) {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.postDelayed(new Runnable() {
            public void run() {
                // The input method service comes from the application context rather than the
                // dialog's context.
                InputMethodManager imm = (InputMethodManager) BaseApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
                mEditText.setSelection(mEditText.getText().length());
            }
        }, 200);
    }

    //关闭软键盘
    public void hideKeyBoard(EditText imm) {
        ((InputMethodManager) BaseApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(imm.getWindowToken(), 0);
    }

    /**
     * Only constructs the dialog and makes it cancelable. The caller must still call show() on the
     * result.
     */
    public static TiaoXingMaDialog show(Context context, int theme, BtnClickListener listener) {
        TiaoXingMaDialog dialog = new TiaoXingMaDialog(context, theme, listener);
        dialog.setCancelable(true);
        return dialog;
    }

    public interface BtnClickListener {
        void btnOk(String name);
    }

    @Override
    public void onClick(View v) {    //cancel按钮会导致dialog消失
        // Read and trimmed for every click, including the close clicks that ignore it. Input of
        // only spaces becomes an empty string and is rejected on tv_ok.
        String Code = et_1.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_no:
                // Hides the keyboard using the field's window token, then dismisses.
                hideKeyBoard(et_1);
                dismiss();
                break;
            case R.id.tv_ok:
                if (Code.equals("")) {
                    T.showShort(getContext(), "请输入条形码！");
                } else {
                    // The trimmed code goes to the listener after the dialog is dismissed and the
                    // keyboard is hidden.
                    dismiss();
                    hideKeyBoard(et_1);
                    listener.btnOk(Code);
                }
                break;
            // rl_1 behaves like tv_no: it hides the keyboard and closes without calling the
            // listener.
            case R.id.rl_1:
                hideKeyBoard(et_1);
                dismiss();
                break;
        }
    }
}
