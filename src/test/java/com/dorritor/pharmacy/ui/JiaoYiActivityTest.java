/*
 * Checks the daily transaction list and a single day's orders against orders seeded with
 * ReportTest.paid at given pay times. Amounts are seeded in fen and shown in yuan. today() gives
 * the year, month and day strings that the screens pass as intent extras.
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

import backend.Orders;

/** The daily transaction flow and a day's orders. */
public class JiaoYiActivityTest extends ReportTest {

    @Test
    public void daysShowTheirTakingsFeesAndTodayAndOpenTheirOrders() {
        JSONObject user = signIn("2");
        // A 100-yuan order on another day gets its own row but stays out of today's figures.
        paid(user, 10000, Orders.WECHAT, "2026-03-05 10:00:00");
        paid(user, 2000, Orders.WECHAT, TODAY + " 09:00:00");
        JSONObject refunded = paid(user, 5000, Orders.ALIPAY, TODAY + " 09:30:00");
        // Refunds 10 of this order's 50 yuan.
        Orders.refund(store, refunded, user, 1000);

        JiaoYiActivity activity = Robolectric.buildActivity(JiaoYiActivity.class).setup().get();
        settle();

        // today: 2 orders of 70 yuan, 10 refunded, 0.6% fee on the 60 kept
        assertEquals("2", text(activity, R.id.tv_count));
        assertEquals("70.0", text(activity, R.id.tv_jine));
        // A fee of 0.36 is taken from the 60 yuan kept: 60 − 0.36 = 59.64.
        assertEquals("59.64", text(activity, R.id.shiji));
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // ll_l1 is the empty view, hidden because there are rows.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_l1).getVisibility());
        View march = row(list, 1);
        // Dates are not zero-padded here, and neither are the year, month and day extras below.
        // The other day's fee is 0.6% of 100 = 0.6, leaving 99.4 paid in.
        assertEquals("2026-3-5", text(march, R.id.tv_date));
        assertEquals("¥100.0", text(march, R.id.tv_amount));
        assertEquals("交易笔数：1", text(march, R.id.tv_count));
        assertEquals("到账：¥99.4", text(march, R.id.tv_bank));
        assertEquals("手续费：¥0.6", text(march, R.id.tv_service));

        march.performClick();
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(JiaoYiMsgActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2026", day.getStringExtra("year"));
        assertEquals("3", day.getStringExtra("month"));
        assertEquals("5", day.getStringExtra("day"));

        // l_l1 opens today's detail with the same strings today() returns.
        activity.findViewById(R.id.l_l1).performClick();
        Intent today = shadowOf(activity).getNextStartedActivity();
        assertEquals(today()[1], today.getStringExtra("month"));
        assertEquals(today()[2], today.getStringExtra("day"));
    }

    @Test
    public void aDaysOrdersArePagedAndOpenTheOrder() {
        JSONObject user = signIn("2");
        JSONObject last = null;
        // 16 orders today, of 1.00 to 1.15 yuan, with seconds 00 to 15, so the last one is the
        // newest.
        for (int i = 0; i < 16; i++) {
            last = paid(user, 100 + i, Orders.WECHAT, String.format("%s 09:00:%02d", TODAY, i));
        }
        // 15 fen refunded from the 1.15-yuan order leaves 1.00 received.
        Orders.refund(store, last, user, 15);
        paid(user, 999, Orders.WECHAT, "2026-03-05 10:00:00");
        String[] today = today();

        JiaoYiMsgActivity activity = Robolectric.buildActivity(JiaoYiMsgActivity.class, new Intent()
                .putExtra("year", today[0]).putExtra("month", today[1]).putExtra("day", today[2])).setup().get();
        settle();

        ListView list = activity.findViewById(R.id.lv_list);
        // Only the first page of 15 orders loads; the order from the other day never shows.
        assertEquals(15, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("订单号：" + last.getString("OrderNo"), text(newest, R.id.tv_orderno));
        assertEquals("¥1.15", text(newest, R.id.tv_amount));
        assertEquals("实收：¥1.0", text(newest, R.id.tv_realamount));
        // scrolling to the end loads page 2 (the 16th order), then the end of the data
        for (int i = 0; i < 2; i++) {
            // Two scrolls far past the end: the first loads page 2 with the 16th order, and the
            // second finds no more data.
            list.scrollListBy(100000);
            settle();
        }
        assertEquals(16, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_l1).getVisibility());

        // The newest row opens its order by OrderNo, with "tte" set to "1".
        newest.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderMsgActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(last.getString("OrderNo"), order.getStringExtra("id"));
        assertEquals("1", order.getStringExtra("tte"));
    }

    @Test
    public void aDayWithoutOrdersShowsTheEmptyView() {
        signIn("2");
        // A day on which no order was seeded.
        JiaoYiMsgActivity activity = Robolectric.buildActivity(JiaoYiMsgActivity.class, new Intent()
                .putExtra("year", "2026").putExtra("month", "2").putExtra("day", "28")).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_l1).getVisibility());
    }
}
