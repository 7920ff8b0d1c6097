/*
 * Seeds two cashiers of one store and their orders before each test. It then drives the
 * all-cashier report over a date range and the one-cashier report. Each screen is checked for its
 * totals, its list rows, the lines ReceiptPrinter receives on print, the range tabs and date
 * pickers, and the intent that opens a cashier's detail. Amounts are seeded in fen and shown in
 * yuan with two decimals. Refunds are counted apart and never subtracted from the collected total.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Orders;
import printer.ReceiptPrinter;

/** Sales by cashier over a range (+print) and one cashier's figures (+print). */
public class StatisticsActivityTest extends ReportTest {
    /**
     * The signed-in cashier, shown as 张明 in row 0 of the report.
     */
    private JSONObject user;

    @Before
    public void takeOrders() {
        // 李华 is a second cashier in the same store and merchant. store.add assigns the UserId,
        // which is read back later from users index 1.
        user = signIn("2");
        JSONObject other = new JSONObject(true);
        other.put("StoreId", "1");
        other.put("MerchantId", "1");
        other.put("TrueName", "李华");
        other.put("CreateTime", "2026-01-05 09:00:00");
        store.add("users", "UserId", other);
        // Today 张明 takes 30.00 by WeChat and 20.00 by Alipay, and 李华 takes 15.00 by WeChat. That
        // is 65.00 in 3 orders. 张明's March order of 99.00 only counts once the range is widened.
        paid(user, 3000, Orders.WECHAT, TODAY + " 09:00:00");
        JSONObject alipay = paid(user, 2000, Orders.ALIPAY, TODAY + " 09:10:00");
        paid(other, 1500, Orders.WECHAT, TODAY + " 09:20:00");
        paid(user, 9900, Orders.WECHAT, "2026-03-05 10:00:00");
        // 5.00 of the Alipay order is refunded, giving 1 refund of 5.00 yuan.
        Orders.refund(store, alipay, user, 500);
        // Tears off whatever setup printed, so each test's tearOff sees only its own receipt.
        ReceiptPrinter.get().tearOff();
    }

    @Test
    public void todaysCashiersAndTotalsShowPrintAndOpenTheirDetail() {
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        settle();

        // 30.00 + 20.00 + 15.00 = 65.00 collected. The 5.00 refund is reported separately.
        assertEquals("￥65.00", text(activity, R.id.tv_amount));
        assertEquals("3", text(activity, R.id.tv_shoukuanbishu));
        assertEquals("5.00", text(activity, R.id.tv_tuikuanjine));
        assertEquals("1", text(activity, R.id.tv_tuikuanbishu));
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张明", text(row(list, 0), R.id.tv_name));
        // 张明's row sums his own two orders: 30.00 + 20.00 = 50.00 in 2.
        assertEquals("收款：¥50.00（2笔）", text(row(list, 0), R.id.tv_shoukuan));
        assertEquals("退款：¥5.00（1笔）", text(row(list, 0), R.id.tv_tuikuan));
        assertEquals("收款：¥15.00（1笔）", text(row(list, 1), R.id.tv_shoukuan));

        // btn_login is the print button on this screen.
        activity.findViewById(R.id.btn_login).performClick();
        List<String> receipt = ReceiptPrinter.get().tearOff();
        assertTrue(receipt.contains("开始日期： " + TODAY));
        // The totals sit at fixed offsets below each cashier's dashed header line: collected 2
        // lines down, refunded 3 lines down.
        int zhang = receipt.indexOf("----------张明---------");
        assertEquals("总收款：50.00元  总笔数：2笔", receipt.get(zhang + 2));
        assertEquals("总退款：5.00元  总笔数：1笔", receipt.get(zhang + 3));
        assertTrue(receipt.contains("收款：65.00元   笔数：3笔"));

        // 全部 drops the range: the March order counts too
        activity.findViewById(R.id.tv_quanbu).performClick();
        settle();
        // 65.00 + 99.00 = 164.00 overall. 张明 now has 50.00 + 99.00 = 149.00 in 3 orders.
        assertEquals("￥164.00", text(activity, R.id.tv_amount));
        assertEquals("收款：¥149.00（3笔）", text(row(list, 0), R.id.tv_shoukuan));

        // Tapping 李华's row passes both the name and the UserId that the store assigned.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsActivityMsgActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("李华", detail.getStringExtra("name"));
        assertEquals(store.list("users").get(1).getString("UserId"), detail.getStringExtra("id"));
    }

    @Test
    public void aSecondPageIsPrintedWithTheFirstAndATabPagesFromTheStart() {
        // Adds 15 cashiers with 1.00 each today, making 17 cashiers with sales.
        for (int i = 1; i <= 15; i++) {
            JSONObject cashier = new JSONObject(true);
            cashier.put("StoreId", "1");
            cashier.put("MerchantId", "1");
            cashier.put("TrueName", "店员" + i);
            cashier.put("CreateTime", "2026-01-05 09:00:00");
            store.add("users", "UserId", cashier);
            paid(cashier, 100, Orders.WECHAT, TODAY + " 10:00:00");
        }
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        settle();
        ListView list = activity.findViewById(R.id.lv_list);
        // Scrolling to row 14 and settling lets the list load its further rows, so all 17 cashiers
        // end up in the adapter.
        list.setSelection(14);
        settle();
        assertEquals(17, list.getAdapter().getCount());

        activity.findViewById(R.id.btn_login).performClick();
        List<String> receipt = ReceiptPrinter.get().tearOff();
        // The receipt holds both the first cashier and the last one loaded, so printing covers
        // every loaded page.
        assertTrue(receipt.contains("----------张明---------"));
        assertTrue(receipt.contains("----------店员15---------"));

        // Tapping the today tab reloads from the start. Scrolling again yields 17 rows, not the
        // earlier rows counted twice.
        activity.findViewById(R.id.tv_jinri).performClick();
        settle();
        list.setSelection(14);
        settle();
        assertEquals(17, list.getAdapter().getCount());
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndAPickedRangeIsShown() {
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        settle();

        // Months count from 0, so this picks 2099-01-01, a start after the range's end. It is
        // refused, and the totals stay at 65.00.
        pick(activity, R.id.tv_starttime, 2099, 0, 1);
        assertEquals("输入日期有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("￥65.00", text(activity, R.id.tv_amount));

        // Picks 2026-03-01, shown zero-padded. The range now reaches the March order: 164.00 in 4
        // orders.
        pick(activity, R.id.tv_starttime, 2026, 2, 1);
        assertEquals("2026-03-01", text(activity, R.id.tv_starttime));
        assertEquals("￥164.00", text(activity, R.id.tv_amount));
        assertEquals("4", text(activity, R.id.tv_shoukuanbishu));

        // a range without sales: no cashier rows
        pick(activity, R.id.tv_endtime, 2026, 2, 4);
        assertEquals("￥0.00", text(activity, R.id.tv_amount));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneCashiersFiguresSplitByWalletAndPrint() {
        // The detail screen takes the cashier's id and name from the intent.
        StatisticsActivityMsgActivity activity = Robolectric.buildActivity(StatisticsActivityMsgActivity.class,
                new Intent().putExtra("id", user.getString("UserId")).putExtra("name", "张明")).setup().get();
        settle();

        // 张明 alone today: WeChat 30.00 in 1 order with no refund, Alipay 20.00 in 1 order with
        // 5.00 refunded.
        assertEquals("￥50.00", text(activity, R.id.tv_amount));
        assertEquals("2", text(activity, R.id.tv_shoukuanbishu));
        assertEquals("30.00", text(activity, R.id.tv_weixin));
        assertEquals("1", text(activity, R.id.tv_weixinbishu));
        assertEquals("0.00", text(activity, R.id.tv_weixintuikuan));
        assertEquals("20.00", text(activity, R.id.tv_zhifubaoamount));
        assertEquals("5.00", text(activity, R.id.tv_zhifubaotuikuan));
        assertEquals("1", text(activity, R.id.tv_zhifubao));

        activity.findViewById(R.id.btn_login).performClick();
        List<String> receipt = ReceiptPrinter.get().tearOff();
        assertTrue(receipt.contains("收银员：   张明"));
        // The Alipay section heading is followed by its collected line and then its refund line.
        int alipay = receipt.indexOf("支付宝支付");
        assertEquals("收款：20.00元     笔数：1笔", receipt.get(alipay + 1));
        assertEquals("退款：5.00元     笔数：1笔", receipt.get(alipay + 2));

        // Widening to all dates adds the 99.00 WeChat order: 30.00 + 99.00 = 129.00, and 149.00
        // overall.
        activity.findViewById(R.id.tv_quanbu).performClick();
        settle();
        assertEquals("￥149.00", text(activity, R.id.tv_amount));
        assertEquals("129.00", text(activity, R.id.tv_weixin));
    }

    @Test
    public void anUnknownCashierIsRefused() {
        // An id that matches no user is refused with a toast.
        Robolectric.buildActivity(StatisticsActivityMsgActivity.class,
                new Intent().putExtra("id", "9999").putExtra("name", "某人")).setup();
        settle();
        assertEquals("收银员不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a date field and sets that date in the picker it opens (month from 0). */
    private static void pick(android.app.Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only moves the picker. Pressing the positive button delivers the date to the
        // screen, and settle lets the reload finish.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
