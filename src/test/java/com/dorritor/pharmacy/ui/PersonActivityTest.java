/*
 * Tests the personnel list and the add/edit person screen against the store's "doctors" list,
 * signed in as type "2". The list's add button starts the edit screen, which the test then builds
 * by hand from the started intent. Saving returns code 3, which is handed back to the list so it
 * reloads. Picker fields are set by tapping them and clicking an item in the list dialog each one
 * opens. settle runs after each tap, so loading and saving finish before the checks.
 */
package com.dorritor.pharmacy.ui;

import static com.dorritor.pharmacy.ui.TimActivityTest.text;
import static com.dorritor.pharmacy.ui.TimActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/** Browse personnel, add a person (department and identity pickers), edit a person. */
public class PersonActivityTest extends AppTest {

    @Before
    public void signInToTheStore() {
        signIn("2");
    }

    @Test
    public void aNewPersonNeedsEveryFieldAndIsListed() throws InterruptedException {
        PersonActivity list = Robolectric.buildActivity(PersonActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_l1).getVisibility());
        list.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        BianJiPersonActivity edit = Robolectric.buildActivity(BianJiPersonActivity.class, add).setup().get();

        // Fields are checked in the order name, phone, department, identity: each save with the
        // next field still empty gets that field's toast.
        save(edit);
        assertEquals("请填写你的姓名！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_name, "孙医生");
        save(edit);
        assertEquals("请填写你的联系电话！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_phone, "13900000021");
        save(edit);
        assertEquals("请选择你所在科室！", ShadowToast.getTextOfLatestToast());
        // Position 1 of the department list shows as 儿科 and is saved as DepartmentId "2".
        pick(edit, R.id.tv_keshi, 1);
        assertEquals("儿科", ((TextView) edit.findViewById(R.id.tv_keshi)).getText().toString());
        save(edit);
        assertEquals("请选择您的身份！", ShadowToast.getTextOfLatestToast());
        // Position 0 of the identity list is saved as LevelId "1".
        pick(edit, R.id.tv_shenfen, 0);
        assertEquals("主治医师", ((TextView) edit.findViewById(R.id.tv_shenfen)).getText().toString());
        save(edit);

        assertEquals(3, shadowOf(edit).getResultCode());
        // The store has no people at the start of this test, so the new person is entry 0.
        JSONObject saved = store.list("doctors").get(0);
        assertEquals("孙医生", saved.getString("TrueName"));
        assertEquals("13900000021", saved.getString("UserPhone"));
        assertEquals("2", saved.getString("DepartmentId"));
        assertEquals("1", saved.getString("LevelId"));

        // The list reloads on the result of its add request, matched by the same intent.
        shadowOf(list).receiveResult(add, 3, shadowOf(edit).getResultIntent());
        settle();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("孙医生", text(row, R.id.tv_name));
        assertEquals("儿科", text(row, R.id.tv_keshi));
        assertEquals("主治医师", text(row, R.id.tv_type));
        assertEquals("13900000021", text(row, R.id.tv_phone));
        // no photo of their own: the app's logo (SLIPS #2)
        ImageView photo = row.findViewById(R.id.image);
        // The photo arrives asynchronously, so this tries up to 200 rounds of settle and a 10 ms
        // sleep, about 2 seconds, before a drawable is required.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            settle();
            Thread.sleep(10);
        }
        assertNotNull(photo.getDrawable());
        row.findViewById(R.id.tv_bainji).performClick();
        // The row's edit link passes the stored person's Id.
        assertEquals(saved.getString("Id"), shadowOf(list).getNextStartedActivity().getStringExtra("Id"));
    }

    @Test
    public void anEditedPersonKeepsTheLoadedIdsAndAPhoneInUseIsRefused() {
        // Both people get DepartmentId "1" and LevelId "2", which the edit screen shows as 内科 and
        // 执业药师.
        String sun = doctor("孙医生", "13900000021");
        doctor("周医生", "13900000022");
        BianJiPersonActivity edit = Robolectric.buildActivity(BianJiPersonActivity.class,
                new Intent().putExtra("Id", sun)).setup().get();
        settle();
        assertEquals("孙医生", ((EditText) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("内科", ((TextView) edit.findViewById(R.id.tv_keshi)).getText().toString());
        assertEquals("执业药师", ((TextView) edit.findViewById(R.id.tv_shenfen)).getText().toString());

        // A phone already held by another person is refused on save.
        type(edit, R.id.tv_phone, "13900000022");
        save(edit);
        assertEquals("该联系电话已存在", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_phone, "13900000029");
        save(edit);

        assertEquals(3, shadowOf(edit).getResultCode());
        // Entry 0 is the person added first, updated in place: the count stays 2 and the loaded
        // DepartmentId is kept.
        JSONObject saved = store.list("doctors").get(0);
        assertEquals("13900000029", saved.getString("UserPhone"));
        assertEquals("1", saved.getString("DepartmentId"));
        assertEquals(2, store.list("doctors").size());
    }

    private String doctor(String name, String phone) {
        // true makes fastjson keep the keys in insertion order.
        JSONObject doctor = new JSONObject(true);
        doctor.put("MerchantId", "1");
        doctor.put("TrueName", name);
        doctor.put("UserPhone", phone);
        doctor.put("DepartmentId", "1");
        doctor.put("LevelId", "2");
        doctor.put("Image", "");
        // store.add returns the Id the person is filed under, which the edit screen is then opened
        // with.
        return store.add("doctors", "Id", doctor);
    }

    private static void save(Activity edit) {
        edit.findViewById(R.id.btn_right).performClick();
        // settle lets the save, or the toast it raises, finish before the caller checks.
        settle();
    }

    /** Taps a picker field and the item at position in the list dialog it opens. */
    private static void pick(Activity edit, int field, int position) {
        edit.findViewById(field).performClick();
        settle();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The item view comes straight from the adapter, and the position is also passed as the
        // item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
