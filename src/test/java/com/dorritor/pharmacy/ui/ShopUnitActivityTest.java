/*
 * Drives ShopUnitActivity, the drug unit list, under Robolectric. It covers paging, going back to
 * MainActivity, and adding or renaming a unit through a dialog with a tv_msg field and a btn_ok
 * button. Each test signs in and may seed the "units" collection. It then calls start(), which
 * builds the screen and keeps it and its ListView in fields. row() and confirm() need those
 * fields, so start() must come first.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drug units, adding and renaming one. */
public class ShopUnitActivityTest extends AppTest {
    /**
     * Both fields are set by start() and stay null until then.
     */
    private ShopUnitActivity screen;
    private ListView list;

    @Before
    public void open() {
        signIn("2");
    }

    private void start() {
        screen = Robolectric.buildActivity(ShopUnitActivity.class).setup().get();
        settle();
        list = screen.findViewById(R.id.lv_list);
    }

    private String row(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_wode_name)).getText().toString();
    }

    /** Types into the add or edit dialog that is showing and confirms it. */
    private void confirm(String name) {
        // Acts on the latest dialog, so it must follow the click that opens it. A dialog left open
        // after a refused entry is reused by the next confirm(), as the add and rename tests do.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void browsingPagesTheUnitsAndBackOpensTheHome() {
        // Adds 15 units to the seeded 盒, 16 in all. Page 1 shows 15 rows, and after paging, row 15
        // is 单位15.
        for (int i = 1; i <= 15; i++) {
            JSONObject unit = new JSONObject(true);
            unit.put("Name", "单位" + i);
            store.add("units", "UnitNameId", unit);
        }
        start();
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("盒", row(0));
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("单位15", row(15));

        // ib_left starts MainActivity and finishes the list.
        screen.findViewById(R.id.ib_left).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addingAUnitShowsItInTheList() {
        // With no units, the empty-state view ll_l1 is shown.
        store.list("units").clear();
        start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_l1).getVisibility());

        screen.findViewById(R.id.btn_right).performClick();
        // A single space counts as empty, so the dialog stays open for the next try.
        confirm(" ");
        assertEquals("请添加您所新增单位名称", ShadowToast.getTextOfLatestToast());
        confirm("瓶");
        assertEquals("瓶", store.list("units").get(0).getString("Name"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("瓶", row(0));

        screen.findViewById(R.id.btn_right).performClick();
        // A repeated name is refused, and the stored count stays 1.
        confirm("瓶");
        assertEquals("单位名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("units").size());
    }

    @Test
    public void addingAUnitAfterTheSecondPageListsEachUnitOnce() {
        for (int i = 1; i <= 15; i++) {
            JSONObject unit = new JSONObject(true);
            unit.put("Name", "单位" + i);
            store.add("units", "UnitNameId", unit);
        }
        start();
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());

        screen.findViewById(R.id.btn_right).performClick();
        // After both pages are loaded, the add appends exactly one row, making 17. 单位15 stays at
        // 15, so no row is listed twice.
        confirm("瓶");
        assertEquals(17, list.getAdapter().getCount());
        assertEquals("单位15", row(15));
        assertEquals("瓶", row(16));
    }

    @Test
    public void renamingAUnitChangesItsRow() {
        start();
        // The row's imgbtn opens the edit dialog prefilled with the current name. An empty name is
        // refused. The rename changes UnitNameId "1" in place, so the count stays 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("盒", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        confirm("");
        assertEquals("请添加您所修改单位的名称", ShadowToast.getTextOfLatestToast());
        confirm("盒装");

        assertEquals("盒装", store.find("units", "UnitNameId", "1").getString("Name"));
        assertEquals(1, store.list("units").size());
        assertEquals("盒装", row(0));
    }
}
