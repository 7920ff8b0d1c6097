/*
 * Drives `MainActivity` through Robolectric: tab switching, and the version check that runs each
 * time the screen opens. `openMain` builds and sets up a fresh instance and calls `settle()`.
 * `offers()` scans every dialog Robolectric has recorded as shown during the test and keeps the
 * update offers, so its count grows across repeated `openMain` calls. Whether an offer appears
 * depends on the `versions` list in `store` and on the date saved through `saveGengXin`.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.MyViewPager;
import com.dorritor.pharmacy.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Switching tabs and the update check on the main shell. */
public class MainActivityTest extends AppTest {

    private static MainActivity openMain() {
        // Each call creates a new activity, so one test can reopen the screen to run the version
        // check again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void tabsSwitchThePageAndTheTitle() {
        JSONObject user = signIn("2");
        MainActivity main = openMain();
        MyViewPager pager = main.findViewById(R.id.vp_main);
        TextView top = main.findViewById(R.id.tv_top);

        main.findViewById(R.id.rb_me).performClick();
        settle();
        // `rb_me` moves the pager to page 2 and shows the signed-in user's `TrueName` on that
        // page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("我的", top.getText().toString());
        assertEquals(user.getString("TrueName"),
                ((TextView) main.findViewById(R.id.tv_wode_name)).getText().toString());

        // a POS user who may refund sees the orders page's own tab bar instead of the title
        main.findViewById(R.id.rb_zhibo).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, top.getVisibility());

        main.findViewById(R.id.rb_shouye).performClick();
        settle();
        // Returning to `rb_shouye` brings the shared title bar back, which the orders tab had
        // hidden.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("首页", top.getText().toString());
    }

    /** The update offers shown so far (the update dialog's title asks "是否升级到…"). */
    private static List<AlertDialog> offers() {
        List<AlertDialog> offers = new ArrayList<>();
        // `getShownDialogs` keeps every dialog shown in the test, including those of earlier
        // `openMain` calls. Callers therefore compare running totals, not per-open counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("是否升级到")) {
                offers.add((AlertDialog) dialog);
            }
        }
        return offers;
    }

    @Test
    public void aNewVersionIsOfferedOncePerDay() {
        signIn("2");
        User user = User.getInstance(openMain());
        // Before any release is added nothing is offered and no date is saved, so the `getGengXin`
        // value stays empty.
        assertTrue("the installed version is the newest: nothing offered", offers().isEmpty());
        assertEquals("", user.getGengXin());

        JSONObject release = new JSONObject(true);
        // A release for app type "2" and platform "0" at version 1.1.0, newer than the installed
        // one, with a download path and description for the dialog.
        release.put("AppType", "2");
        release.put("Platform", "0");
        release.put("Version", "1.1.0");
        release.put("DownPath", "/app/pharmacy-pos-1.1.0.apk");
        release.put("Description", "修复小票打印");
        store.list("versions").add(release);
        // The check saves the day in `yyyyMMdd` form, so the expected value is built with the same
        // pattern.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        openMain();
        assertEquals(1, offers().size());
        AlertDialog offer = offers().get(0);
        assertEquals("是否升级到1.1.0版本？", shadowOf(offer).getTitle().toString());
        assertEquals("修复小票打印", shadowOf(offer).getMessage().toString());
        assertEquals(today, user.getGengXin());
        // Accepting the offer starts the download. A toast beginning with the expected prefix
        // marks its completion.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("新版本已下载："));

        openMain();
        assertEquals("not again the same day", 1, offers().size());

        // a later day asks again, through the update library's own JSON
        user.saveGengXin("20000101");
        openMain();
        assertEquals(2, offers().size());
        assertEquals("是否升级到1.1.0版本？", shadowOf(offers().get(1)).getTitle().toString());
        assertEquals(today, user.getGengXin());
    }
}
