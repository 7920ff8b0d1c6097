/*
 * Tests the category screen, which lists one level of the tree at a time and keeps the current
 * level in User's ParentCatId. Each test signs in first and seeds any extra categories before
 * start() builds the screen. The tests expect a seeded top-level category with id 1. Drilling into
 * a category with no children hides the list. Back climbs one level, or closes the screen from the
 * top.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drug category tree, adding and renaming categories. */
public class CategoriesActivityTest extends AppTest {
    private CategoriesActivity screen;
    private ListView list;

    @Before
    public void open() {
        signIn("2");
    }

    private void start() {
        screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        settle();
        // start() resets list, so the helpers always read the current screen's list.
        list = screen.findViewById(R.id.lv_list);
    }

    private String category(String name, String parent) {
        JSONObject category = new JSONObject(true);
        category.put("Name", name);
        category.put("ParentCatId", parent);
        return store.add("categories", "CatId", category);
    }

    private String row(int position) {
        // Builds the row straight from the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private void drillInto(int position) {
        // No row view is passed, only the position and id.
        list.performItemClick(null, position, position);
        settle();
    }

    private void back() {
        screen.findViewById(R.id.ib_left).performClick();
        settle();
    }

    private String level() {
        return User.getInstance(screen).getParentCatId();
    }

    /** Types into the add or edit dialog that is showing and confirms it. */
    private Dialog confirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
        return dialog;
    }

    @Test
    public void browsingDrillsDownToALeafAndBackUpToTheTop() {
        String child = category("儿童感冒", "1");
        start();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("感冒用药", row(0));

        drillInto(0);
        assertEquals("儿童感冒", row(0));
        // Inside category 1, the level is that category's id.
        assertEquals("1", level());
        drillInto(0);
        // The child has no children, so the list is hidden and tv_11 shown, yet the level still
        // moves to the child.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_11).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(child, level());

        back();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("儿童感冒", row(0));
        assertEquals("1", level());
        back();
        assertEquals("感冒用药", row(0));
        // At the top, the level is the empty string.
        assertEquals("", level());
        assertFalse(screen.isFinishing());
        back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addingACategoryPutsItUnderTheLevelShown() {
        start();
        drillInto(0);
        screen.findViewById(R.id.btn_right).performClick();
        // A blank name is refused and the dialog stays open, so the next confirm types into the
        // same dialog.
        confirm("  ");
        assertEquals("请添加您所新增分类的名称", ShadowToast.getTextOfLatestToast());
        Dialog dialog = confirm("儿童感冒");
        assertFalse(dialog.isShowing());

        // The new category is index 1, because the seeded top category is index 0.
        JSONObject added = store.list("categories").get(1);
        assertEquals("儿童感冒", added.getString("Name"));
        assertEquals("1", added.getString("ParentCatId"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("儿童感冒", row(0));

        screen.findViewById(R.id.btn_right).performClick();
        confirm("儿童感冒");
        // A name that already exists is refused, and the store still holds two categories.
        assertEquals("分类名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.list("categories").size());
    }

    @Test
    public void renamingACategoryKeepsItInItsLevel() {
        String child = category("儿童感冒", "1");
        start();
        drillInto(0);
        // Each row has its own edit button, and the dialog opens filled with the current name.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_bianji).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("儿童感冒", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        confirm("");
        assertEquals("请添加您所修改分类的名称", ShadowToast.getTextOfLatestToast());
        confirm("小儿感冒");

        JSONObject renamed = store.find("categories", "CatId", child);
        assertEquals("小儿感冒", renamed.getString("Name"));
        assertEquals("1", renamed.getString("ParentCatId"));
        assertEquals("小儿感冒", row(0));
        // Renaming leaves the screen on the level it was showing.
        assertEquals("1", level());
    }
}
