/*
 * Tests the orders tab of `MainActivity`, whose `Fragment_renwu` switches between a paged list of
 * paid orders and a list of refunds. `openOrdersTab` opens the main screen, selects the tab and
 * returns the fragment's view. The tests read adapter items as `PagerOrderBean` or
 * `RefundListBean` data, scroll to trigger the next page and click rows to check which detail
 * screen starts. Whether the refunds tab is offered depends on the user's `HasRefundPermission`.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PagerOrderBean;
import com.dorritor.pharmacy.bean.RefundListBean;
import com.dorritor.pharmacy.fragment.Fragment_renwu;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Orders;

/** Browse the paid orders and the refunds (the orders tab of the main screen). */
public class OrdersTabTest extends AppTest {
    /**
     * Set by `openOrdersTab`. Row clicks start activities from this activity, so the started
     * intents are read from its shadow.
     */
    private MainActivity main;

    private View openOrdersTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rb_zhibo).performClick();
        settle();
        // The tab's fragment is found by type among the activity's fragments. If none is there,
        // the test fails with an `AssertionError`.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_renwu) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** Scrolls the list to its end, where the refresh layout loads the next page. */
    private static void scrollToEnd(ListView list) {
        // At most 50 steps, so a list that keeps growing cannot loop forever. Idling after each
        // step lets the load-more request start.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    private static void clickRow(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void paidOrdersAreListedNewestFirstPageByPage() {
        JSONObject user = signIn("2");
        for (int i = 1; i <= 16; i++) {
            // Sixteen paid orders of 1 to 16 yuan, with even ones by WeChat and odd ones by
            // Alipay.
            Till.paidOrder(store, user, i * 100, i % 2 == 0 ? Orders.WECHAT : Orders.ALIPAY, null);
        }
        JSONObject newest = Till.paidOrder(store, user, 1700, Orders.WECHAT, null);
        Orders.refund(store, newest, user, 100);
        // An order created but not paid, which the list must leave out. The 17 listed rows are the
        // 16 orders above plus the newest.
        Orders.create(store, user, "0", 5000, null, "");
        View tab = openOrdersTab();
        ListView list = tab.findViewById(R.id.lv_list);
        assertEquals(15, list.getAdapter().getCount());
        PagerOrderBean.DataBean first = (PagerOrderBean.DataBean) list.getAdapter().getItem(0);
        assertEquals(newest.getString("OrderNo"), first.getOrderNo());
        // The newest order shows its full 17.0 though 1 yuan of it was refunded, so this list uses
        // the paid amount, not what remains.
        assertEquals(17.0, first.getAmount(), 0);
        assertEquals("微信", first.getPayType());
        scrollToEnd(list);
        // The second page adds the last 2 of the 17 paid orders.
        assertEquals(17, list.getAdapter().getCount());

        clickRow(list, 0);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderMsgActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(newest.getString("OrderNo"), shown.getStringExtra("id"));
        // A row click opens the order detail with its number in "id" and mode "1".
        assertEquals("1", shown.getStringExtra("tte"));

        // back from the refunds tab the orders start again at their first page
        tab.findViewById(R.id.tv_orders).performClick();
        settle();
        tab.findViewById(R.id.tv_dishs).performClick();
        settle();
        // Coming back from the refunds view reloads from the first page: 15 rows, then 17 after
        // one load. A further scroll adds nothing, and the empty view `ll_l2` stays hidden.
        assertEquals(15, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(17, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(17, list.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_l2).getVisibility());
    }

    @Test
    public void refundsAreListedInTheirTabAndOpenTheirDetails() {
        JSONObject user = signIn("2");
        Orders.refund(store, Till.paidOrder(store, user, 3000, Orders.WECHAT, null), user, 500);
        JSONObject refund = Orders.refund(store, Till.paidOrder(store, user, 2000, Orders.ALIPAY, null), user, 1200);
        View tab = openOrdersTab();
        // With refund permission the switch to the refunds view, `ll_l1`, is shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_l1).getVisibility());

        tab.findViewById(R.id.tv_orders).performClick();
        settle();
        ListView list = tab.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        RefundListBean.DataBean first = (RefundListBean.DataBean) list.getAdapter().getItem(0);
        // The second refund, 1200 fen by Alipay, is listed first as 12.0.
        assertEquals(refund.getString("RefundNo"), first.getRefundNo());
        assertEquals(12.0, first.getApplyAmount(), 0);
        assertEquals("支付宝", first.getPlatform());
        View row = list.getAdapter().getView(0, null, list);
        // Refund rows show the refund's success time in the `tv_wode_phone` field.
        assertEquals(refund.getString("RefundSuccessTime"), ((TextView) row.findViewById(R.id.tv_wode_phone)).getText().toString());

        clickRow(list, 0);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(RefundMsgActivity.class.getName(), shown.getComponent().getClassName());
        // A refund row opens `RefundMsgActivity` with the refund number in extra "fundNo".
        assertEquals(refund.getString("RefundNo"), shown.getStringExtra("fundNo"));
    }

    @Test
    public void withoutRefundPermissionThereIsNoRefundTabAndNoOrdersShowTheEmptyView() {
        // The permission is taken away on the first user row before signing in, so the screen sees
        // it from the start.
        store.list("users").get(0).put("HasRefundPermission", "0");
        signIn("2");
        View tab = openOrdersTab();
        assertEquals(View.GONE, tab.findViewById(R.id.ll_l1).getVisibility());
        // The refunds switch is hidden, and with no orders the empty view `ll_l2` is shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_l2).getVisibility());
    }
}
