/*
 * Drives the service-fee screens under Robolectric against the store shared through ReportTest.
 * Paid orders are seeded with paid(...), the fee list is built, and settle() lets its loading
 * finish before views are read. Row buttons are then clicked, and the intents they start are
 * followed into the settlement detail, which is built from the captured intent. The second test
 * covers a store with no fees and a settlement number that has no record.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Orders;

/** The service-fee list and a day's fee settlement. */
public class ShouXuFeiActivityTest extends ReportTest {

    @Test
    public void feesPerDayShowTodayAndOpenTheSettlementOrTheOrders() {
        JSONObject user = signIn("2");
        // Amounts are in fen (100.00 yuan here). The two orders below give 60.00 yuan today. The
        // expected fees match a 0.6% rate: 60.00 gives 0.36 and 100.00 gives 0.6.
        paid(user, 10000, Orders.WECHAT, "2026-03-05 10:00:00");
        paid(user, 2000, Orders.WECHAT, TODAY + " 09:00:00");
        paid(user, 4000, Orders.ALIPAY, TODAY + " 09:10:00");

        ShouXuFeiActivity activity = Robolectric.buildActivity(ShouXuFeiActivity.class).setup().get();
        settle();

        assertEquals("2", text(activity, R.id.tv_count));
        assertEquals("0.36", text(activity, R.id.shiji));
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows run newest first, so today's row, which is not yet settled, comes before the
        // settled March row.
        assertEquals("未结算", text(row(list, 0), R.id.tv_state));
        View march = row(list, 1);
        // Month and day are shown without zero padding.
        assertEquals("2026-3-5", text(march, R.id.tv_date));
        assertEquals("手续费：¥0.6", text(march, R.id.tv_amount));
        assertEquals("已结算", text(march, R.id.tv_state));

        // The two buttons on one row start different screens, so each started intent is read right
        // after its click, before the next click.
        march.findViewById(R.id.tv_jiesuan).performClick();
        Intent settlement = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouXuFeiOrderActivity.class.getName(), settlement.getComponent().getClassName());
        march.findViewById(R.id.tv_mingxi).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(JiaoYiMsgActivity.class.getName(), orders.getComponent().getClassName());
        // The order list receives month and day as unpadded strings, matching the date shown on
        // the row.
        assertEquals("3", orders.getStringExtra("month"));
        assertEquals("5", orders.getStringExtra("day"));

        // The detail is built from the intent that the row's settle button started, so it loads
        // whatever settlement that intent names.
        ShouXuFeiOrderActivity detail = Robolectric.buildActivity(ShouXuFeiOrderActivity.class, settlement).setup().get();
        settle();
        // The detail uses the full-width ￥ sign, while the list row uses ¥.
        assertEquals("￥0.6", text(detail, R.id.tv_2));
        assertEquals("已结算", text(detail, R.id.tv_4));
        assertEquals("2026-3-5", text(detail, R.id.tv_99));
    }

    @Test
    public void noFeesShowTheEmptyViewAndAnUnknownSettlementIsRefused() {
        // No orders are paid in this test, so the list has no day rows to show.
        signIn("2");
        ShouXuFeiActivity activity = Robolectric.buildActivity(ShouXuFeiActivity.class).setup().get();
        settle();
        // ll_l1 is the empty view, and it is visible when the list is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_l1).getVisibility());
        assertEquals("0", text(activity, R.id.tv_count));

        // An OrderNo with no matching settlement record makes the detail show a toast instead of
        // figures.
        Robolectric.buildActivity(ShouXuFeiOrderActivity.class, new Intent().putExtra("OrderNo", "20260305")).setup();
        settle();
        assertEquals("结算记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
