/*
 * Drives the pay screen through Robolectric: a cashier signs in, taps an amount on the keypad, and
 * confirming it stores an unpaid order and opens a scanner for the payment code. Sign-in type "2"
 * leads to the in-app camera screen, whose decoded frame comes back with result code 3. Type "4"
 * leads to the phone scanner screen, which is filled in through its tagged views. Each scan result
 * is fed back to the pay screen with receiveResult, and settle runs afterwards so the payment and
 * the screens it opens finish before the order in the shared store is checked.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.MyContDialog;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.king.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Orders;

/** Take an amount as a pre-order, scan the pay code and pay it (POS camera, phone scanner). */
public class PayActivityTest extends AppTest {

    private PayActivity openPay(String type) {
        signIn(type);
        // signIn runs before the screen is built, so the chosen type is in place when it starts;
        // setup() runs create, start and resume, so the keypad can be tapped at once.
        return Robolectric.buildActivity(PayActivity.class).setup().get();
    }

    private JSONObject lastOrder() {
        // The tests take the last entry as the order the latest confirm created; on an empty list
        // the index is -1 and get throws.
        return store.list("orders").get(store.list("orders").size() - 1);
    }

    /** Scans the code on the phone's scanner screen and hands its result back to the pay screen. */
    private void scanOnPhone(PayActivity pay, String code) {
        // Consumes the scan the pay screen started for a result; its intent both builds the
        // scanner and routes the answer back.
        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        View screen = capture.getWindow().getDecorView();
        ((EditText) screen.findViewWithTag("code")).setText(code);
        // The ok tap is what makes the scanner set its result code and intent, so they are read
        // only after it.
        screen.findViewWithTag("ok").performClick();
        // Delivers the scanner's answer as if it had closed, keyed by the same intent so the pay
        // screen matches it to its request.
        shadowOf(pay).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
    }

    @Test
    public void theTypedAmountBecomesAnOrderAndZeroIsRefused() {
        PayActivity pay = openPay("2");
        int before = store.list("orders").size();
        // "0." parses as zero, which the screen refuses with a toast and no new order.
        Till.tap(pay, "0", ".", "确定");
        settle();
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.list("orders").size());

        // The two deletes clear "0." back to an empty entry, so the keys then give 12.5; amounts
        // are stored in hundredths, so 12.5 becomes 1250.
        Till.tap(pay, "删除", "删除", "1", "2", ".", "5", "确定");
        settle();
        JSONObject order = lastOrder();
        assertEquals(1250, order.getIntValue("TotalAmount"));
        assertEquals(Orders.UNPAID, order.getIntValue("OrderStatu"));
        // Under type "2" the confirm opens the in-app camera screen, not the phone scanner.
        assertEquals(CodeActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeChatCodeSeenByThePosCameraPaysTheOrder() throws Exception {
        PayActivity pay = openPay("2");
        Till.tap(pay, "8", "确定");
        settle();
        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        CodeActivity camera = Robolectric.buildActivity(CodeActivity.class, scan.intent).setup().get();
        // showCamera pushes a preview frame holding the code into the camera's callback; the
        // decode sets result code 3 and puts the code under "result".
        Till.showCamera(camera, camera.previewCallback, Till.WECHAT_CODE);
        assertEquals(3, shadowOf(camera).getResultCode());
        assertEquals(Till.WECHAT_CODE, shadowOf(camera).getResultIntent().getStringExtra("result"));

        // The same code 3 is passed on as the pay screen's result code.
        shadowOf(pay).receiveResult(scan.intent, 3, shadowOf(camera).getResultIntent());
        settle();
        JSONObject order = lastOrder();
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        assertEquals(Orders.WECHAT, order.getIntValue("PayType"));
        Intent shown = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderMsgActivity.class.getName(), shown.getComponent().getClassName());
        // The details screen is told which order to show by its number under "id".
        assertEquals(order.getString("OrderNo"), shown.getStringExtra("id"));
        assertEquals("2", shown.getStringExtra("tte"));
        // Once the order is paid, the pay screen finishes itself.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anAlipayCodeFromThePhoneScannerPaysByAlipay() {
        PayActivity pay = openPay("4");
        Till.tap(pay, "2", "0", "确定");
        settle();
        scanOnPhone(pay, Till.ALIPAY_CODE);
        JSONObject order = lastOrder();
        // 20 typed with no decimal point gives 2000.
        assertEquals(2000, order.getIntValue("TotalAmount"));
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        assertEquals(Orders.ALIPAY, order.getIntValue("PayType"));
        assertEquals(OrderMsgActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPendingPaymentIsPolledUntilTheCustomerHasPaid() {
        PayActivity pay = openPay("4");
        Till.tap(pay, "1", "2", "0", "0", "确定");
        settle();
        // The settle inside scanOnPhone runs the polling of the pending payment; by its end no
        // pending entry is left and the order is paid.
        scanOnPhone(pay, Till.WECHAT_CODE);
        JSONObject order = lastOrder();
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        assertTrue(store.list("pendingpays").isEmpty());
        Intent shown = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderMsgActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(order.getString("OrderNo"), shown.getStringExtra("id"));
        assertEquals("2", shown.getStringExtra("tte"));
    }

    @Test
    public void aCodeOfNoWalletIsRefusedInADialog() {
        PayActivity pay = openPay("4");
        Till.tap(pay, "9", "确定");
        settle();
        // A digit string the screen does not take for a wallet code.
        scanOnPhone(pay, "4412345678");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RefundDialog);
        assertTrue(dialog.isShowing());
        assertEquals("付款码无效，请扫描微信或支付宝付款码", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(Orders.UNPAID, lastOrder().getIntValue("OrderStatu"));
        // the last screen started is still the scanner: no order screen follows
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aRetryAfterARefusedCodeKeepsItsWaitDialogOpen() {
        PayActivity pay = openPay("4");
        Till.tap(pay, "9", "确定");
        settle();
        scanOnPhone(pay, "4412345678");
        // The refusal is left through its ll_l2 view, then 30 seconds pass on the main looper
        // while the refused payment is still inside its minute.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_l2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // The 9 is still on the keypad, so only the confirm is tapped.
        Till.tap(pay, "确定");
        settle();
        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        // Holding the store's monitor keeps any other thread that locks the same store waiting, so
        // the second payment stays unanswered while the clock moves on.
        synchronized (store) {
            // The scan result is delivered directly in the phone scanner's own form, RESULT_OK
            // with the code under "SCAN_RESULT", instead of running the scanner screen.
            shadowOf(pay).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", Till.WECHAT_CODE));
            Dialog waiting = ShadowDialog.getLatestDialog();
            // the refused payment's minute ends while this one is still being answered
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            // 30 plus 31 seconds puts the refused payment past its minute, and the new payment's
            // wait dialog must still be showing.
            assertTrue(waiting instanceof MyContDialog && waiting.isShowing());
        }
        // Outside the lock the held work can finish, and the retried payment completes.
        settle();
        assertEquals(Orders.PAID, lastOrder().getIntValue("OrderStatu"));
    }
}
