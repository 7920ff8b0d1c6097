/*
 * Shows a privacy consent dialog whose message lists the requested permissions and carries one
 * tappable link span that opens XieYiActivity. The layout is inflated and the views are bound only
 * in onCreate, so nothing here touches views before the dialog is first shown. Both buttons
 * dismiss the dialog first and then report the choice through XieYiListener.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.ui.XieYiActivity;

public class XieYiDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title, tv_msg, ok, no;
    private XieYiListener listener;
    public XieYiDialog(Context context, int themeResId, XieYiListener listener) {
        super(context, themeResId);
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xieyi);
        initView();
    }

    private void initView() {
        this.tv_title = findViewById(R.id.tv_title);
        this.tv_msg = findViewById(R.id.tv_msg);
        this.ok = findViewById(R.id.btn_ok);
        this.no = findViewById(R.id.btn_no);
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
        // The message is one fixed string, and the spans below refer to it by hard-coded character
        // offsets. If the text is edited, those offsets must be recounted, and setSpan throws if
        // they go past the text's length.
        SpannableStringBuilder tv = new SpannableStringBuilder(
                "欢迎使用医联弘康机构版" + "\n"
                        + "为保证您正常使用金蟾支付App，我们将向您申请以下权限：" + "\n" + "\n"
                        + "1、手机/电话权限" + "\n" +
                        "允许应用在使用操作期间拨打官电话号码。请注意，此权限不允许该应用拨打紧急电话号码。" + "\n"
                        + "2、存储权限" + "\n" +
                        "允许应用修改或删除您的SD卡中的内容。同时实现图片缓存以降低流量消耗。" + "\n"
                        + "3、拍摄照片和录制视频" + "\n" +
                        "允许应用随时使用相机拍摄照片和录制视频。" + "\n" + "\n" +
                        "同时，医联弘康机构版采用严格的数据安全措施保护您的个人隐私和信息安全。\n" +
                        "您选择【同意并进入】即表示充分阅读、理解并接受《医联弘康机构版隐私保护指引》的全部内容。");
        // Colours the same range that TextClick covers. TextClick.updateDrawState also sets this
        // blue, so the link keeps its colour either way.
        ForegroundColorSpan blueSpan0 = new ForegroundColorSpan(0xff0000ff);
        tv.setSpan(blueSpan0, 230, 245,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan and the
        // link does nothing.
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setSpan(new TextClick(), 230, 245,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.setText(tv);
        avoidHintColor(tv_msg);
    }

    /**
     * Only builds the dialog and makes it cancelable; the caller must still call show() on the
     * returned instance.
     */
    public static XieYiDialog show(Context context, int themeResId, XieYiListener listener) {
        XieYiDialog dialog = new XieYiDialog(context, themeResId, listener);
        dialog.setCancelable(true);
        return dialog;
    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and the listener is called without a
        // null check, so one must be passed to the constructor.
        switch (v.getId()) {
            case R.id.btn_ok:
                this.dismiss();
                listener.btnOK();
                break;
            case R.id.btn_no:
                this.dismiss();
                listener.btnNO();
                break;
        }
    }
    //清除超链接文字被选中后的背景色
    private void avoidHintColor(View view) {
        // Sets the background drawn behind the link while it is pressed to a light grey.
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(0xfff1f1f1);
        }
    }

    /**
     * Opens XieYiActivity with no extras, using the dialog's context, and draws the link blue with
     * no underline.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            BaseActivity.startActivity(getContext(), XieYiActivity.class, null);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xff0000ff);
            ds.setUnderlineText(false);
        }
    }

    public interface XieYiListener {
        void btnOK();

        void btnNO();
    }
}
