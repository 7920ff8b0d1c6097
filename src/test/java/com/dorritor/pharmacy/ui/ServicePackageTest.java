/*
 * Exercises the service package list and editor against packages and orders seeded in the store.
 * pack() and order() are static, so ServiceOrderTest builds its data the same way. Both return the
 * stored object, and the tests read changes made by the screens straight off it. The editor is
 * driven through its own dialogs: the type picker, the validity unit picker and the photo chooser.
 * The camera result from the chooser is stored under "images" as JPEG bytes before the package
 * refers to it by URL. Saves end with result code 3 and deletion with 5.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.GetPackageTypeDialog;
import com.dorritor.pharmacy.dialog.YouXiaoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Service packages (ServicePackageActivity, BianJiServicePackageActivity and its dialogs). */
public class ServicePackageTest extends AppTest {
    @Before
    public void logIn() {
        signIn("2");
    }

    /**
     * Every package belongs to merchant "1" and has PackageType "3", ValidType 2 and Valid 30,
     * which the editor shows as 康复理疗 and 30 天. Money is in fen.
     */
    static JSONObject pack(Store store, String name, int fen) {
        JSONObject pack = new JSONObject(true);
        pack.put("MerchantId", "1");
        pack.put("Name", name);
        pack.put("Detail", name + "内容");
        pack.put("Money", fen);
        pack.put("PackageType", "3");
        pack.put("ValidType", 2);
        pack.put("Valid", 30);
        pack.put("Image", "");
        store.add("servicepackages", "Id", pack);
        return pack;
    }

    /** A patient's order of the package, paid (state 1) or not (0). */
    static JSONObject order(Store store, JSONObject pack, int state, String endTime, JSONObject... details) {
        JSONObject order = new JSONObject(true);
        order.put("MerchantId", "1");
        order.put("PackageId", pack.getString("Id"));
        order.put("PatientId", "");
        // Amount copies the package price. The start and creation times are fixed, and only the
        // end time varies with the caller.
        order.put("Amount", pack.getIntValue("Money"));
        order.put("State", state);
        order.put("StartTime", "2026-01-10 09:30:00");
        order.put("EndTime", endTime);
        order.put("CreateTime", "2026-01-10 09:00:00");
        JSONArray lines = new JSONArray();
        // Each detail becomes one line in Details, in the given order; passing no details gives an
        // empty array.
        for (JSONObject detail : details) {
            lines.add(detail);
        }
        order.put("Details", lines);
        store.add("packageorders", "Id", order);
        return order;
    }

    private BianJiServicePackageActivity editor(String id) {
        return Robolectric.buildActivity(BianJiServicePackageActivity.class,
                new Intent().putExtra("Id", id)).setup().get();
    }

    /**
     * The cast to EditText requires id to name an editable field.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last showing dialog of the given class, or null. type.cast keeps the result
     * typed without an unchecked cast.
     */
    private static <D extends Dialog> D shown(Class<D> type) {
        D found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    @Test
    public void browsingShowsEachPackageWithThePaidOrdersAsItsBuyCount() {
        // One package with two paid orders and one unpaid. Only state 1 counts, so the row shows
        // 2.
        JSONObject pack = pack(store, "老年体检", 19900);
        order(store, pack, 1, "");
        order(store, pack, 1, "");
        order(store, pack, 0, "");
        ServicePackageActivity screen = Robolectric.buildActivity(ServicePackageActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("老年体检", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 19900 fen shows as 199.0.
        assertEquals("费用：199.0", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("购买次数：2", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        // Edit passes the package Id, while btn_login on the same row opens
        // AddServicePackageActivity instead.
        row.findViewById(R.id.tv_bianji).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(BianJiServicePackageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(pack.getString("Id"), edit.getStringExtra("Id"));
        row.findViewById(R.id.btn_login).performClick();
        assertEquals(AddServicePackageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingAPackageWithTypeValidityAndAPhotoStoresIt() {
        BianJiServicePackageActivity editor = editor("");
        // The type dialog lists three types. Picking position 1 labels the field 慢病管理, and it is
        // saved as PackageType "2".
        editor.findViewById(R.id.tv_check).performClick();
        settle();
        GetPackageTypeDialog types = shown(GetPackageTypeDialog.class);
        ListView typeList = types.findViewById(R.id.list);
        assertEquals(3, typeList.getAdapter().getCount());
        typeList.performItemClick(typeList.getAdapter().getView(1, null, typeList), 1, 1);
        assertEquals("慢病管理", text(editor, R.id.tv_check));

        editor.findViewById(R.id.tv_validtype).performClick();
        // Choosing months sets the label to 月, which is saved as ValidType 1.
        shown(YouXiaoDialog.class).findViewById(R.id.tv_mounts).performClick();
        assertEquals("月", text(editor, R.id.tv_validtype));

        // the photo: the camera answers with a 1000x1000 picture; it is sent scaled into 720x960
        editor.findViewById(R.id.image).performClick();
        // Item 0 of the chooser starts the camera for a result, and the result carries the bitmap
        // in the "data" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle();
        JSONObject image = store.list("images").get(0);
        byte[] jpeg = (byte[]) image.get("Bytes");
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Fitting 1000x1000 into 720x960 takes the smaller ratio, 720/1000 = 0.72 rather than
        // 960/1000, which gives 720x720.
        assertEquals(720, sent.getWidth());
        assertEquals(720, sent.getHeight());

        type(editor, R.id.tv_name, "糖尿病管理");
        type(editor, R.id.tv_price, "299");
        type(editor, R.id.tv_description, "血糖监测与随访");
        editor.findViewById(R.id.btn_right).performClick();
        // Name, price and description are not enough on their own, because the screen checks the
        // validity amount first.
        assertEquals("请输入服务时效！", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_date, "6");
        editor.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject stored = store.list("servicepackages").get(0);
        assertEquals("糖尿病管理", stored.getString("Name"));
        // 299 yuan is stored as 29900 fen.
        assertEquals(29900, stored.getIntValue("Money"));
        assertEquals("2", stored.getString("PackageType"));
        assertEquals(1, stored.getIntValue("ValidType"));
        assertEquals(6, stored.getIntValue("Valid"));
        // The package keeps the uploaded image as a URL built from the backend address and the
        // stored ImageId.
        assertEquals(backend.url() + "/images/" + image.getString("ImageId") + ".jpg", stored.getString("Image"));
        assertEquals(3, shadowOf(editor).getResultCode());
    }

    @Test
    public void theServerRefusesAPackageWithoutAType() {
        // Everything but the type is filled in. The toast comes only after settle, and no package
        // is stored.
        BianJiServicePackageActivity editor = editor("");
        type(editor, R.id.tv_name, "康复套餐");
        type(editor, R.id.tv_price, "99");
        type(editor, R.id.tv_description, "理疗十次");
        type(editor, R.id.et_date, "1");
        editor.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("请选择服务包类型", ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("servicepackages").isEmpty());
    }

    @Test
    public void editingLoadsThePackageAndSavesTheChange() {
        JSONObject pack = pack(store, "康复理疗", 50000);
        BianJiServicePackageActivity editor = editor(pack.getString("Id"));
        // Loading shows 50000 fen as 500.0 and the validity as 30 with its unit 天.
        settle();
        assertEquals("康复理疗", text(editor, R.id.tv_name));
        assertEquals("康复理疗", text(editor, R.id.tv_check));
        assertEquals("500.0", text(editor, R.id.tv_price));
        assertEquals("30", text(editor, R.id.et_date));
        assertEquals("天", text(editor, R.id.tv_validtype));

        type(editor, R.id.tv_name, "康复理疗（加强）");
        // Only the name changes, yet PackageType and ValidType are saved unchanged, so fields the
        // form shows only as labels survive a save.
        editor.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("康复理疗（加强）", pack.getString("Name"));
        assertEquals("3", pack.getString("PackageType"));
        assertEquals(2, pack.getIntValue("ValidType"));
        assertEquals(3, shadowOf(editor).getResultCode());
    }

    @Test
    public void deletingRemovesAPackageWithoutOrdersAndKeepsOneWithOrders() {
        JSONObject sold = pack(store, "已售套餐", 100);
        // A paid order of the package blocks its deletion.
        order(store, sold, 1, "");
        BianJiServicePackageActivity editor = editor(sold.getString("Id"));
        settle();
        ServiceItemTest.confirmDelete(editor);
        assertEquals("该服务包已有订单，不能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("servicepackages").contains(sold));

        JSONObject unsold = pack(store, "未售套餐", 100);
        editor = editor(unsold.getString("Id"));
        settle();
        ServiceItemTest.confirmDelete(editor);
        // A package with no orders is removed, and the editor closes with result code 5, not the 3
        // used by the item screen.
        assertNull(store.find("servicepackages", "Id", unsold.getString("Id")));
        assertEquals(5, shadowOf(editor).getResultCode());
    }
}
