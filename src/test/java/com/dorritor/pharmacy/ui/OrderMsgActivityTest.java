/*
 * Tests the order detail screen and its detail variant against orders made through
 * `Till.paidOrder` and `Orders`. `open` starts `OrderMsgActivity` with the order number in extra
 * "id" and a mode in extra "tte". Mode "1" is the plain view and "2" follows a payment, showing a
 * next-payment button and leading back to `MainActivity`. Receipt checks read the lines
 * `ReceiptPrinter` recorded, so each test calls `tearOff` before the reprint click to read only
 * that click's output.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Orders;
import printer.ReceiptPrinter;

/** View an order, reprint its receipt, take the next payment; the detail variant. */
public class OrderMsgActivityTest extends AppTest {
    /**
     * The signed-in POS account, whose store the orders belong to.
     */
    private JSONObject user;

    @Before
    public void signInOnThePos() {
        user = signIn("2");
    }

    private OrderMsgActivity open(String orderNo, String tte) {
        OrderMsgActivity msg = Robolectric.buildActivity(OrderMsgActivity.class,
                new Intent().putExtra("id", orderNo).putExtra("tte", tte)).setup().get();
        settle();
        return msg;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndReprintsItsReceipt() {
        JSONObject order = Till.paidOrder(store, user, 3650, Orders.ALIPAY, "布洛芬缓释胶囊");
        String orderNo = order.getString("OrderNo");
        OrderMsgActivity msg = open(orderNo, "1");

        // 3650 fen is shown as ￥36.5元. The order carries one product line, so the list below holds
        // one row.
        assertEquals("￥36.5元", text(msg, R.id.tv_2));
        assertEquals("康宁大药房", text(msg, R.id.tv_3));
        assertEquals(orderNo, text(msg, R.id.tv_4));
        assertEquals(order.getString("TradeNo"), text(msg, R.id.tv_5));
        assertEquals("支付宝", text(msg, R.id.tv_7));
        assertEquals("13800138000/张明", text(msg, R.id.tv_8));
        assertEquals("康宁大药房总店", text(msg, R.id.tv_99));
        assertEquals("共1件商品  总计¥ 36.5", text(msg, R.id.tv_xinxi));
        assertEquals(1, ((ListView) msg.findViewById(R.id.lv_1)).getAdapter().getCount());
        // In mode "1" the next-payment button `btn_login` is hidden.
        assertEquals(View.GONE, msg.findViewById(R.id.btn_login).getVisibility());

        // Clears what the printer has recorded, so the list read after the click holds only the
        // reprint.
        ReceiptPrinter.get().tearOff();
        msg.findViewById(R.id.btn_right).performClick();
        List<String> receipt = ReceiptPrinter.get().tearOff();
        assertTrue(receipt.contains("商户单号： " + orderNo));
        assertTrue(receipt.contains("平台单号： " + order.getString("TradeNo")));
        assertTrue(receipt.contains("支付金额： 36.5元"));
        assertTrue(receipt.contains("支付类型： 支付宝"));
        // The receipt's QR code of the order number must come after the merchant order number
        // line.
        assertTrue(receipt.indexOf("[QR " + orderNo + "]") > receipt.indexOf("商户单号： " + orderNo));
    }

    @Test
    public void afterAPaymentTheNextOneStartsAndBackLeadsHome() {
        JSONObject order = Till.paidOrder(store, user, 800, Orders.WECHAT, null);
        OrderMsgActivity msg = open(order.getString("OrderNo"), "2");
        // In mode "2" the next-payment button is shown and the `ll_l1` block is hidden.
        assertEquals(View.VISIBLE, msg.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.ll_l1).getVisibility());

        msg.findViewById(R.id.btn_login).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
        // The back button finishes this screen and starts `MainActivity` instead of only
        // returning.
        msg.findViewById(R.id.ib_left).performClick();
        assertTrue(msg.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherStoresOrderIsNotFound() {
        // A copy of the signed-in user with another store makes an order that the signed-in store
        // cannot see.
        JSONObject elsewhere = (JSONObject) user.clone();
        elsewhere.put("StoreId", "2");
        OrderMsgActivity msg = open(Till.paidOrder(store, elsewhere, 500, Orders.WECHAT, null).getString("OrderNo"), "1");
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        ReceiptPrinter.get().tearOff();
        msg.findViewById(R.id.btn_right).performClick();
        // With no order loaded, the reprint button prints nothing.
        assertTrue(ReceiptPrinter.get().tearOff().isEmpty());
    }

    @Test
    public void theDetailVariantShowsWhatIsLeftAfterARefundAndTheFee() {
        JSONObject rate = new JSONObject();
        rate.put("MerchantId", user.getString("MerchantId"));
        rate.put("Rate", "0.006");
        // Clearing first leaves this one merchant rate of 0.006 as the only one the fee can use.
        store.list("feerates").clear();
        store.list("feerates").add(rate);
        JSONObject order = Till.paidOrder(store, user, 3000, Orders.WECHAT, null);
        Orders.refund(store, order, user, 1000);
        JiaoYiMsgOrderActivity msg = Robolectric.buildActivity(JiaoYiMsgOrderActivity.class,
                new Intent().putExtra("OrderNo", order.getString("OrderNo"))).setup().get();
        settle();
        assertEquals("￥30.0元", text(msg, R.id.tv_2));
        // `tv_2` keeps the 3000-fen total, while `tv_999` shows 3000 − 1000 refunded = 2000 fen,
        // ￥20.0元.
        assertEquals("￥20.0元", text(msg, R.id.tv_999));
        // The fee is taken on what is left, not on the total: 20.00 × 0.006 = 0.12. On 30.00 it
        // would be 0.18.
        assertEquals("￥ 0.12", text(msg, R.id.tv_9));
        assertEquals("微信", text(msg, R.id.tv_7));
        assertEquals(order.getString("OrderNo"), text(msg, R.id.tv_4));
    }
}
