/*
 * Drives the face-pay screen through a cancelled payment and then a paid one, checking the stored
 * orders after each step. The test signs in, starts the activity itself and idles the main looper
 * before reading the order count. It types 25.8 and confirms, then presses the negative button of
 * the dialog that appears; the order it made must stay unpaid and the screen must stay put.
 * Confirming again makes a second order for the same amount, which turns paid by WeChat once a
 * payer id is entered in the face dialog. PaySuccess must then open and close from its back
 * button.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Orders;

/** Face pay on the POS: nothing opens the screen, so the test starts it. */
public class WxFacePayActivityTest extends AppTest {

    @Test
    public void aFaceConfirmedOnTheDevicePaysTheTypedAmount() {
        signIn("2");
        WxFacePayActivity face = Robolectric.buildActivity(WxFacePayActivity.class).setup().get();
        // Runs the main looper's pending tasks so that setup work is done before the order count
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // The new orders are indexed from here: get(before) is the cancelled attempt and
        // get(before + 1) is the retry.
        int before = store.list("orders").size();

        // The payer cancels on the face screen: the SDK answers without face_code and openid.
        Till.tap(face, "2", "5", ".", "8", "确定");
        settle();
        // Pressing the negative button of the newest dialog plays the payer cancelling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // A cancel keeps its order in the store, marked UNPAID.
        assertEquals(Orders.UNPAID, store.list("orders").get(before).getIntValue("OrderStatu"));
        assertFalse(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());

        // Only the confirm key is tapped, so the retry charges the amount still in the field.
        Till.tap(face, "确定");
        settle();
        assertEquals(before + 2, store.list("orders").size());
        JSONObject order = store.list("orders").get(before + 1);
        // 25.8 yuan becomes 2580 fen (25.8 × 100).
        assertEquals(2580, order.getIntValue("TotalAmount"));

        AlertDialog faceScreen = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(faceScreen.isShowing());
        // The face dialog's view is an EditText, and a payer id typed into it stands in for the
        // face the device confirmed.
        EditText payer = (EditText) shadowOf(faceScreen).getView();
        payer.setText("oUpF8uMuAJO_M2pxb1Q9zNjWeS6o");
        faceScreen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // These checks read the object fetched before paying, so they pass only if that same
        // stored object is updated.
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        assertEquals(Orders.WECHAT, order.getIntValue("PayType"));
        Intent next = shadowOf(face).getNextStartedActivity();
        assertEquals(PaySuccess.class.getName(), next.getComponent().getClassName());
        // PaySuccess is built from the intent the face screen started, so it gets that intent's
        // extras.
        PaySuccess success = Robolectric.buildActivity(PaySuccess.class, next).setup().get();
        success.findViewById(R.id.ib_left).performClick();
        assertTrue(success.isFinishing());
    }
}
