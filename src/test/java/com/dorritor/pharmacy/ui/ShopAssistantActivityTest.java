/*
 * Drives the staff screens under Robolectric against the test store: the paged
 * ShopAssistantActivity list, ShopAssistantMsgActivity with its refund switch, and the
 * AddShopAssistantActivity and BianJiShopAssistantMsgActivity forms. Each test calls signIn("2"),
 * seeds cashiers with staff(), builds a screen, and checks the stored user JSON after each action.
 * Store and role are chosen through list dialogs opened by pick(); name and phone are typed.
 * Intents and results between the list and the forms are passed by hand.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zendanor.switchbutton.SwitchButton;

/** Browse, view, add and edit staff, and grant or revoke their refund permission. */
public class ShopAssistantActivityTest extends AppTest {
    @Before
    public void logIn() {
        signIn("2");
    }

    /** A stored cashier of the seed store. */
    private JSONObject staff(String name, String phone) {
        JSONObject user = new JSONObject(true);
        user.putAll(store.list("users").get(0));
        // Token is dropped from the copy so only the seed user keeps one. RoleId "2" is what the
        // detail screen shows as 收银员, and refunds start as "0".
        user.remove("Token");
        user.put("RoleId", "2");
        user.put("Role", "1");
        user.put("TrueName", name);
        user.put("Phone", phone);
        user.put("HasRefundPermission", "0");
        store.add("users", "UserId", user);
        return user;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens a picker list dialog from the field and taps one of its rows. */
    private static void pick(Activity screen, int field, int row) {
        screen.findViewById(field).performClick();
        settle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The row view comes from the adapter and is passed to performItemClick. The click
        // listener then gets the same view, position and id a real tap would give.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static Intent open(Class<?> screen, String userId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", userId);
    }

    @Test
    public void browsingPagesTheStaffAndOpensOne() {
        // Adds 15 cashiers with phones 13910000011 to 13910000025. With the seed user that makes
        // 16, one more than the first page holds.
        for (int i = 1; i <= 15; i++) {
            staff("店员" + i, "139100000" + (10 + i));
        }
        ShopAssistantActivity screen = Robolectric.buildActivity(ShopAssistantActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the seed user. The second line joins the account and the timestamp with four
        // spaces.
        assertEquals("张明", ((TextView) row.findViewById(R.id.tv_wode_name)).getText().toString());
        assertEquals("账号：13800138000    2026-01-05 09:00:00",
                ((TextView) row.findViewById(R.id.tv_wode_phone)).getText().toString());

        // Selecting row 14, the last row of page 1, fetches page 2 and brings the list to 16 rows.
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());
        // Position 15 maps to index 15 of the stored users, so row order follows store order.
        list.performItemClick(null, 15, 15);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopAssistantMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.list("users").get(15).getString("UserId"), next.getStringExtra("id"));

        // a save on the detail screen reloads the list from its first page
        shadowOf(screen).receiveResult(next, 9, null);
        settle();
        // If result code 9 were ignored, the count would stay at 16.
        assertEquals(15, list.getAdapter().getCount());
    }

    @Test
    public void viewingStaffShowsTheRecordTheSwitchSavesAndEditOpensTheEditor() {
        JSONObject cashier = staff("李娜", "13910000001");
        ShopAssistantMsgActivity screen = Robolectric.buildActivity(ShopAssistantMsgActivity.class,
                open(ShopAssistantMsgActivity.class, cashier.getString("UserId"))).setup().get();
        settle();
        assertEquals("康宁大药房总店", text(screen, R.id.tv_1));
        assertEquals("收银员", text(screen, R.id.tv_2));
        assertEquals("李娜", text(screen, R.id.tv_3));
        assertEquals("13910000001", text(screen, R.id.tv_4));
        SwitchButton refunds = screen.findViewById(R.id.btn_1);
        assertFalse(refunds.isChecked());
        // ll_l5 holds the refund switch and is shown for this cashier.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_l5).getVisibility());

        // Each switch click saves at once. Two clicks move the stored flag from "0" to "1" and
        // back, checked after each settle().
        refunds.performClick();
        settle();
        assertEquals("1", cashier.getString("HasRefundPermission"));
        refunds.performClick();
        settle();
        assertEquals("0", cashier.getString("HasRefundPermission"));

        // btn_right opens BianJiShopAssistantMsgActivity for the same UserId.
        screen.findViewById(R.id.btn_right).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(BianJiShopAssistantMsgActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cashier.getString("UserId"), edit.getStringExtra("id"));
    }

    @Test
    public void addingStaffThroughThePickersStoresThemAndReloadsTheList() {
        ShopAssistantActivity list = Robolectric.buildActivity(ShopAssistantActivity.class).setup().get();
        settle();
        list.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddShopAssistantActivity screen = Robolectric.buildActivity(AddShopAssistantActivity.class, add)
                .setup().get();
        // Row 0 of the store picker is the seed store. Row 1 of the role picker is 收银员, which is
        // stored as RoleId "2".
        pick(screen, R.id.tv_1, 0);
        assertEquals("康宁大药房总店", text(screen, R.id.tv_1));
        pick(screen, R.id.tv_2, 1);
        assertEquals("收银员", text(screen, R.id.tv_2));
        type(screen, R.id.tv_3, "李娜");
        type(screen, R.id.tv_4, "13910000001");
        // Turns the refund switch on before saving, so the new user is stored with "1".
        screen.findViewById(R.id.btn_1).performClick();

        // btn_login is the save button on these forms. The new user becomes entry 1, and the
        // screen finishes with result code 5. Feeding that result to the list reloads it to 2
        // rows.
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals(2, store.list("users").size());
        JSONObject cashier = store.list("users").get(1);
        assertEquals("李娜", cashier.getString("TrueName"));
        assertEquals("13910000001", cashier.getString("Phone"));
        assertEquals("1", cashier.getString("StoreId"));
        assertEquals("2", cashier.getString("RoleId"));
        assertEquals("1", cashier.getString("MerchantId"));
        assertEquals("1", cashier.getString("HasRefundPermission"));
        assertEquals(5, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        shadowOf(list).receiveResult(add, 5, shadowOf(screen).getResultIntent());
        settle();
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    @Test
    public void addingRefusesEmptyFieldsABadPhoneAndATakenPhone() {
        AddShopAssistantActivity screen = Robolectric.buildActivity(AddShopAssistantActivity.class).setup().get();
        // The empty form fails on the store first. The checks then run in form order: store, then
        // account, then the account rule.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("所属门店不能为空！", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_1, 0);
        pick(screen, R.id.tv_2, 0);
        type(screen, R.id.tv_3, "李娜");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("登录账号不能为空！", ShadowToast.getTextOfLatestToast());
        // A seven-digit account fails the local rule.
        type(screen, R.id.tv_4, "1391000");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("登录账号不符合规则！", ShadowToast.getTextOfLatestToast());
        // 13800138000 is the seed user's account, so the server refuses it. There is still 1 user
        // and the screen stays open.
        type(screen, R.id.tv_4, "13800138000");
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("该登录账号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("users").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingStaffSavesTheNewRoleAndNameAndReturnsToTheList() {
        JSONObject cashier = staff("李娜", "13910000001");
        BianJiShopAssistantMsgActivity screen = Robolectric.buildActivity(BianJiShopAssistantMsgActivity.class,
                open(BianJiShopAssistantMsgActivity.class, cashier.getString("UserId"))).setup().get();
        settle();
        assertEquals("李娜", text(screen, R.id.tv_3));
        assertEquals("收银员", text(screen, R.id.tv_2));
        // An empty name is caught locally, without settle().
        type(screen, R.id.tv_3, "");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("店员姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_3, "李娜娜");
        // Reusing the seed user's account is refused by the server even when editing.
        type(screen, R.id.tv_4, "13800138000");
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("该登录账号已存在", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.tv_4, "13910000009");
        // Role row 0 stores RoleId "1", while StoreId stays "1".
        pick(screen, R.id.tv_2, 0);
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("李娜娜", cashier.getString("TrueName"));
        assertEquals("13910000009", cashier.getString("Phone"));
        assertEquals("1", cashier.getString("RoleId"));
        assertEquals("1", cashier.getString("StoreId"));
        // After saving, the editor starts ShopAssistantActivity with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopAssistantActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
