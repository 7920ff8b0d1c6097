/*
 * Checks the package order screens and the write-off flow against orders seeded in the shared
 * store. Before each test there is one package and one patient, and order() adds a paid or unpaid
 * order of that package, holding one line and tied to that patient. The list, detail and record
 * screens are built from an order Id passed as an extra. HeXiaoMsgActivity instead takes an order
 * line Id from a code typed into its code dialog. Writing off raises the line's UsedNumber and
 * adds a record to "packagerecords".
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Package orders, their write-off records and writing off a scanned patient code. */
public class ServiceOrderTest extends AppTest {
    /**
     * A fixed end time, later than every other time these tests use, given to each order.
     */
    private static final String FUTURE = "2099-12-31 23:59:59";
    /**
     * The package that every order belongs to, set up anew before each test.
     */
    private JSONObject pack;

    @Before
    public void logIn() {
        signIn("2");
        // 19900 fen, so prices show as 199.00 in the order list and 199.0 in the detail. pack()
        // gives it PackageType "3", which the screens show as 康复理疗.
        pack = ServicePackageTest.pack(store, "老年体检", 19900);
        JSONObject patient = new JSONObject(true);
        patient.put("TrueName", "李秀英");
        // Sex 2 is shown as 女 in the detail's summary line.
        patient.put("Sex", 2);
        patient.put("Age", 66);
        patient.put("Phone", "13700000002");
        patient.put("Address", "杭州市拱墅区");
        patient.put("PatientHeadImage", "");
        // Stored under the PatientId key; order() reads that Id back from the first patient.
        store.add("patients", "PatientId", patient);
    }

    /** A paid order with one line of the given uses, or unlimited when number is 0. */
    private JSONObject order(String lineId, int number, int used, int state) {
        // IsNumber says whether Number caps the uses. With 0, the screens show the line as
        // unlimited.
        JSONObject line = new JSONObject(true);
        line.put("Id", lineId);
        line.put("ItemId", "");
        line.put("Name", "血常规");
        line.put("Description", "抽血化验");
        line.put("IsNumber", number > 0 ? 1 : 0);
        line.put("Number", number);
        line.put("UsedNumber", used);
        JSONObject order = ServicePackageTest.order(store, pack, state, FUTURE, line);
        // Set after the order is stored, on the same object, so the screens see the patient.
        order.put("PatientId", store.list("patients").get(0).getString("PatientId"));
        return order;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity screen, int listId, int position) {
        // Works only for positions the RecyclerView has already laid out, because
        // findViewHolderForAdapterPosition returns null for the others.
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the last CommonAlertDialog still showing, or null if none is. Earlier dialogs stay
     * in the shown list, hence the full scan.
     */
    private static CommonAlertDialog resultDialog() {
        CommonAlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonAlertDialog && dialog.isShowing()) {
                found = (CommonAlertDialog) dialog;
            }
        }
        return found;
    }

    /** Enters the code in the scanner stand-in's dialog (the latest dialog open). */
    private static void scan(String code) {
        // The code dialog is an AlertDialog whose custom view is the EditText. Clicking its
        // positive button submits the text, and the test then settles.
        AlertDialog scanner = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(scanner).getView()).setText(code);
        scanner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theOrderListShowsEachOrderAndOpensItsDetail() {
        // Two orders: L1 paid (state 1) and L2 unpaid (state 0). The unpaid one, added second, is
        // row 0.
        JSONObject paid = order("L1", 2, 0, 1);
        order("L2", 2, 0, 0);
        OrderServiceActivity screen = Robolectric.buildActivity(OrderServiceActivity.class).setup().get();
        settle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.lv_list)).getAdapter().getItemCount());
        View unpaidRow = row(screen, R.id.lv_list, 0);
        assertEquals("待支付", text(unpaidRow, R.id.tv_type));
        // The unpaid label is drawn in exactly this ARGB colour.
        assertEquals(0xFFF32828, ((TextView) unpaidRow.findViewById(R.id.tv_type)).getCurrentTextColor());
        View paidRow = row(screen, R.id.lv_list, 1);
        assertEquals("老年体检", text(paidRow, R.id.tv_name));
        assertEquals("199.00", text(paidRow, R.id.tv_price));
        assertEquals("康复理疗", text(paidRow, R.id.tv_PackageTypeStr));
        // StartTime is shown cut to minutes, dropping the seconds.
        assertEquals("2026-01-10 09:30", text(paidRow, R.id.tv_start));
        assertEquals("未完成", text(paidRow, R.id.tv_type));

        // The service button on a paid row opens the detail screen with that order's Id.
        paidRow.findViewById(R.id.tv_fuwu).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderServiceMsgctivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid.getString("Id"), detail.getStringExtra("Id"));
    }

    @Test
    public void theOrderDetailShowsPackagePatientAndLinesAndOpensTheRecords() {
        // One line with 2 uses, of which 1 is spent, so the line reads 已核销1次 and 共2次 and the order
        // is still unfinished.
        JSONObject order = order("L1", 2, 1, 1);
        OrderServiceMsgctivity screen = Robolectric.buildActivity(OrderServiceMsgctivity.class,
                new Intent().putExtra("Id", order.getString("Id"))).setup().get();
        settle();
        View top = screen.getWindow().getDecorView();
        assertEquals("老年体检", text(top, R.id.tv_name));
        assertEquals("199.0", text(top, R.id.tv_price));
        assertEquals("未完成", text(top, R.id.tv_state));
        assertEquals("李秀英", text(top, R.id.tv_username));
        // Sex, age and phone are joined by a bar with two spaces on each side.
        assertEquals("女  |  66岁  |  13700000002", text(top, R.id.tv_sex));
        View line = row(screen, R.id.mRecyclerView, 0);
        assertEquals("血常规", text(line, R.id.tv_fueuname));
        assertEquals("已核销1次", text(line, R.id.tv_hexiaonumber));
        assertEquals("共2次", text(line, R.id.tv_number));
        assertEquals("未完成", text(line, R.id.tv_type));

        // The right button opens the records screen and passes the order Id as "orderId" rather
        // than "Id".
        screen.findViewById(R.id.btn_right).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(Cancelctivity.class.getName(), records.getComponent().getClassName());
        assertEquals(order.getString("Id"), records.getStringExtra("orderId"));
    }

    @Test
    public void theWriteOffRecordsOfAnOrderAreListedNewestFirst() {
        // Three uses with two spent; the two records below are added oldest first.
        JSONObject order = order("L1", 3, 2, 1);
        for (String time : new String[]{"2026-01-11 10:15:00", "2026-01-12 16:40:00"}) {
            JSONObject record = new JSONObject(true);
            record.put("OrderId", order.getString("Id"));
            record.put("DetailId", "L1");
            record.put("Name", "血常规");
            record.put("Number", 1);
            record.put("RecordTime", time);
            store.add("packagerecords", "Id", record);
        }
        Cancelctivity screen = Robolectric.buildActivity(Cancelctivity.class,
                new Intent().putExtra("orderId", order.getString("Id"))).setup().get();
        settle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // The record added last is row 0. Its Number 1 shows as -1次, and its RecordTime is cut to
        // minutes.
        View newest = row(screen, R.id.mRecyclerView, 0);
        assertEquals("血常规", text(newest, R.id.tv_name));
        assertEquals("-1次", text(newest, R.id.tv_number));
        assertEquals("2026-01-12 16:40", text(newest, R.id.tv_time));
    }

    @Test
    public void aScannedCodeIsWrittenOffAndLeadsToTheOrder() {
        // Line L1 has 2 uses and none spent. Scanning its Id, wrapped in JSON with SacnType "1",
        // loads the whole order.
        JSONObject order = order("L1", 2, 0, 1);
        HeXiaoMsgActivity screen = Robolectric.buildActivity(HeXiaoMsgActivity.class).setup().get();
        scan("{\"SacnType\":\"1\",\"Data\":\"L1\"}");
        assertEquals("老年体检", text(screen.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("共2次", text(row(screen, R.id.mRecyclerView, 0), R.id.tv_number));

        // Writing off one use raises UsedNumber from 0 to 1 on the stored order's first line and
        // adds one record naming the order and the line.
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        CommonAlertDialog done = resultDialog();
        assertEquals("核销成功", text(done.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(1, order.getJSONArray("Details").getJSONObject(0).getIntValue("UsedNumber"));
        JSONObject record = store.list("packagerecords").get(0);
        assertEquals(order.getString("Id"), record.getString("OrderId"));
        assertEquals("血常规", record.getString("Name"));

        // Confirming the result dialog closes this screen and opens the order's detail.
        done.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderServiceMsgctivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getString("Id"), detail.getStringExtra("Id"));
    }

    @Test
    public void aUsedUpLineIsRefusedAndTheNextScanLoadsAnotherOrder() {
        // L1 is used up (1 of 1). L2 is unlimited, with 5 uses spent that must not block it.
        order("L1", 1, 1, 1);
        order("L2", 0, 5, 1);
        HeXiaoMsgActivity screen = Robolectric.buildActivity(HeXiaoMsgActivity.class).setup().get();
        // L9 matches no line, so only a toast appears. Pressing write-off anyway shows the same
        // message in the result dialog.
        scan("{\"SacnType\":\"1\",\"Data\":\"L9\"}");
        assertEquals("未找到该服务订单", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("未找到该服务订单", text(resultDialog().getWindow().getDecorView(), R.id.tv_msg));
        // Dismissing with btn_no keeps the screen open, so the next code can be scanned.
        resultDialog().findViewById(R.id.btn_no).performClick();
        scan("{\"SacnType\":\"1\",\"Data\":\"L1\"}");
        // A used-up line still loads and shows the order as complete. Only writing off is refused,
        // and no record is added.
        assertEquals("已完成", text(screen.getWindow().getDecorView(), R.id.tv_state));

        screen.findViewById(R.id.btn_login).performClick();
        settle();
        CommonAlertDialog refused = resultDialog();
        assertEquals("核销失败", text(refused.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("该服务项次数已用完", text(refused.getWindow().getDecorView(), R.id.tv_msg));
        assertTrue(store.list("packagerecords").isEmpty());

        refused.findViewById(R.id.btn_no).performClick();
        scan("{\"SacnType\":\"1\",\"Data\":\"L2\"}");
        // With IsNumber 0, the line shows 不限次数 in place of a count.
        assertEquals("不限次数", text(row(screen, R.id.mRecyclerView, 0), R.id.tv_number));
    }
}
