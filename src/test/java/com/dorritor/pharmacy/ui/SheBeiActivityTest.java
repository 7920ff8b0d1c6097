/*
 * Covers the payment device screens and the home page that watches them. Codes PC0001 and PC0002
 * are seeded before each test so devices can be bound to them, and each device is stored with a
 * Status word for online or offline. A device is added either by feeding a synthetic camera frame
 * holding a QR code to RefundSheBeiActivity's preview callback, or by typing its SN. Either way
 * AddSheBeiActivity saves it with result code 3, and the result travels back to the list through
 * the scanner, which forwards it. The home tests find the home fragment inside MainActivity and
 * read its offline banner and daily takings.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.fragment.Fragment_shouye;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Orders;

/** The home page's offline alert; browse, test, add (scanning the SN) and edit devices. */
public class SheBeiActivityTest extends AppTest {
    @Before
    public void logIn() {
        signIn("2");
        // Devices bind to these codes, and AddSheBeiActivity refuses a code that is not among
        // them.
        code("PC0001");
        code("PC0002");
    }

    private void code(String number) {
        JSONObject code = new JSONObject(true);
        code.put("Code", number);
        code.put("MerchantId", "1");
        code.put("StoreId", "1");
        code.put("UserId", "1");
        code.put("ImageId", "");
        // Added straight to the collection's list rather than through store.add, so it is found
        // only by its Code.
        store.list("codes").add(code);
    }

    /**
     * Status holds the displayed word, 在线 or 离线. The stored object is returned so tests can change
     * it in place.
     */
    private JSONObject device(String name, String sn, String code, String status) {
        JSONObject device = new JSONObject(true);
        device.put("MerchantId", "1");
        device.put("DeviceSN", sn);
        device.put("DeviceName", name);
        device.put("Code", code);
        device.put("Status", status);
        store.add("devices", "DeviceId", device);
        return device;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Casting to TextView covers both EditText fields and plain labels.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The home page (first tab) of the main shell. */
    private static View home(MainActivity main) {
        // Searches the main shell's fragments for Fragment_shouye and fails the test if it is not
        // attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_shouye) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home page");
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_list);
        // Inflates a fresh row for position, without a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount();
    }

    @Test
    public void theHomePageAlertsOfOfflineDevicesAndOpensThem() {
        // One offline and one online device, so the banner counts 1.
        JSONObject speaker = device("收银台音箱", "SN1001", "PC0001", "离线");
        device("门口音箱", "SN1002", "PC0002", "在线");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        View home = home(main);
        View banner = home.findViewById(R.id.ll_l1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("1台设备已离线，点击查看详情", text(home, R.id.tv_number));

        // The banner opens SheBeiActivity. Built from that same intent, the screen lists only the
        // offline device, while the plain list in the browsing test shows both.
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SheBeiActivity.class.getName(), next.getComponent().getClassName());
        SheBeiActivity devices = Robolectric.buildActivity(SheBeiActivity.class, next).setup().get();
        settle();
        assertEquals(1, rows(devices));
        assertEquals("收银台音箱", text(row(devices, 0), R.id.tv_wode_name));

        // Changing the stored device in place and then pausing and resuming the main activity runs
        // the check again; with nothing offline, the banner hides.
        speaker.put("Status", "在线");
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void leavingAListForHomeReloadsTodaysTakings() {
        View home = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        // No payments yet, so today's count is zero.
        TextView count = home.findViewById(R.id.tv_55);
        assertEquals("今日收款0笔，合计（元）", count.getText().toString());
        JSONObject user = store.list("users").get(0);
        // A paid order of 1250 fen is made for the first user outside the screens; 1250 fen shows
        // as 12.50.
        Orders.pay(Orders.create(store, user, "0", 1250, null, ""), Orders.WECHAT);

        ShopActivity shops = Robolectric.buildActivity(ShopActivity.class).setup().get();
        settle();
        // Leaving the shop screen through its left button is what updates the home page, since the
        // count changes only after that click.
        shops.findViewById(R.id.ib_left).performClick();
        settle();
        assertEquals("今日收款1笔，合计（元）", count.getText().toString());
        assertEquals("12.50", text(home, R.id.tv_66));
    }

    @Test
    public void browsingShowsEachDevicesStateAndTestsTheOnlineOnes() {
        device("收银台音箱", "SN1001", "PC0001", "离线");
        device("门口音箱", "SN1002", "PC0002", "在线");
        SheBeiActivity screen = Robolectric.buildActivity(SheBeiActivity.class).setup().get();
        settle();
        assertEquals(2, rows(screen));
        // The offline device was added first and is row 0.
        View offline = row(screen, 0);
        assertEquals("离线", text(offline, R.id.tv_staus));
        assertEquals("收款码编号：PC0001", text(offline, R.id.tv_number));
        assertEquals("设备S/N：SN1001", text(offline, R.id.tv_shebeisn));
        // performClick returns false when no listener is set, so the test button does nothing for
        // an offline device.
        assertFalse(offline.findViewById(R.id.tv_ceshi).performClick());
        View online = row(screen, 1);
        assertEquals("在线", text(online, R.id.tv_staus));

        // Testing an online device adds one report carrying its SN.
        online.findViewById(R.id.tv_ceshi).performClick();
        settle();
        assertEquals(1, store.list("reports").size());
        assertEquals("SN1002", store.list("reports").get(0).getString("DeviceSN"));
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        SheBeiActivity screen = Robolectric.buildActivity(SheBeiActivity.class).setup().get();
        settle();
        assertEquals(0, rows(screen));
        // ll_l1 is the empty view shown when no device is stored.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_l1).getVisibility());
    }

    @Test
    public void addingADeviceByScanningItsSnBindsItAndReloadsTheList() throws InterruptedException {
        SheBeiActivity list = Robolectric.buildActivity(SheBeiActivity.class).setup().get();
        settle();
        // The add button opens the scanner with type "1"; the edit path uses "2".
        list.findViewById(R.id.btn_right).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(RefundSheBeiActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("type"));

        RefundSheBeiActivity scanner = Robolectric.buildActivity(RefundSheBeiActivity.class, scan).setup().get();
        // The frame passed next is 640x480, matching the preview size set on the camera here.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        scanner.previewCallback.onPreviewFrame(frameShowing("SN2024001", 640, 480), camera);
        Intent add = null;
        // The scan result is not ready at once. Each round idles the main looper and sleeps 10 ms,
        // for at most 500 rounds (about five seconds), until the scanner starts the add screen.
        for (int i = 0; i < 500 && add == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            add = shadowOf(scanner).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(add);
        assertEquals(AddSheBeiActivity.class.getName(), add.getComponent().getClassName());
        // The scanner forwards the result and finishes, so AddSheBeiActivity's result reaches the
        // list that started the scanner. That is why the list receives it under the scan intent
        // below.
        assertTrue((add.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(scanner.isFinishing());

        AddSheBeiActivity screen = Robolectric.buildActivity(AddSheBeiActivity.class, add).setup().get();
        // The decoded SN fills et_2. The name is still empty, so the save is refused with a toast.
        assertEquals("SN2024001", text(screen.getWindow().getDecorView(), R.id.et_2));
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("设备名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_1, "收银台音箱");
        type(screen, R.id.et_3, "PC0001");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(1, store.list("devices").size());
        JSONObject device = store.list("devices").get(0);
        assertEquals("SN2024001", device.getString("DeviceSN"));
        assertEquals("收银台音箱", device.getString("DeviceName"));
        assertEquals("PC0001", device.getString("Code"));
        assertEquals(3, shadowOf(screen).getResultCode());

        // Delivering result 3 to the list reloads it with the new device.
        shadowOf(list).receiveResult(scan, 3, shadowOf(screen).getResultIntent());
        settle();
        assertEquals(1, rows(list));
    }

    @Test
    public void typingTheSnInsteadRefusesAnUnknownCodeAndATakenDevice() {
        device("门口音箱", "SN1002", "PC0002", "在线");
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), RefundSheBeiActivity.class)
                .putExtra("type", "1");
        RefundSheBeiActivity scanner = Robolectric.buildActivity(RefundSheBeiActivity.class, scan).setup().get();
        // btn_login skips scanning and opens the add screen with an empty SN.
        scanner.findViewById(R.id.btn_login).performClick();
        Intent add = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AddSheBeiActivity.class.getName(), add.getComponent().getClassName());

        AddSheBeiActivity screen = Robolectric.buildActivity(AddSheBeiActivity.class, add).setup().get();
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_2));
        type(screen, R.id.et_1, "收银台音箱");
        type(screen, R.id.et_2, "SN1002");
        // PC0009 is not among the seeded codes, so the save is refused.
        type(screen, R.id.et_3, "PC0009");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("收款码不存在", ShadowToast.getTextOfLatestToast());
        // With a known code, SN1002 is still taken by the stored device, so nothing is added and
        // the screen stays open.
        type(screen, R.id.et_3, "PC0001");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("该设备已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("devices").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingADeviceRebindsItToAnotherCode() {
        JSONObject device = device("门口音箱", "SN1002", "PC0001", "在线");
        SheBeiActivity list = Robolectric.buildActivity(SheBeiActivity.class).setup().get();
        settle();
        // Editing opens AddSheBeiActivity with type "2" and the form filled from the stored
        // device.
        row(list, 0).findViewById(R.id.tv_bianji).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddSheBeiActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("type"));

        AddSheBeiActivity screen = Robolectric.buildActivity(AddSheBeiActivity.class, edit).setup().get();
        View form = screen.getWindow().getDecorView();
        assertEquals("门口音箱", text(form, R.id.et_1));
        assertEquals("SN1002", text(form, R.id.et_2));
        assertEquals("PC0001", text(form, R.id.et_3));
        type(screen, R.id.et_1, "门口音箱2");
        // Rebinding to PC0002 updates the same stored object instead of adding a device.
        type(screen, R.id.et_3, "PC0002");
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(1, store.list("devices").size());
        assertEquals("门口音箱2", device.getString("DeviceName"));
        assertEquals("PC0002", device.getString("Code"));
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** A grey (Y800) camera frame with the text's QR code in its middle. */
    private static byte[] frameShowing(String text, int width, int height) {
        BitMatrix code;
        try {
            // Encodes the text as a 160x160 QR matrix. The writer throws a checked exception,
            // which is rethrown unchecked so the helper needs no throws clause.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // One byte of luminance per pixel, width*height bytes in all, first filled white (255).
        byte[] frame = new byte[width * height];
        Arrays.fill(frame, (byte) 255);
        // Centres the code: for a 640x480 frame and a 160-wide matrix, left = (640 - 160) / 2 =
        // 240 and top = (480 - 160) / 2 = 160.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules become black (0) at row top + y and column left + x of the
                // row-major frame. The code must fit inside the frame, or the index runs past its
                // end.
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
