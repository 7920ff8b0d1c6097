// Stand-in for the WeChat face-pay SDK (com.tencent.wxpayface, not served here). Where the device
// waits for a person it shows a plain dialog on the activity on screen: the face screen asks who
// pays (confirm / switch to pay code / cancel), the code scanner asks for the pay code and keeps
// asking until it is stopped. Every call answers on the main thread with the keys the real SDK
// replies with (return_code, return_msg, rawdata, face_code, openid, code_msg).
package com.tencent.wxpayface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The application the SDK was initialised for; null when not (or released). */
    private Context initialised;
    private Dialog faceDialog;
    private Dialog codeDialog;
    private Activity codeOwner;
    private IWxPayfaceCallback scanner;

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    /**
     * The info map is never read and the reply is always SUCCESS once the post reaches the main
     * thread, whereas the SDK's initialisation can answer with an error.
     */
    public void initWxpayface(final Context context, Map info, final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initialised = context.getApplicationContext();
                reply(callback, result("SUCCESS", ""));
            }
        });
    }

    /** The device's data for a face-pay session, which the back-end exchanges for an authinfo. */
    public void getWxpayfaceRawdata(final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isInitialised()) {
                    reply(callback, result("ERROR", "未初始化"));
                    return;
                }
                // Unlike the SDK's device data, this rawdata is only Base64 of readable device
                // fields, a random nonce and the time, so a real back-end cannot exchange it for
                // an authinfo.
                String raw = "device=" + Build.MODEL + "&serial=" + Build.FINGERPRINT.hashCode()
                        + "&nonce=" + UUID.randomUUID() + "&time=" + System.currentTimeMillis();
                Map<String, Object> info = result("SUCCESS", "");
                info.put("rawdata", Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                reply(callback, info);
            }
        });
    }

    /** The face screen: who pays (their openid) and a one-time face_code, or the person's choice. */
    public void getWxpayfaceCode(final Map request, final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isInitialised()) {
                    reply(callback, result("ERROR", "未初始化"));
                } else if (request == null || TextUtils.isEmpty((CharSequence) request.get("authinfo"))) {
                    reply(callback, result("PARAM_ERROR", "缺少authinfo"));
                } else {
                    showFace(request, callback);
                }
            }
        });
    }

    private void showFace(final Map request, final IWxPayfaceCallback callback) {
        ResumedActivity.with(new ResumedActivity.Action() {
            @Override
            public void run(Activity activity) {
                final EditText payer = new EditText(activity);
                payer.setHint("付款人 openid");
                String fee = String.valueOf(request.get("total_fee"));
                String amount = fee.matches("\\d+") ? new BigDecimal(fee).movePointLeft(2).toPlainString() + "元" : "";
                faceDialog = new AlertDialog.Builder(activity)
                        .setTitle("刷脸支付 " + amount)
                        .setView(payer)
                        .setCancelable(false)
                        .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                faceDialog = null;
                                String openid = payer.getText().toString().trim();
                                if (openid.isEmpty()) {
                                    reply(callback, result("ERROR", "未识别到人脸"));
                                    return;
                                }
                                Map<String, Object> info = result("SUCCESS", "");
                                // The face_code is a random hex string that the payment back-end
                                // never issued, so it cannot settle a real payment.
                                info.put("face_code", UUID.randomUUID().toString().replace("-", ""));
                                info.put("openid", openid);
                                reply(callback, info);
                            }
                        })
                        .setNeutralButton("扫码支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                faceDialog = null;
                                reply(callback, result("SCAN_PAYMENT", "用户选择扫码支付"));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                faceDialog = null;
                                reply(callback, result("USER_CANCEL", "用户取消"));
                            }
                        })
                        .show();
            }
        });
    }

    /** Tells the face screen how the payment ended (payresult SUCCESS or ERROR). */
    public void updateWxpayfacePayResult(final Map request, final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only the presence of the keys is checked. The payresult value is ignored and the
                // face dialog simply closes, rather than showing the outcome as the SDK's face
                // screen does.
                if (request == null || request.get("authinfo") == null || request.get("payresult") == null) {
                    reply(callback, result("PARAM_ERROR", "缺少authinfo或payresult"));
                    return;
                }
                dismissFace();
                reply(callback, result("SUCCESS", ""));
            }
        });
    }

    /** Closes the face screen. */
    public void stopWxpayface(Map request, final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dismissFace();
                reply(callback, result("SUCCESS", ""));
            }
        });
    }

    /** Scans pay codes until stopped: each code entered is answered as code_msg. */
    public void startCodeScanner(final IWxPayfaceCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                scanner = callback;
                if (codeDialog != null && (codeOwner.isFinishing() || codeOwner.isDestroyed())) {
                    codeDialog = null;
                }
                if (codeDialog == null) {
                    showScanner();
                }
            }
        });
    }

    private void showScanner() {
        ResumedActivity.with(new ResumedActivity.Action() {
            @Override
            public void run(Activity activity) {
                if (scanner == null || codeDialog != null) {
                    return;
                }
                final EditText code = new EditText(activity);
                code.setHint("付款码");
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("请出示付款码")
                        .setView(code)
                        .setCancelable(false)
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                codeDialog = null;
                                scanner = null;
                            }
                        })
                        .create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        // The scanner keeps running after a code: the dialog stays until stopped.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                            String text = code.getText().toString().trim();
                            if (text.isEmpty() || scanner == null) {
                                return;
                            }
                            code.setText("");
                            Map<String, Object> info = result("SUCCESS", "");
                            info.put("code_msg", text);
                            reply(scanner, info);
                        });
                    }
                });
                codeDialog = dialog;
                codeOwner = activity;
                dialog.show();
            }
        });
    }

    public void stopCodeScanner() {
        main.post(new Runnable() {
            @Override
            public void run() {
                scanner = null;
                if (codeDialog != null) {
                    codeDialog.dismiss();
                    codeDialog = null;
                }
            }
        });
    }

    public void releaseWxpayface(Context context) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initialised = null;
                dismissFace();
            }
        });
    }

    private boolean isInitialised() {
        return initialised != null && initialised == ResumedActivity.application();
    }

    private void dismissFace() {
        if (faceDialog != null) {
            faceDialog.dismiss();
            faceDialog = null;
        }
    }

    private static Map<String, Object> result(String code, String msg) {
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", code);
        info.put("return_msg", msg);
        return info;
    }

    private static void reply(IWxPayfaceCallback callback, Map<String, Object> info) {
        try {
            callback.response(info);
        } catch (RemoteException e) {
            Log.e("WxPayFace", "callback failed", e);
        }
    }
}
