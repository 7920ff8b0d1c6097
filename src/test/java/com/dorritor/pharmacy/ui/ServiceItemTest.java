/*
 * Drives the service item screens under Robolectric against the store inherited from AppTest.
 * Items are seeded straight into "serviceitems", the list and editor activities are built and
 * settled, and assertions read back both the views and the stored JSON objects. The item helper
 * returns the same object it stores, and the edit tests see changes on that object, so updates
 * made through the screens are visible without a fresh lookup. Adding and editing end with result
 * code 3, which the add test hands back to the list to make it reload. confirmDelete is shared
 * with the package tests.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Service items (ServiceProjecActivity, BianJiServiceProjecActivity). */
public class ServiceItemTest extends AppTest {
    @Before
    public void logIn() {
        signIn("2");
    }

    /**
     * Builds an ordered fastjson object that keeps insertion order and adds it under the "Id" key.
     * Callers read its Id afterwards, so the add fills it in on this same object. Money is in fen:
     * 1500 shows as 15.0 in the editor.
     */
    static JSONObject item(Store store, String merchantId, String name, int fen) {
        JSONObject item = new JSONObject(true);
        item.put("MerchantId", merchantId);
        item.put("Name", name);
        item.put("Description", name + "说明");
        item.put("Money", fen);
        store.add("serviceitems", "Id", item);
        return item;
    }

    /**
     * An empty Id opens the editor for a new item, which is the same extra the list sends when its
     * add button is pressed. Any other Id loads that item.
     */
    private BianJiServiceProjecActivity editor(String id) {
        return Robolectric.buildActivity(BianJiServiceProjecActivity.class,
                new Intent().putExtra("Id", id)).setup().get();
    }

    private static void type(BianJiServiceProjecActivity screen, String name, String price, String description) {
        ((EditText) screen.findViewById(R.id.tv_name)).setText(name);
        ((EditText) screen.findViewById(R.id.tv_price)).setText(price);
        ((EditText) screen.findViewById(R.id.tv_description)).setText(description);
    }

    /**
     * Renders the row at position through the adapter with no recycled view and joins its name and
     * price with one space, for example "项目11 ¥110.0".
     */
    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText();
    }

    @Test
    public void browsingShowsTheMerchantsItemsNewestFirstAndPagesToTheEnd() {
        // Eleven items for merchant "1" at 1000·i fen, plus one for merchant "2" that must not
        // appear. Item 11 costs 11000 fen, shows as ¥110.0 and comes first as the newest.
        for (int i = 1; i <= 11; i++) {
            item(store, "1", "项目" + i, 1000 * i);
        }
        item(store, "2", "别家项目", 100);
        ServiceProjecActivity screen = Robolectric.buildActivity(ServiceProjecActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("项目11 ¥110.0", rowName(list, 0));

        // Scrolling far past the end asks for the next page, which brings only the eleventh row,
        // the first item added.
        list.scrollListBy(100000);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("项目1 ¥10.0", rowName(list, 10));
        // A second scroll finds nothing more: the count stays at 11, and ll_l1, which the add test
        // sees visible on an empty list, stays hidden.
        list.scrollListBy(100000);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
    }

    @Test
    public void anAddedItemIsStoredAndShownOnTheReloadedList() {
        ServiceProjecActivity list = Robolectric.buildActivity(ServiceProjecActivity.class).setup().get();
        settle();
        // With nothing stored, the list shows ll_l1.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_l1).getVisibility());
        list.findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        // The add button starts the editor for a result with an empty Id, the case the editor
        // helper rebuilds by hand just below.
        assertEquals("", open.getStringExtra("Id"));

        BianJiServiceProjecActivity editor = editor("");
        // An empty name is caught on the screen with a toast and nothing is saved; the second
        // attempt fills every field.
        type(editor, "", "30", "测量血压");
        editor.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写服务名称！", ShadowToast.getTextOfLatestToast());
        type(editor, "血压测量", "30.5", "测量血压");
        editor.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject stored = store.list("serviceitems").get(0);
        assertEquals("血压测量", stored.getString("Name"));
        // 30.5 yuan is stored as 3050 fen. MerchantId comes from the signed-in user, not from the
        // form.
        assertEquals(3050, stored.getIntValue("Money"));
        assertEquals("1", stored.getString("MerchantId"));
        assertEquals(3, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        // Handing the editor's result code 3 and intent back to the list under the original
        // request makes the list reload, so the new item is row 0.
        shadowOf(list).receiveResult(open, 3, shadowOf(editor).getResultIntent());
        settle();
        assertEquals("血压测量 ¥30.5", rowName((ListView) list.findViewById(R.id.lv_list), 0));
    }

    @Test
    public void editingLoadsTheItemAndSavesTheChangeAndTheServerRefusesABadPrice() {
        JSONObject item = item(store, "1", "血糖检测", 1500);
        BianJiServiceProjecActivity editor = editor(item.getString("Id"));
        settle();
        // Loading shows the stored 1500 fen as "15.0".
        assertEquals("血糖检测", ((EditText) editor.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("15.0", ((EditText) editor.findViewById(R.id.tv_price)).getText().toString());

        ((EditText) editor.findViewById(R.id.tv_price)).setText("1.2.3");
        // In edit mode the save button is btn_login, not btn_right as when adding.
        editor.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("请输入正确的服务费用！", ShadowToast.getTextOfLatestToast());
        // The malformed price leaves the stored object untouched, and the toast appears only after
        // settle.
        assertEquals(1500, item.getIntValue("Money"));

        ((EditText) editor.findViewById(R.id.tv_price)).setText("18");
        editor.findViewById(R.id.btn_login).performClick();
        settle();
        // 18 yuan becomes 1800 fen on the same object the helper returned.
        assertEquals(1800, item.getIntValue("Money"));
        assertEquals(3, shadowOf(editor).getResultCode());
    }

    @Test
    public void deletingRemovesTheItemUnlessAPackageHoldsIt() {
        JSONObject kept = item(store, "1", "康复训练", 5000);
        // A package detail row pointing at the item's Id is what blocks its deletion.
        JSONObject detail = new JSONObject(true);
        detail.put("PackageId", "p");
        detail.put("ItemId", kept.getString("Id"));
        store.add("packagedetails", "Id", detail);
        BianJiServiceProjecActivity editor = editor(kept.getString("Id"));
        settle();
        confirmDelete(editor);
        assertEquals("该服务项已加入服务包，请先从服务包中移除", ShadowToast.getTextOfLatestToast());
        // The item stays in the store after the refused delete.
        assertTrue(store.list("serviceitems").contains(kept));

        JSONObject gone = item(store, "1", "上门护理", 8000);
        editor = editor(gone.getString("Id"));
        settle();
        confirmDelete(editor);
        // An item that no package refers to is removed, and the editor closes with result code 3.
        assertNull(store.find("serviceitems", "Id", gone.getString("Id")));
        assertEquals(3, shadowOf(editor).getResultCode());
    }

    /**
     * Clicks whichever delete control the activity's layout has, btn_delete or tv_delete, then
     * confirms in the latest CommonAlertDialog still showing. The shown-dialog list keeps earlier
     * dialogs, so the loop keeps the last match that is still showing. The click must open such a
     * dialog, or confirm stays null.
     */
    static void confirmDelete(android.app.Activity screen) {
        screen.findViewById(screen.findViewById(R.id.btn_delete) != null ? R.id.btn_delete : R.id.tv_delete).performClick();
        CommonAlertDialog confirm = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonAlertDialog && dialog.isShowing()) {
                confirm = (CommonAlertDialog) dialog;
            }
        }
        confirm.findViewById(R.id.btn_ok).performClick();
        settle();
    }
}
