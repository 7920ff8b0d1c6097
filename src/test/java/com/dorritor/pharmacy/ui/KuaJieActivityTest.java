/*
 * Checks the cross-border revenue screen and its day detail against share records seeded into the
 * store's "sharedetails" collection. Only records with StoreId "1" show up in the counts and sums
 * asserted here. Amounts are seeded in fen and shown in yuan.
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

/** Cross-border revenue and its day detail. */
public class KuaJieActivityTest extends ReportTest {

    /**
     * The order number is "S" plus the digits of the time, since \D strips every non-digit. The
     * amount is stored in fen.
     */
    private void share(String storeId, String sender, int fen, String time) {
        JSONObject share = new JSONObject(true);
        share.put("StoreId", storeId);
        share.put("SenderName", sender);
        share.put("OrderNo", "S" + time.replaceAll("\\D", ""));
        share.put("Amount", fen);
        share.put("CreateTime", time);
        store.add("sharedetails", "ShareId", share);
    }

    @Test
    public void sharesPerDayWithTodayAndTotalOpenTheDaysDetail() {
        signIn("2");
        share("1", "仁和诊所", 1200, TODAY + " 09:00:00");
        share("1", "惠民超市", 800, TODAY + " 10:00:00");
        share("1", "仁和诊所", 500, "2026-03-05 10:00:00");
        // A record for store "2", which none of the figures below include.
        share("2", "别家门店", 9900, TODAY + " 11:00:00");

        KuaJieActivity activity = Robolectric.buildActivity(KuaJieActivity.class).setup().get();
        settle();

        // Today has 2 shares (12 + 8 = 20 yuan). shiji counts the 3 store-"1" shares, and tv_1
        // sums them: 12 + 8 + 5 = 25.
        assertEquals("2", text(activity, R.id.tv_count));
        assertEquals("20.0", text(activity, R.id.tv_jine));
        assertEquals("3", text(activity, R.id.shiji));
        assertEquals("25.0", text(activity, R.id.tv_1));
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View today = row(list, 0);
        assertEquals("¥20.0", text(today, R.id.tv_amount));
        assertEquals("笔数：2", text(today, R.id.tv_count));
        assertEquals("2026-3-5", text(row(list, 1), R.id.tv_date));

        // tv_chakan opens the detail for that row's day; the same intent then starts the detail
        // screen.
        today.findViewById(R.id.tv_chakan).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuaJieMsgActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(today()[2], detail.getStringExtra("day"));

        KuaJieMsgActivity day = Robolectric.buildActivity(KuaJieMsgActivity.class, detail).setup().get();
        settle();
        ListView shares = day.findViewById(R.id.lv_list);
        assertEquals(2, shares.getAdapter().getCount());
        // Newest first: the 10:00 share of 8 yuan comes before the 09:00 one.
        View newest = row(shares, 0);
        assertEquals("惠民超市", text(newest, R.id.tv_sender));
        assertEquals("¥8.0", text(newest, R.id.tv_amount));
        assertEquals(TODAY + " 10:00:00", text(newest, R.id.tv_time));
    }

    @Test
    public void noSharesShowTheEmptyView() {
        signIn("2");
        KuaJieActivity activity = Robolectric.buildActivity(KuaJieActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_l1).getVisibility());
        // With no shares, the empty view shows and the total reads 0.0.
        assertEquals("0.0", text(activity, R.id.tv_1));
    }
}
