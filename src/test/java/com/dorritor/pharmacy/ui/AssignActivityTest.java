/*
 * Tests the shift handover screen. It must total only the payments and refunds made since the last
 * handover, print a settlement voucher, end the session and send the user to login. The phone
 * variant hands over without printing. Payments, refunds and the prior shift are seeded through
 * the ReportTest helpers and the Orders backend before the screen is built.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Orders;
import backend.Store;
import printer.ReceiptPrinter;

/** Hand over the shift. */
public class AssignActivityTest extends ReportTest {

    @Test
    public void handingOverPrintsTheVoucherEndsTheSessionAndStartsANewShift() {
        JSONObject user = signIn("2");
        paid(user, 3000, Orders.WECHAT, Store.now());
        JSONObject alipay = paid(user, 2000, Orders.ALIPAY, Store.now());
        // Refunds 500 fen of the 2000-fen Alipay payment.
        Orders.refund(store, alipay, user, 500);
        // taken before the last handover: not in this shift
        paid(user, 7000, Orders.WECHAT, "2026-03-05 10:00:00");
        JSONObject last = new JSONObject(true);
        last.put("UserId", user.getString("UserId"));
        last.put("StartTime", "2026-01-05 09:00:00");
        last.put("EndTime", "2026-03-05 18:00:00");
        // The prior shift's EndTime is where this shift begins, so the 7000-fen payment made
        // earlier falls outside it.
        store.add("shifts", "ShiftId", last);

        AssignActivity activity = Robolectric.buildActivity(AssignActivity.class).setup().get();
        settle();
        assertTrue(text(activity, R.id.tv_time).startsWith("2026-03-05 18:00:00-" + TODAY));
        // 3000 + 2000 fen gives 50.00 over 2 payments, of which WeChat is 30.00. The 5.00 Alipay
        // refund is shown on its own and not taken off the total.
        assertEquals("50.00", text(activity, R.id.tv_amount));
        assertEquals("2", text(activity, R.id.tv_bishu));
        assertEquals("30.00", text(activity, R.id.tv_weixin));
        assertEquals("5.00", text(activity, R.id.tv_zhifubaotuikuan));
        assertEquals("1", text(activity, R.id.tv_zhifubao));
        // Clears anything printed so far, so the next tearOff holds only the voucher.
        ReceiptPrinter.get().tearOff();

        activity.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();

        List<String> voucher = ReceiptPrinter.get().tearOff();
        assertTrue(voucher.get(0).endsWith("交班结算凭证"));
        assertTrue(voucher.contains("上次交接： 2026-03-05 18:00:00"));
        // Index 1 is the shift this handover wrote, after the seeded one at index 0.
        JSONObject shift = store.list("shifts").get(1);
        assertTrue(voucher.contains("本次交接： " + shift.getString("EndTime")));
        assertTrue(voucher.contains("收银员：   张明"));
        int alipayBlock = voucher.indexOf("支付宝支付");
        // The line after the Alipay heading shows the full 20.00, before the refund.
        assertEquals("收款：20.00元     笔数：1笔", voucher.get(alipayBlock + 1));
        assertTrue(voucher.contains("收款：50.00元      笔数：2笔"));
        assertEquals("", User.getInstance(RuntimeEnvironment.getApplication()).getToken());
        // The signed-in user record no longer carries a token.
        assertFalse(user.containsKey("Token"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        // the next shift starts at the handover: nothing taken in it yet
        signIn("2");
        AssignActivity again = Robolectric.buildActivity(AssignActivity.class).setup().get();
        settle();
        // The new shift begins at the handover just made, so the second screen sees no payments.
        assertEquals("0.00", text(again, R.id.tv_amount));
        assertEquals("0", text(again, R.id.tv_bishu));
    }

    @Test
    public void thePhoneVariantHandsOverWithoutPrinting() {
        signIn("4");
        AssignActivity activity = Robolectric.buildActivity(AssignActivity.class).setup().get();
        settle();
        ReceiptPrinter.get().tearOff();

        activity.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();

        assertTrue(ReceiptPrinter.get().tearOff().isEmpty());
        // One shift record is still written even though nothing is printed.
        assertEquals(1, store.list("shifts").size());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
