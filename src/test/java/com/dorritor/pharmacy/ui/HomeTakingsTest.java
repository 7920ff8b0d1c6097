/*
 * Seeds the in-memory store with orders, starts MainActivity, and reads the home tab's count label
 * and sum label through the fragment manager. It then adds one more paid order and pauses and
 * resumes the activity, to show that the home tab recomputes both labels when the screen comes
 * back.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.fragment.Fragment_shouye;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Orders;

/** Today's takings on the home tab, reloaded when the screen comes back. */
public class HomeTakingsTest extends AppTest {

    /**
     * Searches the attached fragments for the Fragment_shouye instance and reads the TextView with
     * the given id from its view. The test fails with an AssertionError when no such fragment is
     * attached, for example if it is read before setup has added the home tab.
     */
    private static String text(MainActivity main, int id) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_shouye) {
                return ((TextView) fragment.getView().findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void theHomeTabSumsTodaysPaidOrdersAndReloadsOnReturn() {
        JSONObject user = signIn("2");
        Till.paidOrder(store, user, 1250, Orders.WECHAT, null);
        Till.paidOrder(store, user, 2500, Orders.ALIPAY, null);
        // The pay time is overwritten to a day other than today, so this order is still paid but
        // drops out of today's figures: 12.50 + 25.00 = 37.50 yuan from 2 orders.
        Till.paidOrder(store, user, 9900, Orders.WECHAT, null).put("PayTime", "2025-12-31 18:00:00");
        // Created through Orders.create and never paid through Till, so the expected count of 2
        // shows it is not counted.
        Orders.create(store, user, "0", 700, null, "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the asynchronous load finish before the labels are read.
        settle();
        assertEquals("今日收款2笔，合计（元）", text(controller.get(), R.id.tv_55));
        assertEquals("37.50", text(controller.get(), R.id.tv_66));

        Till.paidOrder(store, user, 500, Orders.WECHAT, null);
        // The pause and resume cycle is what makes the home tab reload: 37.50 + 5.00 = 42.50 yuan,
        // now from 3 orders.
        controller.pause().resume();
        settle();
        assertEquals("今日收款3笔，合计（元）", text(controller.get(), R.id.tv_55));
        assertEquals("42.50", text(controller.get(), R.id.tv_66));
    }
}
