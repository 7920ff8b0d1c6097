/*
 * Drives the refund screens against paid orders that Till.paidOrder writes into the store, signed
 * in on the POS as type "2". A receipt is scanned by pushing a preview frame into the scanner's
 * callback, which opens the refund form with the order number; otherwise the number is typed on
 * its own screen. Amounts are typed in yuan and stored in hundredths. The order objects the tests
 * keep are checked after settle, and their RefundAmount shows what the backend added. Blank or too
 * large input is refused with a toast, and a declined request is refused with a RefundDialog.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.RefundDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Orders;
import printer.ReceiptPrinter;

/** Refund a scanned receipt or a typed order number, view the refund, reprint its slip. */
public class RefundTest extends AppTest {
    /**
     * The signed-in user object, which later requests see: changing it here changes how they are
     * answered.
     */
    private JSONObject user;

    @Before
    public void signInOnThePos() {
        user = signIn("2");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private JSONObject lastRefund() {
        return store.list("refunds").get(store.list("refunds").size() - 1);
    }

    @Test
    public void aScannedReceiptIsRefundedUpToTheOrderAmount() throws Exception {
        // 3000 is 30.00 yuan, paid by WeChat.
        JSONObject order = Till.paidOrder(store, user, 3000, Orders.WECHAT, null);
        String orderNo = order.getString("OrderNo");
        RefundCodeActivity scanner = Robolectric.buildActivity(RefundCodeActivity.class).setup().get();
        // The frame's code is the order number, and decoding it opens the refund form with that
        // number under "number".
        Till.showCamera(scanner, scanner.previewCallback, orderNo);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(RefundTuikuanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("number"));

        RefundTuikuanActivity refund = Robolectric.buildActivity(RefundTuikuanActivity.class, next).setup().get();
        settle();
        assertEquals(orderNo, text(refund, R.id.et_1));
        // 3000 hundredths show as 30.0.
        assertEquals("订单金额30.0", text(refund, R.id.tv_order));
        type(refund, R.id.et_2, "30.5");
        refund.findViewById(R.id.btn_login).performClick();
        // 30.5 is above 30.0, and the check runs on the tap itself, without settle, so no refund
        // is stored.
        assertEquals("退款金额不能大于订单金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("refunds").isEmpty());

        type(refund, R.id.et_2, "12.5");
        refund.findViewById(R.id.btn_login).performClick();
        settle();
        // 12.5 yuan is stored as 1250, and the same amount is added to the order's RefundAmount.
        assertEquals(1250, lastRefund().getIntValue("ApplyAmount"));
        assertEquals(1250, order.getIntValue("RefundAmount"));
        Intent shown = shadowOf(refund).getNextStartedActivity();
        assertEquals(RefundMsgActivity.class.getName(), shown.getComponent().getClassName());
        // The refund details screen gets the new refund's number under "fundNo".
        assertEquals(lastRefund().getString("RefundNo"), shown.getStringExtra("fundNo"));
    }

    @Test
    public void leavingTheScannerWhileItDecodesOpensNoRefund() throws Exception {
        JSONObject order = Till.paidOrder(store, user, 3000, Orders.WECHAT, null);
        ActivityController<RefundCodeActivity> screen = Robolectric.buildActivity(RefundCodeActivity.class).setup();
        RefundCodeActivity scanner = screen.get();
        // Till.frame hands the scanner one frame to decode and returns the camera, which is
        // released once the decode is over.
        Camera camera = Till.frame(scanner.previewCallback, order.getString("OrderNo"));
        // The back button starts the main screen, and the scanner is then destroyed while the
        // frame may still be decoding.
        scanner.findViewById(R.id.ib_left).performClick();
        screen.pause().stop().destroy();
        // decodes run one after another, so this runs once the frame's decode has ended
        CountDownLatch decoded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(decoded::countDown);
        // Fails if the decode has not ended within 10 seconds.
        assertTrue(decoded.await(10, TimeUnit.SECONDS));
        settle();
        camera.release();
        assertEquals(MainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // Nothing was started after MainActivity, so the late decode opened no refund form.
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void aReceiptWhoseLookupFailsIsRefundedByTheTypedOrderNumber() {
        JSONObject order = Till.paidOrder(store, user, 3000, Orders.WECHAT, null);
        RefundTuikuanActivity refund = Robolectric.buildActivity(RefundTuikuanActivity.class,
                new Intent().putExtra("number", "123")).setup().get();
        settle();
        type(refund, R.id.et_1, order.getString("OrderNo"));
        type(refund, R.id.et_2, "10");
        refund.findViewById(R.id.btn_login).performClick();
        settle();
        // 10 yuan is added to the order as 1000.
        assertEquals(1000, order.getIntValue("RefundAmount"));
    }

    @Test
    public void aTypedOrderNumberIsRefundedButNotBeyondWhatIsLeft() {
        JSONObject order = Till.paidOrder(store, user, 3000, Orders.WECHAT, null);
        // 2000 of the 3000 is already refunded, so 1000, or 10.00 yuan, is left.
        Orders.refund(store, order, user, 2000);
        RefundCodeActivity scanner = Robolectric.buildActivity(RefundCodeActivity.class).setup().get();
        scanner.findViewById(R.id.btn_login).performClick();
        Intent typing = shadowOf(scanner).getNextStartedActivity();
        assertEquals(RefundNumberActivity.class.getName(), typing.getComponent().getClassName());
        RefundNumberActivity refund = Robolectric.buildActivity(RefundNumberActivity.class, typing).setup().get();

        // Blank fields are checked on the tap itself: the order number first, then the amount.
        refund.findViewById(R.id.btn_login).performClick();
        assertEquals("交易订单号不能为空！", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.et_1, order.getString("OrderNo"));
        refund.findViewById(R.id.btn_login).performClick();
        assertEquals("退款金额不能为空！", ShadowToast.getTextOfLatestToast());

        type(refund, R.id.et_2, "15");
        refund.findViewById(R.id.btn_login).performClick();
        settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused instanceof RefundDialog && refused.isShowing());
        assertEquals("退款金额超过可退金额（可退10.00元）", ((TextView) refused.findViewById(R.id.tv_msg)).getText().toString());
        // The declined request adds no refund; the one entry is the earlier 2000.
        assertEquals(1, store.list("refunds").size());
        refused.findViewById(R.id.ll_l2).performClick();

        type(refund, R.id.et_2, "10");
        refund.findViewById(R.id.btn_login).performClick();
        settle();
        // 2000 plus 1000 brings RefundAmount to the full 3000.
        assertEquals(3000, order.getIntValue("RefundAmount"));
        Intent shown = shadowOf(refund).getNextStartedActivity();
        assertEquals(RefundMsgActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(lastRefund().getString("RefundNo"), shown.getStringExtra("fundNo"));
    }

    @Test
    public void aUserWithoutRefundPermissionIsRefused() {
        JSONObject order = Till.paidOrder(store, user, 1000, Orders.WECHAT, null);
        // Set after sign-in on the shared user object, and the flag still takes effect on the next
        // request.
        user.put("HasRefundPermission", "0");
        RefundNumberActivity refund = Robolectric.buildActivity(RefundNumberActivity.class).setup().get();
        type(refund, R.id.et_1, order.getString("OrderNo"));
        type(refund, R.id.et_2, "5");
        refund.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("您没有退款权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(store.list("refunds").isEmpty());
    }

    @Test
    public void theRefundIsShownAndItsSlipReprinted() {
        JSONObject order = Till.paidOrder(store, user, 3650, Orders.ALIPAY, null);
        // Orders.refund returns the stored refund, whose RefundNo opens the details screen.
        String refundNo = Orders.refund(store, order, user, 1000).getString("RefundNo");
        RefundMsgActivity msg = Robolectric.buildActivity(RefundMsgActivity.class,
                new Intent().putExtra("fundNo", refundNo)).setup().get();
        settle();
        assertEquals("退款成功", text(msg, R.id.tv_1));
        // The 3650 order shows as 36.5元, and the 1000 refund as 10.0元.
        assertEquals("36.5元", text(msg, R.id.tv_2));
        assertEquals("10.0元", text(msg, R.id.tv_66));
        assertEquals(order.getString("OrderNo"), text(msg, R.id.tv_4));
        assertEquals(refundNo, text(msg, R.id.tv_14));
        assertEquals("支付宝", text(msg, R.id.tv_7));
        // The cashier shown is the signed-in user's phone and name.
        assertEquals("13800138000/张明", text(msg, R.id.tv_8));
        assertEquals("康宁大药房总店", text(msg, R.id.tv_18));

        // Drops earlier printer output, so the slip holds only the reprint.
        ReceiptPrinter.get().tearOff();
        msg.findViewById(R.id.btn_right).performClick();
        List<String> slip = ReceiptPrinter.get().tearOff();
        assertTrue(slip.contains("退款单号： " + refundNo));
        assertTrue(slip.contains("商户单号： " + order.getString("OrderNo")));
        assertTrue(slip.contains("退款金额： 10.0元"));
        assertTrue(slip.contains("退款类型： 支付宝"));

        // The bottom button finishes the details screen and starts the main screen.
        msg.findViewById(R.id.btn_login).performClick();
        assertTrue(msg.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
    }
}
