/*
 * Drives the store screens under Robolectric against the test store and backend that AppTest
 * provides: the paged list in ShopActivity, the read-only ShopMsgActivity, the AddShopActivity and
 * BianJiShopActivity forms, and the TentMapActivity point picker. Each test first calls
 * signIn("2"), seeds or reads records through store, builds an activity, acts on its views, then
 * checks both the screen and the stored JSON. The screens are linked only by the intents they
 * start and the results they return, so the tests pass those across by hand, for example feeding
 * AddShopActivity's result back into the list. Photos go through pickPhoto, which taps a grid
 * tile, takes the first chooser item and answers the camera intent with a small bitmap.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browse, view, add and edit stores, and pick a store's place on the map. */
public class ShopActivityTest extends AppTest {
    /**
     * Runs before each test. The tests below expect a new store to get MerchantId "1" and a store
     * with MerchantId "2" to be refused, both relative to this sign-in.
     */
    @Before
    public void logIn() {
        signIn("2");
    }

    /**
     * Copies every field of the first seeded store, so at least one store must already exist. The
     * name and number are then overridden so the copy counts as a separate store. new
     * JSONObject(true) keeps field insertion order. A caller may change the returned object after
     * it is added and expect the screens to see the change, so the tests rely on store.add keeping
     * this instance.
     */
    private JSONObject shop(String name, String number) {
        JSONObject shop = new JSONObject(true);
        shop.putAll(store.list("stores").get(0));
        shop.put("StoreName", name);
        shop.put("StoreNumber", number);
        store.add("stores", "StoreId", shop);
        return shop;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * The detail and editor screens receive the record's id as the string extra "id".
     */
    private static Intent open(Class<?> screen, String storeId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", storeId);
    }

    /** Taps the grid's upload tile, chooses the camera and answers with a picture; the upload runs. */
    private static void addPhoto(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.mRecyclerView);
        // Taking getItemCount() - 1 targets the trailing upload tile, whatever number of photos
        // the grid already shows.
        pickPhoto(screen, grid.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Taps the grid's tile at the position and answers the camera with a picture; the upload starts. */
    private static void pickPhoto(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.mRecyclerView);
        // A RecyclerView has no view holders until it has been measured and laid out. Here the
        // grid gets a 600-pixel width and at most 2000 pixels of height. Without this pass,
        // findViewHolderForAdapterPosition returns null and the click throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 600, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tile opens an AlertDialog list, and item 0 is taken as the camera entry. That entry
        // must start an activity, or getNextStartedActivity has nothing to return.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The camera answer is a 40 by 30 bitmap filled green, placed under the "data" extra of
        // the result intent.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** Opens the hours picker from the field and sets it. */
    private static void pickHour(Activity screen, int field, int hour, int minute) {
        // The field click must open a TimePickerDialog. updateTime followed by the positive button
        // delivers the time as a confirmed choice. The field then shows it zero-padded: 8 and 30
        // become "08:30".
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browsingPagesTheStoresAndOpensOne() {
        // Adds 15 stores, 分店2 to 分店16, numbered KN012 to KN026. Together with the seeded store
        // that makes 16, one more than the first page holds.
        for (int i = 2; i <= 16; i++) {
            shop("分店" + i, "KN0" + (10 + i));
        }
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();
        ShopActivity screen = controller.get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        // The first page holds 15 rows, and the empty-state view ll_l1 stays hidden because rows
        // exist.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the seeded store. Its second line joins the number and the timestamp with four
        // spaces.
        assertEquals("康宁大药房总店", ((TextView) row.findViewById(R.id.tv_wode_name)).getText().toString());
        assertEquals("编号：KN001    2026-01-05 09:00:00",
                ((TextView) row.findViewById(R.id.tv_wode_phone)).getText().toString());

        // Selecting row 14, the last row of page 1, makes the list fetch the next page. That page
        // adds the one remaining store, for 16 rows.
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());
        // Position 15 opens ShopMsgActivity with the StoreId at index 15 of the stored list, so
        // row order follows store order.
        list.performItemClick(null, 15, 15);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.list("stores").get(15).getString("StoreId"), next.getStringExtra("id"));

        // the store editor's save comes back with clear-top: page 1 is shown anew
        list.setSelection(0);
        settle();
        controller.newIntent(new Intent(screen, ShopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        settle();
        // A count of 16 here would mean the old second page survived the reload.
        assertEquals(15, list.getAdapter().getCount());
    }

    @Test
    public void viewingAStoreShowsItsRecordAndOpensTheEditor() {
        JSONObject shop = store.list("stores").get(0);
        // Gives the seed store one image URL. The view screen's grid then counts exactly 1, with
        // no trailing upload tile.
        shop.getJSONArray("ImageList").add(backend.url() + "/images/1.jpg");
        ShopMsgActivity screen = Robolectric.buildActivity(ShopMsgActivity.class, open(ShopMsgActivity.class, "1"))
                .setup().get();
        settle();
        assertEquals("康宁大药房总店", text(screen, R.id.tv_1));
        assertEquals("KN001", text(screen, R.id.tv_2));
        assertEquals("杭州市西湖区文三路1号", text(screen, R.id.tv_3));
        assertEquals("王芳", text(screen, R.id.tv_4));
        assertEquals("13900000001", text(screen, R.id.tv_5));
        assertEquals("08:00-22:00", text(screen, R.id.tv_time));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // The view screen's fields are disabled, which makes them read-only.
        assertFalse(screen.findViewById(R.id.tv_1).isEnabled());

        // On the view screen btn_right opens BianJiShopActivity for the same id "1".
        screen.findViewById(R.id.btn_right).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(BianJiShopActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("id"));
    }

    @Test
    public void viewingAnotherMerchantsStoreShowsTheServerMessage() {
        JSONObject other = shop("别家药房", "X001");
        // The store is changed after it is added, so the backend answers with a message instead of
        // the record. The screen shows that message as a toast.
        other.put("MerchantId", "2");
        Robolectric.buildActivity(ShopMsgActivity.class, open(ShopMsgActivity.class, other.getString("StoreId")))
                .setup();
        settle();
        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAStoreWithHoursPlaceAndPhotoStoresItAndReloadsTheList() {
        ShopActivity list = Robolectric.buildActivity(ShopActivity.class).setup().get();
        settle();
        // The intent that btn_right starts is reused to build AddShopActivity. This lets the
        // result be delivered back against that same intent below.
        list.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddShopActivity.class.getName(), add.getComponent().getClassName());

        AddShopActivity screen = Robolectric.buildActivity(AddShopActivity.class, add).setup().get();
        type(screen, R.id.tv_1, "康宁大药房城西店");
        type(screen, R.id.tv_2, "KN002");
        type(screen, R.id.tv_3, "杭州市西湖区古墩路88号");
        type(screen, R.id.tv_4, "李强");
        type(screen, R.id.tv_5, "13900000002");
        pickHour(screen, R.id.tv_startime, 8, 30);
        pickHour(screen, R.id.tv_endtime, 21, 0);
        assertEquals("08:30", text(screen, R.id.tv_startime));
        screen.findViewById(R.id.tv_6).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(TentMapActivity.class.getName(), map.getComponent().getClassName());
        // No place has been chosen yet, so the map is started with an empty Latitude extra.
        assertEquals("", map.getStringExtra("Latitude"));
        // Result code 3 carries the longitude under "lo" and the latitude under "la", both as
        // strings. After it the field reads 已选择.
        shadowOf(screen).receiveResult(map, 3, new Intent().putExtra("lo", "120.08").putExtra("la", "30.29"));
        assertEquals("已选择", text(screen, R.id.tv_6));
        addPhoto(screen);

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        // The new store joins the seed as entry 1. It gets MerchantId "1", both hours as HH:mm
        // strings, the map's coordinates and one uploaded image URL under /images/.
        assertEquals(2, store.list("stores").size());
        JSONObject shop = store.list("stores").get(1);
        assertEquals("康宁大药房城西店", shop.getString("StoreName"));
        assertEquals("1", shop.getString("MerchantId"));
        assertEquals("08:30", shop.getString("StrStartTime"));
        assertEquals("21:00", shop.getString("StrEndTime"));
        assertEquals("120.08", shop.getString("Longitude"));
        assertEquals("30.29", shop.getString("Latitude"));
        assertEquals(1, shop.getJSONArray("ImageList").size());
        assertTrue(shop.getJSONArray("ImageList").getString(0).startsWith(backend.url() + "/images/"));
        // The add screen finishes with result code 3. The list receives the same code below and
        // reloads, going from 1 row to 2.
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        shadowOf(list).receiveResult(add, 3, shadowOf(screen).getResultIntent());
        settle();
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    @Test
    public void replacingAPhotoBeforeItsUploadEndsStoresOnlyTheNewOne() throws InterruptedException {
        AddShopActivity screen = Robolectric.buildActivity(AddShopActivity.class).setup().get();
        type(screen, R.id.tv_1, "康宁大药房城西店");
        type(screen, R.id.tv_2, "KN002");
        type(screen, R.id.tv_3, "杭州市西湖区古墩路88号");
        type(screen, R.id.tv_4, "李强");
        type(screen, R.id.tv_5, "13900000002");
        pickPhoto(screen, 0);
        Thread.sleep(5); // the picker names its files by the millisecond
        // The second pick replaces the same tile's photo while the first upload may still be
        // unsettled. The save must keep only the later picture's single URL.
        pickPhoto(screen, 0);
        settle();

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        // Index 1 is the newly added store, after the seed.
        JSONObject shop = store.list("stores").get(1);
        assertEquals(1, shop.getJSONArray("ImageList").size());
        assertTrue(shop.getJSONArray("ImageList").getString(0).startsWith(backend.url() + "/images/"));
    }

    @Test
    public void addingRefusesEmptyFieldsABadPhoneAndATakenNumber() {
        AddShopActivity screen = Robolectric.buildActivity(AddShopActivity.class).setup().get();
        // The empty form fails on the name before any other field. The toast is read without
        // settle() because these checks are local.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("门店名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_1, "康宁大药房城西店");
        type(screen, R.id.tv_2, "KN001");
        type(screen, R.id.tv_3, "杭州市西湖区古墩路88号");
        type(screen, R.id.tv_4, "李强");
        // A five-digit phone fails the phone rule before the server is asked.
        type(screen, R.id.tv_5, "12345");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("联系人电话不符合规则！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_5, "13900000002");
        // KN001 is the seed store's number, so the server refuses it. The count stays 1 and the
        // screen stays open.
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("门店编号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("stores").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingAStoreKeepsItsPhotosAndReturnsToTheList() {
        JSONObject shop = store.list("stores").get(0);
        // The seed store starts with one photo, which the save must keep.
        shop.getJSONArray("ImageList").add(backend.url() + "/images/1.jpg");
        BianJiShopActivity screen = Robolectric.buildActivity(BianJiShopActivity.class,
                open(BianJiShopActivity.class, "1")).setup().get();
        settle();
        assertEquals("康宁大药房总店", text(screen, R.id.tv_1));
        assertEquals("08:00", text(screen, R.id.tv_startime));
        // The stored coordinates go to the map as string extras, so the picker opens on the saved
        // point.
        screen.findViewById(R.id.tv_6).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals("30.27", map.getStringExtra("Latitude"));
        assertEquals("120.13", map.getStringExtra("Longitude"));
        type(screen, R.id.tv_1, "康宁大药房旗舰店");
        type(screen, R.id.tv_4, "赵敏");
        addPhoto(screen);

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        // The same seeded object is checked after the save. Fields left alone keep their values:
        // number, end time and longitude. The image list grows from 1 to 2, with the old URL still
        // first.
        assertEquals("康宁大药房旗舰店", shop.getString("StoreName"));
        assertEquals("赵敏", shop.getString("ContactName"));
        assertEquals("KN001", shop.getString("StoreNumber"));
        assertEquals("22:00", shop.getString("StrEndTime"));
        assertEquals("120.13", shop.getString("Longitude"));
        assertEquals(2, shop.getJSONArray("ImageList").size());
        assertEquals(backend.url() + "/images/1.jpg", shop.getJSONArray("ImageList").getString(0));
        // After saving, the editor starts ShopActivity with FLAG_ACTIVITY_CLEAR_TOP. The browsing
        // test replays that path through newIntent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Clearing the address afterwards shows the local checks still run on the same open
        // screen.
        type(screen, R.id.tv_3, "");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("详细地址不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacingTwoPhotosStoresBothNewOnes() {
        JSONObject shop = store.list("stores").get(0);
        shop.getJSONArray("ImageList").add(backend.url() + "/images/old1.jpg");
        shop.getJSONArray("ImageList").add(backend.url() + "/images/old2.jpg");
        BianJiShopActivity screen = Robolectric.buildActivity(BianJiShopActivity.class,
                open(BianJiShopActivity.class, "1")).setup().get();
        settle();
        // Tiles 0 and 1 are the two existing photos, so each pick replaces one of them. Each pick
        // is settled before the next.
        pickPhoto(screen, 0);
        settle();
        pickPhoto(screen, 1);
        settle();

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        // Both photos are replaced: the list still holds 2, and neither old file name remains.
        assertEquals(2, shop.getJSONArray("ImageList").size());
        assertFalse(shop.getJSONArray("ImageList").toString().contains("/images/old"));
    }

    @Test
    public void tappingTheMapPicksThePointAndConfirmReturnsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TentMapActivity.class)
                .putExtra("Latitude", "30.27").putExtra("Longitude", "120.13");
        TentMapActivity screen = Robolectric.buildActivity(TentMapActivity.class, intent).setup().get();
        // The MapView is the view of the map_frag fragment. It is laid out at 400 by 400 so that a
        // touch at 200,200 hits its centre.
        MapView map = (MapView) screen.getSupportFragmentManager().findFragmentById(R.id.map_frag).getView();
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
        // A down event and an up event at the same point, 50 ms apart, form a tap at the map's
        // centre. The assertions expect that centre to map back to the opening point, within 1e-6.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 200, 0));

        // Confirming finishes with result code 3 and returns the point as strings under "la" and
        // "lo". These are the same keys the add screen's result handler receives.
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(3, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(30.27, Double.parseDouble(result.getStringExtra("la")), 1e-6);
        assertEquals(120.13, Double.parseDouble(result.getStringExtra("lo")), 1e-6);
        assertTrue(screen.isFinishing());
    }
}
