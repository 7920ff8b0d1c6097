/*
 * Checks three payment-code screens against the in-memory back-end store: the list of codes, the
 * screen that binds a code to a store and a cashier, and the screen that shows and saves a code's
 * picture. Tests add code records straight into the store's "codes" list, build the activity, let
 * its requests settle, then read back views, toasts and stored records. The bind screen's pickers
 * open a list dialog, and the store picked there stays in the User session until a bind succeeds.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** Browse the payment codes, bind one to a store's cashier, and save a code's picture. */
public class GetCodeActivityTest extends AppTest {
    @Before
    public void logIn() {
        // Signs in as user "2"; the code records added below belong to user "1" of store "1".
        signIn("2");
    }

    /** A stored payment code of the seed store and user. */
    private JSONObject code(String number) {
        // Insertion-ordered JSON with an empty ImageId, appended to the "codes" list directly
        // rather than through store.add.
        JSONObject code = new JSONObject(true);
        code.put("Code", number);
        code.put("MerchantId", "1");
        code.put("StoreId", "1");
        code.put("UserId", "1");
        code.put("ImageId", "");
        code.put("CreateTime", "2026-01-06 10:00:00");
        store.list("codes").add(code);
        return code;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a picker list dialog from the field and taps one of its rows. */
    private static void pick(Activity screen, int field, int row) {
        screen.findViewById(field).performClick();
        settle();
        // The rows come from the list view of the latest dialog, so the field click must have
        // opened it.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position, which also serves as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Runs the main looper until the condition holds (work on other threads, e.g. Glide, may post to it). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the looper each round; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void browsingListsTheCodesWithStoreAndCashierAndOpensOne() {
        GetCodeActivity screen = Robolectric.buildActivity(GetCodeActivity.class).setup().get();
        settle();
        // With no codes the ll_l1 view is visible; it is hidden once the list has a row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_l1).getVisibility());
        screen.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddCodeActivity.class.getName(), add.getComponent().getClassName());
        // The code is stored before result code 3 is delivered, and the list shows it after that
        // result.
        code("PC0001");
        shadowOf(screen).receiveResult(add, 3, new Intent());
        settle();

        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("收款码编号：PC0001", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("门店：康宁大药房总店", ((TextView) row.findViewById(R.id.tv_store)).getText().toString());
        assertEquals("收银员：张明", ((TextView) row.findViewById(R.id.tv_cashier)).getText().toString());
        // Tapping the row opens the detail screen with the code number as the "id" extra.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GetCodeMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PC0001", next.getStringExtra("id"));
    }

    @Test
    public void bindingACodeToAStoresCashierStoresIt() {
        AddCodeActivity screen = Robolectric.buildActivity(AddCodeActivity.class).setup().get();
        // The cashier picker is refused while no store has been picked.
        screen.findViewById(R.id.tv_2).performClick();
        assertEquals("所属门店不能为空！", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_1, 0);
        assertEquals("康宁大药房总店", text(screen, R.id.tv_1));
        // Picking a store puts its id in the session; a successful bind clears it again, as
        // checked below.
        assertEquals("1", User.getInstance(screen).getStoreId());
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("收银员不能为空！", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_2, 0);
        assertEquals("张明", text(screen, R.id.tv_2));
        ((TextView) screen.findViewById(R.id.tv_3)).setText("PC0001");

        // Binding stores the code with the picked store and user ids, sets result code 3 and
        // finishes the screen.
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals(1, store.list("codes").size());
        JSONObject code = store.list("codes").get(0);
        assertEquals("PC0001", code.getString("Code"));
        assertEquals("1", code.getString("StoreId"));
        assertEquals("1", code.getString("UserId"));
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("", User.getInstance(screen).getStoreId());

        // the number may be left empty: the back-end assigns the next free one
        screen = Robolectric.buildActivity(AddCodeActivity.class).setup().get();
        pick(screen, R.id.tv_1, 0);
        pick(screen, R.id.tv_2, 0);
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("新增聚合码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        GetCodeActivity codes = Robolectric.buildActivity(GetCodeActivity.class).setup().get();
        settle();
        ListView list = codes.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("收款码编号：PC0002", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void bindingRefusesAStoreWithoutStaffAndATakenCode() {
        // A second store copied from the seed one with a new name and number; no staff is added
        // for it, so its cashier picker is refused.
        JSONObject empty = new JSONObject(true);
        empty.putAll(store.list("stores").get(0));
        empty.put("StoreName", "康宁大药房城西店");
        empty.put("StoreNumber", "KN002");
        store.add("stores", "StoreId", empty);
        code("PC0001");
        AddCodeActivity screen = Robolectric.buildActivity(AddCodeActivity.class).setup().get();
        pick(screen, R.id.tv_1, 1);
        screen.findViewById(R.id.tv_2).performClick();
        settle();
        assertEquals("请先添加店员", ShadowToast.getTextOfLatestToast());

        // A number already in the codes list is refused with a toast: no record is added and the
        // screen stays open.
        pick(screen, R.id.tv_1, 0);
        pick(screen, R.id.tv_2, 0);
        ((TextView) screen.findViewById(R.id.tv_3)).setText("PC0001");
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("该收款码已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("codes").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void viewingACodeShowsItsPictureAndSavesItToTheGallery() throws Exception {
        code("PC0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCodeMsgActivity.class)
                .putExtra("id", "PC0001");
        GetCodeMsgActivity screen = Robolectric.buildActivity(GetCodeMsgActivity.class, intent).setup().get();
        settle();
        ImageView picture = screen.findViewById(R.id.img);
        // The picture arrives asynchronously, so the test waits until the image view has a
        // drawable.
        waitUntil(() -> picture.getDrawable() != null);

        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes exactly one file to the public Pictures folder, which is decoded here to
        // check that it is 400 by 400 pixels.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap image;
        try (InputStream in = new FileInputStream(saved[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        assertEquals(400, image.getWidth());
        assertEquals(400, image.getHeight());
    }

    @Test
    public void viewingAnUnknownCodeShowsTheServerMessage() {
        // PC9999 is not in the store, so the screen shows the back-end's message as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCodeMsgActivity.class)
                .putExtra("id", "PC9999");
        Robolectric.buildActivity(GetCodeMsgActivity.class, intent).setup();
        settle();
        assertEquals("收款码不存在", ShadowToast.getTextOfLatestToast());
    }
}
