// Stand-in for MNZXingCode's MNScanManager (not served here): in place of its camera screen, a
// plain dialog on the activity where the scanned code is entered; the result comes back the way
// the scanner returns it (see MNScanCallback), on the main thread.
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.client.android.other.MNScanCallback;

public class MNScanManager {
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_CANCLE = 2;
    private static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    private static final String INTENT_KEY_RESULT_ERROR = "INTENT_KEY_RESULT_ERROR";

    public static void startScan(Activity activity, final MNScanCallback callback) {
        final EditText code = new EditText(activity);
        code.setHint("二维码内容");
        new AlertDialog.Builder(activity)
                .setTitle("扫一扫")
                .setView(code)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = code.getText().toString().trim();
                        if (text.isEmpty()) {
                            callback.onActivityResult(RESULT_FAIL,
                                    new Intent().putExtra(INTENT_KEY_RESULT_ERROR, "未识别到二维码"));
                        } else {
                            callback.onActivityResult(RESULT_SUCCESS,
                                    new Intent().putExtra(INTENT_KEY_RESULT_SUCCESS, text));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onActivityResult(RESULT_CANCLE, new Intent());
                    }
                })
                .show();
    }
}
