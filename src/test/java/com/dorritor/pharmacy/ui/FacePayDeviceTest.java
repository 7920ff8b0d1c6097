package com.dorritor.pharmacy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.tencent.wxpayface.WxPayFace;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the face-pay device and self-checkout tests: answers the dialogs the face-pay SDK
 * stand-in shows where the device waits for a person (the face screen, the pay-code scanner).
 */
abstract class FacePayDeviceTest extends AppTest {
    /** A WeChat pay code (18 digits from 10–15) and an Alipay one (from 25–30). */
    static final String WECHAT_CODE = "134567890123456789";
    static final String ALIPAY_CODE = "286543210987654321";

    @Before
    public void scannerOff() {
        // the SDK is one per device: a scanner left open by an earlier screen is closed first
        WxPayFace.getInstance().stopCodeScanner();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a product of the seed merchant; OutPrice in fen. */
    JSONObject product(String name, String barCode, int outPrice) {
        JSONObject product = new JSONObject(true);
        product.put("MerchantId", "1");
        product.put("Name", name);
        product.put("BarCode", barCode);
        product.put("OutPrice", outPrice);
        product.put("Specifications", "10片/盒");
        store.add("products", "ProductId", product);
        return product;
    }

    /** Waits (the scanner starts from a background task) for the SDK's dialog with this title. */
    static AlertDialog sdkDialog(String title) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getTitle()).startsWith(title)) {
                return dialog;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The face screen: the payer with this openid confirms (or, with null, taps the button). */
    static void face(String openid, int button) {
        AlertDialog dialog = sdkDialog("刷脸支付");
        if (openid != null) {
            editText(dialog.getWindow().getDecorView()).setText(openid);
        }
        dialog.getButton(button).performClick();
        settle();
    }

    /** The pay-code scanner reads this code. */
    static void showPayCode(String code) {
        AlertDialog dialog = sdkDialog("请出示付款码");
        editText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
