// Stand-in for ZXingLite's camera scanner screen (com.king.zxing.CaptureActivity; the served one
// needs AndroidX and CameraX): a plain screen where the scanned code is entered. "确定" returns
// RESULT_OK with the code under "SCAN_RESULT", as the scanner does; "取消" returns RESULT_CANCELED.
// Its views carry the tags "code", "ok" and "cancel".
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    private static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(this);
        label.setText("扫描的条码 / 二维码内容");
        final EditText code = new EditText(this);
        code.setTag("code");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setTag("ok");
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setTag("cancel");
        layout.addView(label);
        layout.addView(code);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
        ok.setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            if (!text.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
                finish();
            }
        });
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
