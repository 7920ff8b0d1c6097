/*
 * Tests the service items inside a package: the package screen's item list, the search screen that
 * adds items, and the editor that changes or removes one item. The setup signs in and creates one
 * package and two service items through the helpers of `ServicePackageTest` and `ServiceItemTest`.
 * `detail` links an item to the package with a row in `packagedetails`, which the screens read and
 * write. The search and editor screens finish with result code 3, and handing that result back to
 * the package screen makes it reload its list.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The service items of a package (AddServicePackageActivity, SerachServicePackageActivity,
 * BianJiSerachServicePackageActivity).
 */
public class PackageItemTest extends AppTest {
    /**
     * The package under test, priced at 30000 fen.
     */
    private JSONObject pack;
    /**
     * A service item of 2000 fen.
     */
    private JSONObject checkup;
    /**
     * A service item of 6000 fen.
     */
    private JSONObject massage;

    @Before
    public void logIn() {
        signIn("2");
        pack = ServicePackageTest.pack(store, "康复套餐", 30000);
        checkup = ServiceItemTest.item(store, "1", "体格检查", 2000);
        massage = ServiceItemTest.item(store, "1", "推拿", 6000);
    }

    /**
     * Copies the item's `Money` into the link, so the package price of an item starts as the
     * item's own price. `IsNumber` 1 limits the item to `Number` uses, and 0 leaves them
     * unlimited.
     */
    private JSONObject detail(JSONObject item, int isNumber, int number) {
        JSONObject detail = new JSONObject(true);
        detail.put("PackageId", pack.getString("Id"));
        detail.put("ItemId", item.getString("Id"));
        detail.put("Money", item.getIntValue("Money"));
        detail.put("IsNumber", isNumber);
        detail.put("Number", number);
        store.add("packagedetails", "Id", detail);
        return detail;
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Joins the row's name, use count and price with single spaces, so one string compares a
        // whole row.
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_number)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_price)).getText();
    }

    private static View searchRow(RecyclerView list, int position) {
        // Reads a row the RecyclerView has already bound and laid out. Clicks on it go to the real
        // on-screen view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void thePackageListsItsItemsAndItsAddButtonOpensTheSearch() {
        detail(checkup, 1, 2);
        detail(massage, 0, 0);
        AddServicePackageActivity screen = Robolectric.buildActivity(AddServicePackageActivity.class,
                new Intent().putExtra("Id", pack.getString("Id"))).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // `IsNumber` 1 shows the count of 2 uses, and 2000 fen shows as ¥20.0.
        assertEquals("体格检查 次数：2 ¥20.0", row(list, 0));
        // `IsNumber` 0 shows the unlimited-uses text instead of a count.
        assertEquals("推拿 不限次数 ¥60.0", row(list, 1));

        screen.findViewById(R.id.btn_right).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SerachServicePackageActivity.class.getName(), search.getComponent().getClassName());
        // The add button opens the search screen for this package, passing its `Id`.
        assertEquals(pack.getString("Id"), search.getStringExtra("Id"));
    }

    @Test
    public void tickedSearchResultsAreAddedToThePackage() {
        // A third item, already linked to the package, so the search must leave it out.
        JSONObject inPackage = ServiceItemTest.item(store, "1", "推拿复诊", 3000);
        detail(inPackage, 0, 0);
        AddServicePackageActivity packageScreen = Robolectric.buildActivity(AddServicePackageActivity.class,
                new Intent().putExtra("Id", pack.getString("Id"))).setup().get();
        settle();
        packageScreen.findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(packageScreen).getNextStartedActivityForResult().intent;
        SerachServicePackageActivity search = Robolectric.buildActivity(SerachServicePackageActivity.class, open)
                .setup().get();
        settle();
        RecyclerView list = search.findViewById(R.id.lv_list);
        // items already in the package are not offered
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.cl_1)).setText("推拿");
        search.findViewById(R.id.tv_sousuo).performClick();
        settle();
        // The text matches both massage items, but only the one not yet in the package is found.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("推拿", ((TextView) searchRow(list, 0).findViewById(R.id.tv_name)).getText().toString());

        ((EditText) search.findViewById(R.id.cl_1)).setText("");
        search.findViewById(R.id.tv_sousuo).performClick();
        settle();
        search.findViewById(R.id.btn_right).performClick();
        settle();
        // Saving with nothing ticked adds no link.
        assertEquals(1, store.list("packagedetails").size());

        // a search shows the ticked row unticked again; ticking it again adds it once
        searchRow(list, 0).findViewById(R.id.cx_1).performClick();
        search.findViewById(R.id.tv_sousuo).performClick();
        settle();
        searchRow(list, 0).findViewById(R.id.cx_1).performClick();
        searchRow(list, 1).findViewById(R.id.cx_1).performClick();
        search.findViewById(R.id.btn_right).performClick();
        settle();
        // The two ticked items join the one already linked. Ticking the first row twice around a
        // search still adds it only once.
        assertEquals(3, store.list("packagedetails").size());
        JSONObject added = store.find("packagedetails", "ItemId", checkup.getString("Id"));
        assertEquals(pack.getString("Id"), added.getString("PackageId"));
        assertEquals(2000, added.getIntValue("Money"));
        // An item added by the search takes the item's price and unlimited uses.
        assertEquals(0, added.getIntValue("IsNumber"));
        assertEquals(3, shadowOf(search).getResultCode());

        shadowOf(packageScreen).receiveResult(open, 3, shadowOf(search).getResultIntent());
        settle();
        // Result code 3 makes the package screen reload, now showing three items.
        assertEquals(3, ((ListView) packageScreen.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    @Test
    public void editingAPackageItemLimitsItsUses() {
        JSONObject detail = detail(checkup, 0, 0);
        BianJiSerachServicePackageActivity editor = Robolectric.buildActivity(BianJiSerachServicePackageActivity.class,
                new Intent().putExtra("Id", detail.getString("Id"))).setup().get();
        settle();
        assertEquals("体格检查", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
        // The price field shows the link's 2000 fen as 20.0.
        assertEquals("20.0", ((EditText) editor.findViewById(R.id.tv_price)).getText().toString());

        ((EditText) editor.findViewById(R.id.tv_number)).setText("");
        editor.findViewById(R.id.btn_login).performClick();
        // Saving with an empty use count stops at a toast.
        assertEquals("请输入服务次数！", ShadowToast.getTextOfLatestToast());

        // `btn_1` is clicked before a count of zero is typed, and after the save below `IsNumber`
        // is 1.
        editor.findViewById(R.id.btn_1).performClick();
        ((EditText) editor.findViewById(R.id.tv_number)).setText("0");
        editor.findViewById(R.id.btn_login).performClick();
        settle();
        // A count of zero is rejected with a different toast from the empty case.
        assertEquals("请输入正确的服务次数！", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.tv_number)).setText("5");
        ((EditText) editor.findViewById(R.id.tv_price)).setText("15");
        editor.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals(1, detail.getIntValue("IsNumber"));
        assertEquals(5, detail.getIntValue("Number"));
        // The price is typed in yuan and stored in fen: 15 × 100 = 1500.
        assertEquals(1500, detail.getIntValue("Money"));
        assertEquals(3, shadowOf(editor).getResultCode());
    }

    @Test
    public void removingAnItemTakesItOutOfThePackage() {
        JSONObject detail = detail(checkup, 1, 2);
        BianJiSerachServicePackageActivity editor = Robolectric.buildActivity(BianJiSerachServicePackageActivity.class,
                new Intent().putExtra("Id", detail.getString("Id"))).setup().get();
        settle();
        // `ServiceItemTest.confirmDelete` drives the delete confirmation. Afterwards the link is
        // gone from `store`, and the editor returns result code 3 so the package screen reloads.
        ServiceItemTest.confirmDelete(editor);
        assertNull(store.find("packagedetails", "Id", detail.getString("Id")));
        assertEquals(3, shadowOf(editor).getResultCode());
    }
}
