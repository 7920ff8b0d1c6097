/*
 * Tests the drug screens: the paged list, the detail view, the add and edit forms, the scan-first
 * add screen and the category picker. Drugs are stored with prices in fen while the screens show
 * and take yuan, so the tests check the conversion in both directions. The screens pass results to
 * each other. The category picker returns code 5 with an id and a name, and a saved add returns 6.
 * The list reloads on code 6, on code 9 from the detail, and on the CLEAR_TOP intent the edit
 * screen sends. Every test signs in as variant 2 first.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browse, view, add and edit drugs, and pick their category. */
public class CommodityActivityTest extends AppTest {
    @Before
    public void logIn() {
        signIn("2");
    }

    /** A stored drug, in the store's own shape (prices in fen). */
    private JSONObject drug(String name, String barCode, int inFen, int outFen) {
        // The fixed fields are what the detail test expects to see. Category, unit and preparation
        // are 1. Validity is 2 with type 0, read as years. Prescription is 1 (yes) and supervision
        // 0 (no).
        JSONObject product = new JSONObject(true);
        product.put("Name", name);
        product.put("BarCode", barCode);
        product.put("InPrice", inFen);
        product.put("OutPrice", outFen);
        product.put("WholesalePrice", 0);
        product.put("CatId", "1");
        product.put("UnitNameId", "1");
        product.put("PreparationId", "1");
        product.put("ProductState", "0");
        product.put("Valid", "2");
        product.put("ValidType", "0");
        product.put("IsPrescription", "1");
        product.put("IsSupervise", "0");
        product.put("FunctionType", "解热镇痛");
        // The store keeps this same object and gives it its ProductId. Tests therefore read the
        // id, and later edits, back through the returned object.
        store.add("products", "ProductId", product);
        return product;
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
        // R.id.list is the list inside the latest dialog, and the click passes the row's own view.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Opens a yes/no or validity-unit dialog from the field and taps one of its choices. */
    private static void choose(Activity screen, int field, int choice) {
        screen.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No settle: the choice is expected to apply at once.
        dialog.findViewById(choice).performClick();
    }

    /** Taps the photo, chooses the camera and answers it with a picture; the upload runs. */
    private void takePhoto(Activity screen) {
        screen.findViewById(R.id.img).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of this chooser is the camera.
        shadowOf(chooser).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The picture comes back as a bitmap in the data extra, which is how ACTION_IMAGE_CAPTURE
        // returns a thumbnail when no output file is given.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        settle();
        // Exactly one image is expected, because the tests calling this start with no stored
        // images.
        assertEquals(1, store.list("images").size());
    }

    @Test
    public void browsingPagesTheDrugsAndOpensOne() {
        // Sixteen drugs, one more than a first page of 15.
        for (int i = 1; i <= 16; i++) {
            drug("药品" + i, "6900000000" + i, 800, 1250);
        }
        CommodityActivity screen = Robolectric.buildActivity(CommodityActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_l1).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("药品1", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 1250 fen shows as 12.5 after the yuan sign.
        assertEquals("¥12.5", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        // Selecting the last loaded row, 14, loads the next page, which adds the 16th drug.
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());

        list.performItemClick(row, 15, 15);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityMsgActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the id of position 15, the 16th stored drug.
        assertEquals(store.list("products").get(15).getString("ProductId"), next.getStringExtra("id"));

        // back from the detail the list starts again at its first page
        shadowOf(screen).receiveResult(next, 9, new Intent());
        settle();
        assertEquals(15, list.getAdapter().getCount());
        list.setSelection(14);
        settle();
        assertEquals(16, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyListShowsTheEmptyViewAndReloadsAfterAnAddOrAnEdit() {
        ActivityController<CommodityActivity> controller = Robolectric.buildActivity(CommodityActivity.class).setup();
        CommodityActivity screen = controller.get();
        settle();
        // ll_l1 is the empty view, shown when no drugs are stored.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_l1).getVisibility());

        screen.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddCommodityMsgActivity.class.getName(), add.getComponent().getClassName());
        // The drug is stored while the add screen is taken to be open. Result code 6 then makes
        // the list reload.
        drug("布洛芬缓释胶囊", "6901234567890", 800, 1250);
        shadowOf(screen).receiveResult(add, 6, new Intent());
        settle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount());

        drug("复方氨酚烷胺片", "6900000000001", 500, 990);
        // A CLEAR_TOP intent reaching the open screen, like the one the edit screen sends, also
        // reloads it.
        controller.newIntent(new Intent(screen, CommodityActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        settle();
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    @Test
    public void viewingADrugShowsItsRecordInYuanAndLabels() {
        JSONObject product = drug("布洛芬缓释胶囊", "6901234567890", 800, 1250);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityMsgActivity.class)
                .putExtra("id", product.getString("ProductId"));
        CommodityMsgActivity screen = Robolectric.buildActivity(CommodityMsgActivity.class, intent).setup().get();
        settle();
        assertEquals("布洛芬缓释胶囊", text(screen, R.id.tv_1));
        assertEquals("6901234567890", text(screen, R.id.tv_2));
        assertEquals("感冒用药", text(screen, R.id.tv_3));
        assertEquals("盒", text(screen, R.id.tv_7));
        // 8.0 and 12.5 are the stored 800 and 1250 fen, shown in yuan.
        assertEquals("8.0", text(screen, R.id.tv_5));
        assertEquals("12.5", text(screen, R.id.tv_6));
        assertEquals("片剂", text(screen, R.id.tv_15));
        assertEquals("是", text(screen, R.id.tv_13));
        assertEquals("否", text(screen, R.id.tv_19));
        // Validity 2 with type 0 reads as two years.
        assertEquals("2年", text(screen, R.id.tv_18));
        // Profit is 12.5 - 8.0 = 4.5, and 4.5 / 12.5 gives the 36.00% margin.
        assertEquals("4.5", text(screen, R.id.tv_25));
        assertEquals("36.00%", text(screen, R.id.tv_26));

        screen.findViewById(R.id.btn_right).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(BianJiCommodityMsgActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(product.getString("ProductId"), edit.getStringExtra("id"));
    }

    @Test
    public void viewingAnUnknownDrugShowsTheServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityMsgActivity.class)
                .putExtra("id", "999");
        Robolectric.buildActivity(CommodityMsgActivity.class, intent).setup();
        settle();
        assertEquals("药品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingADrugThroughEveryPickerStoresItInFen() {
        AddCommodityMsgActivity screen = Robolectric.buildActivity(AddCommodityMsgActivity.class).setup().get();
        type(screen, R.id.tv_1, "布洛芬缓释胶囊");
        type(screen, R.id.tv_2, "6901234567890");
        type(screen, R.id.tv_5, "8");
        type(screen, R.id.tv_6, "12.5");
        // A wholesale price of 11 yuan in tv_12 is stored as 1100 fen.
        type(screen, R.id.tv_12, "11");
        type(screen, R.id.tv_8, "100");
        type(screen, R.id.tv_9, "10");
        type(screen, R.id.tv_18, "3");
        type(screen, R.id.tv_14, "0.3g*20粒");

        screen.findViewById(R.id.tv_3).performClick();
        Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShangPinFenLeiActivity.class.getName(), category.getComponent().getClassName());
        // Code 5 with an id and a name is the picker's answer, and the field shows the name.
        shadowOf(screen).receiveResult(category, 5, new Intent().putExtra("id", "1").putExtra("name", "感冒用药"));
        assertEquals("感冒用药", text(screen, R.id.tv_3));
        pick(screen, R.id.tv_7, 0);
        assertEquals("盒", text(screen, R.id.tv_7));
        // The rows picked here give the preparation, function and upkeep values checked after
        // saving.
        pick(screen, R.id.tv_15, 1);
        pick(screen, R.id.tv_16, 0);
        pick(screen, R.id.tv_23, 1);
        choose(screen, R.id.tv_13, R.id.tv_emp_manager);
        choose(screen, R.id.tv_19, R.id.tv_emp_common);
        screen.findViewById(R.id.btn_right).performClick();
        // Saving without a validity unit is refused at once, so no settle is needed.
        assertEquals("请选择有效期单位", ShadowToast.getTextOfLatestToast());
        // Choosing months stores ValidType 1, where the seeded drugs use 0 for years.
        choose(screen, R.id.tv_100, R.id.tv_mounts);
        assertEquals("月", text(screen, R.id.tv_100));
        takePhoto(screen);

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(1, store.list("products").size());
        JSONObject product = store.list("products").get(0);
        assertEquals("布洛芬缓释胶囊", product.getString("Name"));
        assertEquals(800, product.getIntValue("InPrice"));
        assertEquals(1250, product.getIntValue("OutPrice"));
        assertEquals(1100, product.getIntValue("WholesalePrice"));
        assertEquals("1", product.getString("CatId"));
        assertEquals("1", product.getString("UnitNameId"));
        assertEquals("2", product.getString("PreparationId"));
        assertEquals("解热镇痛", product.getString("FunctionType"));
        assertEquals("重点养护", product.getString("MaintainType"));
        assertEquals("1", product.getString("IsPrescription"));
        assertEquals("0", product.getString("IsSupervise"));
        // IsInsurance was never chosen, so it is stored empty.
        assertEquals("", product.getString("IsInsurance"));
        assertEquals("3", product.getString("Valid"));
        assertEquals("1", product.getString("ValidType"));
        assertTrue(product.getString("Image").startsWith(backend.url() + "/images/"));
        // 6 is the result code the list reloads on.
        assertEquals(6, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addingRefusesEmptyFieldsAndATakenBarCode() {
        drug("布洛芬缓释胶囊", "6901234567890", 800, 1250);
        AddCommodityMsgActivity screen = Robolectric.buildActivity(AddCommodityMsgActivity.class).setup().get();
        screen.findViewById(R.id.btn_right).performClick();
        // Checks run in order: the name first, then the retail price. The barcode clash shows only
        // after the request settles.
        assertEquals("药品名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_1, "复方氨酚烷胺片");
        type(screen, R.id.tv_2, "6901234567890");
        type(screen, R.id.tv_5, "5");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("零售价不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_6, "9.9");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("条形码已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("products").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingADrugKeepsWhatWasNotChangedAndReturnsToTheList() {
        JSONObject product = drug("布洛芬缓释胶囊", "6901234567890", 800, 1250);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianJiCommodityMsgActivity.class)
                .putExtra("id", product.getString("ProductId"));
        BianJiCommodityMsgActivity screen = Robolectric.buildActivity(BianJiCommodityMsgActivity.class, intent)
                .setup().get();
        settle();
        // The form opens filled from the record, with prices in yuan and the validity unit shown
        // as years.
        assertEquals("12.5", text(screen, R.id.tv_6));
        assertEquals("年", text(screen, R.id.tv_100));
        type(screen, R.id.tv_1, "布洛芬缓释胶囊（新）");
        type(screen, R.id.tv_6, "13.8");
        takePhoto(screen);
        String oldImage = product.getString("Image");

        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("布洛芬缓释胶囊（新）", product.getString("Name"));
        // 13.8 yuan is stored as 1380 fen. Fields left alone keep their stored values.
        assertEquals(1380, product.getIntValue("OutPrice"));
        assertEquals(800, product.getIntValue("InPrice"));
        assertEquals("1", product.getString("IsPrescription"));
        assertEquals("2", product.getString("Valid"));
        assertEquals("0", product.getString("ValidType"));
        assertEquals("1", product.getString("PreparationId"));
        // The new photo replaces the stored image address.
        assertNotEquals(oldImage, product.getString("Image"));
        assertEquals(1, store.list("products").size());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), next.getComponent().getClassName());
        // Instead of setting a result, the edit returns to the list through CLEAR_TOP, which the
        // list handles as a reload.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void editingToAnotherDrugsBarCodeShowsTheServerMessage() {
        drug("复方氨酚烷胺片", "6900000000001", 500, 990);
        JSONObject product = drug("布洛芬缓释胶囊", "6901234567890", 800, 1250);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianJiCommodityMsgActivity.class)
                .putExtra("id", product.getString("ProductId"));
        BianJiCommodityMsgActivity screen = Robolectric.buildActivity(BianJiCommodityMsgActivity.class, intent)
                .setup().get();
        settle();
        type(screen, R.id.tv_2, "6900000000001");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("条形码已存在", ShadowToast.getTextOfLatestToast());
        // The refused edit leaves the record's barcode unchanged.
        assertEquals("6901234567890", product.getString("BarCode"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theUnopenedAddScreenScansTheBarCodeAndStoresTheStock() {
        AddCommodityActivity screen = Robolectric.buildActivity(AddCommodityActivity.class).setup().get();
        screen.findViewById(R.id.btn_right).performClick();
        // On this screen btn_right opens the scanner and btn_login saves.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner answers with code 3 and puts the code in the result extra.
        shadowOf(screen).receiveResult(scan, 3, new Intent().putExtra("result", "6901234567890"));
        assertEquals("6901234567890", text(screen, R.id.tv_2));
        type(screen, R.id.tv_1, "布洛芬缓释胶囊");
        type(screen, R.id.tv_4, "30");
        type(screen, R.id.tv_5, "8");
        type(screen, R.id.tv_6, "12.5");
        type(screen, R.id.tv_8, "100");
        type(screen, R.id.tv_9, "10");
        screen.findViewById(R.id.tv_3).performClick();
        Intent category = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(category, 5, new Intent().putExtra("id", "1").putExtra("name", "感冒用药"));
        pick(screen, R.id.tv_7, 0);

        screen.findViewById(R.id.btn_login).performClick();
        settle();
        JSONObject product = store.find("products", "BarCode", "6901234567890");
        // tv_4 is the stock count and is stored as Stocks. Prices go into fen as on the other
        // form.
        assertEquals(30, product.getIntValue("Stocks"));
        assertEquals(800, product.getIntValue("InPrice"));
        assertEquals(1250, product.getIntValue("OutPrice"));
        assertEquals("1", product.getString("CatId"));
        assertEquals(6, shadowOf(screen).getResultCode());
    }

    @Test
    public void pickingACategoryDrillsDownAndReturnsTheLeaf() {
        JSONObject child = new JSONObject(true);
        child.put("Name", "儿童感冒");
        child.put("ParentCatId", "1");
        String childId = store.add("categories", "CatId", child);
        ShangPinFenLeiActivity screen = Robolectric.buildActivity(ShangPinFenLeiActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        // At the top level only the seeded category 1 is listed.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("儿童感冒", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_1))
                .getText().toString());
        assertEquals("1", User.getInstance(screen).getParentCatId());
        screen.findViewById(R.id.ib_left).performClick();
        settle();
        // Back from level 1 returns to the top without closing the picker.
        assertEquals("", User.getInstance(screen).getParentCatId());
        assertFalse(screen.isFinishing());

        list.performItemClick(null, 0, 0);
        settle();
        // Tapping the leaf ends the picker with code 5 and the leaf's id and name, the answer the
        // add screens expect.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(5, shadowOf(screen).getResultCode());
        assertEquals(childId, shadowOf(screen).getResultIntent().getStringExtra("id"));
        assertEquals("儿童感冒", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertTrue(screen.isFinishing());
    }
}
