/*
 * Drives the type-3 self-checkout screens, built on FacePayDeviceTest's face and pay-code helpers.
 * Before each test it signs in, seeds two products with a barcode and a price in fen, and opens a
 * fresh cart. Tests scan by typing barcodes into the cart. They then pay either by face (btn_1,
 * then WeiXinRensLianPayActivity and face()) or by pay code (btn_2, then WeiXinPayCodesActivity
 * and showPayCode()), and check the order stored in "orders" and the screen started next.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.dialog.TiaoXingMaDialog;
import com.dorritor.pharmacy.large.AddCommodityActivity;
import com.dorritor.pharmacy.large.LargeShouYeActivity;
import com.dorritor.pharmacy.large.WeiXinPayCodesActivity;
import com.dorritor.pharmacy.large.WeiXinPayMsgsActivity;
import com.dorritor.pharmacy.large.WeiXinRensLianPayActivity;
import com.dorritor.pharmacy.util.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The large self-checkout screen (type 3): cart by barcode, pay by face or pay code. */
public class LargeCheckoutTest extends FacePayDeviceTest {
    /**
     * These fields are set anew by openCart before each test.
     */
    private JSONObject cough;
    private JSONObject vitamin;
    private AddCommodityActivity cart;

    @Before
    public void openCart() {
        signIn("3");
        cough = product("止咳糖浆", "6901234567892", 1250);
        vitamin = product("维生素C片", "6909876543210", 300);
        cart = Robolectric.buildActivity(AddCommodityActivity.class).setup().get();
        settle();
    }

    /**
     * Sets the barcode, then advances the main looper clock by 200 ms so that work the cart posts
     * with a delay of up to 200 ms runs, then settles.
     */
    private void type(String barcode) {
        ((EditText) cart.findViewById(R.id.et_1)).setText(barcode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /** Row position's control (tv_jia, tv_jian, tv_delete) tapped. */
    private void tapRow(int position, int id) {
        ListView list = cart.findViewById(R.id.lv_1);
        // Builds the row fresh from the adapter, so the click reaches that row's listener without
        // the list having laid it out.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    private String rowName(int position) {
        ListView list = cart.findViewById(R.id.lv_1);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " x"
                + ((TextView) row.findViewById(R.id.tv_count)).getText();
    }

    @Test
    public void homeStartsACheckout() {
        LargeShouYeActivity home = Robolectric.buildActivity(LargeShouYeActivity.class).setup().get();
        home.findViewById(R.id.btn_login).performClick();
        assertEquals(AddCommodityActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barcodesBuildTheCart() {
        type(cough.getString("BarCode"));
        // Scanning the same barcode again raises the row's count to 2 rather than adding a second
        // row.
        type(cough.getString("BarCode"));
        // right opens the manual barcode dialog, which refuses an empty entry with a toast.
        cart.findViewById(R.id.right).performClick();
        TiaoXingMaDialog dialog = (TiaoXingMaDialog) latestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入条形码！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_1)).setText(vitamin.getString("BarCode"));
        dialog.findViewById(R.id.tv_ok).performClick();
        settle();

        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_1)).getAdapter().getCount());
        // The newest item is listed first.
        assertEquals("维生素C片 x1", rowName(0));
        assertEquals("止咳糖浆 x2", rowName(1));
        // 2 × 12.50 + 3.00 = 28.0 yuan, held by User as the string "2800" in fen.
        assertEquals("应付金额：￥28.0", text(R.id.tv_3));
        assertEquals("2800", User.getInstance(cart).getTotalPrice());

        // A count of 1 cannot go lower. Raising the vitamin row to 2 gives 6 + 25 = 31; deleting
        // the syrup leaves 1 item at 6.0.
        tapRow(0, R.id.tv_jian);
        assertEquals("不能再减了！", ShadowToast.getTextOfLatestToast());
        tapRow(0, R.id.tv_jia);
        assertEquals("应付金额：￥31.0", text(R.id.tv_3));
        tapRow(1, R.id.tv_delete);
        assertEquals("总计:1件", text(R.id.tv_2));
        assertEquals("应付金额：￥6.0", text(R.id.tv_3));

        // An unknown barcode only raises a toast, and the cart keeps its one row.
        type("123");
        assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) cart.findViewById(R.id.lv_1)).getAdapter().getCount());
    }

    @Test
    public void faceOrdersAndPaysTheCart() {
        // An empty cart is refused before any order is made.
        cart.findViewById(R.id.btn_1).performClick();
        assertEquals("请先添加商品！", ShadowToast.getTextOfLatestToast());
        // 2 × 3.00 + 12.50 gives a total of 1850 fen. The vitamin line with 2 units sits at index
        // 1 of Details, after the syrup, matching the newest-first order of the list.
        type(vitamin.getString("BarCode"));
        type(vitamin.getString("BarCode"));
        type(cough.getString("BarCode"));
        cart.findViewById(R.id.btn_1).performClick();
        settle();

        List<JSONObject> orders = store.list("orders");
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals(1850, order.getIntValue("TotalAmount"));
        assertEquals("1", order.getString("OrderType"));
        assertEquals(2, order.getJSONArray("Details").getJSONObject(1).getIntValue("Number"));
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(WeiXinRensLianPayActivity.class.getName(), next.getComponent().getClassName());
        // The AuthInfo extra must match a record stored in "faceauths".
        assertTrue(store.find("faceauths", "AuthInfo", next.getStringExtra("AuthInfo")) != null);

        WeiXinRensLianPayActivity pay = Robolectric.buildActivity(WeiXinRensLianPayActivity.class, next)
                .setup().get();
        // A confirmed face with this openid marks the order paid, stores the OpenId, and returns
        // to the home screen.
        face("o-payer-1", AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, order.getIntValue("OrderStatu"));
        assertEquals("o-payer-1", order.getString("OpenId"));
        assertEquals(LargeShouYeActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cancellingTheFaceLeavesTheOrderUnpaid() {
        type(cough.getString("BarCode"));
        cart.findViewById(R.id.btn_1).performClick();
        settle();
        WeiXinRensLianPayActivity pay = Robolectric.buildActivity(WeiXinRensLianPayActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // Cancelling leaves OrderStatu at 0, yet the screen still returns home.
        face(null, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(0, store.list("orders").get(0).getIntValue("OrderStatu"));
        assertTrue(pay.isFinishing());
        assertEquals(LargeShouYeActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payCodePaysTheCartAndShowsTheResult() {
        type(cough.getString("BarCode"));
        cart.findViewById(R.id.btn_2).performClick();
        settle();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(WeiXinPayCodesActivity.class.getName(), next.getComponent().getClassName());
        WeiXinPayCodesActivity scan = Robolectric.buildActivity(WeiXinPayCodesActivity.class, next)
                .setup().get();

        // "1234" is refused with a RefundDialog. ll_l2 closes it so the next code can be shown;
        // the Alipay code then pays, with PayType 1.
        showPayCode("1234");
        RefundDialog refused = (RefundDialog) latestDialog();
        assertEquals("付款码无效，请扫描微信或支付宝付款码",
                ((TextView) refused.findViewById(R.id.tv_msg)).getText().toString());
        refused.findViewById(R.id.ll_l2).performClick();
        showPayCode(ALIPAY_CODE);

        JSONObject order = store.list("orders").get(0);
        assertEquals(1, order.getIntValue("OrderStatu"));
        assertEquals(1, order.getIntValue("PayType"));
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(WeiXinPayMsgsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.getString("OrderNo"), result.getStringExtra("OutTradeNo"));

        WeiXinPayMsgsActivity msg = Robolectric.buildActivity(WeiXinPayMsgsActivity.class, result)
                .setup().get();
        settle();
        // The result screen shows the 12.5-yuan sum and the store name, and the cart total held by
        // User has been cleared to "".
        assertEquals("￥12.5", ((TextView) msg.findViewById(R.id.tv_2)).getText().toString());
        assertEquals("康宁大药房总店", ((TextView) msg.findViewById(R.id.tv_3)).getText().toString());
        assertEquals("", User.getInstance(RuntimeEnvironment.getApplication()).getTotalPrice());
        // Advancing the clock by 10 s lets the result screen close itself and go back home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(msg.isFinishing());
        assertEquals(LargeShouYeActivity.class.getName(),
                shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingThePayCodeScreenStopsTheScanner() {
        type(cough.getString("BarCode"));
        cart.findViewById(R.id.btn_2).performClick();
        settle();
        ActivityController<WeiXinPayCodesActivity> scan = Robolectric.buildActivity(WeiXinPayCodesActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup();
        // Grabs the scanner prompt; tearing the activity down must dismiss it.
        AlertDialog scanner = sdkDialog("请出示付款码");
        scan.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isShowing());
    }

    @Test
    public void largeSumWaitsForThePassword() {
        // A 120000-fen (1200 yuan) item. After showPayCode returns, the assertions expect the
        // order paid and the result screen started.
        type(product("血糖仪", "6900000000017", 120000).getString("BarCode"));
        cart.findViewById(R.id.btn_2).performClick();
        settle();
        WeiXinPayCodesActivity scan = Robolectric.buildActivity(WeiXinPayCodesActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        showPayCode(WECHAT_CODE);

        assertEquals(1, store.list("orders").get(0).getIntValue("OrderStatu"));
        assertEquals(WeiXinPayMsgsActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
