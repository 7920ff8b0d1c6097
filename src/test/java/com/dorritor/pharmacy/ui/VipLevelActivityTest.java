/*
 * Signs in before each test and drives the member-level list, the add form and the edit form. Each
 * screen is checked for its rows, the stored memberlevels records and the codes the forms return.
 * The list starts the editor with request code 3. The add form returns 5 and the editor returns 8.
 * The upgrade-way dialog's options tv_1 to tv_4 set the shown way, the stored UpgradeType and
 * whether the threshold row rl_l1 is shown. With tv_1 that row is hidden and no threshold is
 * needed.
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Browse member levels, add a level, edit a level. */
public class VipLevelActivityTest extends AppTest {

    @Before
    public void logIn() {
        signIn("2");
    }

    /**
     * TextView covers EditText as well, so one reader serves both labels and input fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText on a TextView also fills EditText fields, since EditText extends TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the upgrade-way picker and taps one of its options. */
    private static void pickUpgradeWay(Activity form, int option) {
        // The click opens the upgrade-way dialog, and the option is then looked up and clicked
        // inside that latest dialog.
        form.findViewById(R.id.tv_shengjifangshi).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static ListView rows(Activity levels) {
        return levels.findViewById(R.id.lv_list);
    }

    /**
     * getView with a null convertView builds a fresh row on each call, so every read reflects the
     * adapter's current data.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLevelsAndOpensOneForEditing() {
        VipLevelActivity levels = Robolectric.setupActivity(VipLevelActivity.class);
        settle();

        ListView list = rows(levels);
        // The store starts with two levels: the default 普通会员 and 金卡会员 with id 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("普通会员", row(list, 0, R.id.tv_name));
        assertEquals("默认等级", row(list, 0, R.id.tv_default));
        assertEquals("折扣：9折", row(list, 1, R.id.tv_discount));
        // Row 1 upgrades by total spend at a threshold of 1000 and shows its discount as 9折.
        assertEquals("累积消费金额升级：1000", row(list, 1, R.id.tv_upgrade));

        // Each row's edit button starts the editor for a result, passing the level id as a string.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_bianji).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(levels).getNextStartedActivityForResult();
        assertEquals(BianJiVipLevelActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("2", edit.intent.getStringExtra("id"));
        assertEquals(3, edit.requestCode);
    }

    @Test
    public void addsALevelAndTheListShowsIt() {
        VipLevelActivity levels = Robolectric.setupActivity(VipLevelActivity.class);
        settle();
        // The add button also starts its form for a result. The form is built from that same
        // intent, so its result can be routed back.
        levels.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(levels).getNextStartedActivityForResult();
        ADDVipLevelActivity form = Robolectric.buildActivity(ADDVipLevelActivity.class, add.intent).setup().get();

        type(form, R.id.tv_dengji, "钻石会员");
        type(form, R.id.cl_zhekou, "8.5");
        // tv_2 is the points option. It shows the threshold row and is stored as UpgradeType 1.
        pickUpgradeWay(form, R.id.tv_2);
        assertEquals("累积积分升级", text(form, R.id.tv_shengjifangshi));
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_l1).getVisibility());
        type(form, R.id.cl_shuju, "5000");
        // btn_1 makes the new level the default. It is stored as IsDefault "1", and the former
        // default at index 0 turns to "0".
        form.findViewById(R.id.btn_1).performClick();
        form.findViewById(R.id.btn_right).performClick();
        settle();

        List<JSONObject> stored = store.list("memberlevels");
        assertEquals(3, stored.size());
        JSONObject level = stored.get(2);
        assertEquals("钻石会员", level.getString("Name"));
        assertEquals(8.5, level.getDoubleValue("Discount"), 0);
        assertEquals(1, level.getIntValue("UpgradeType"));
        assertEquals(5000, level.getIntValue("UpgradeNumber"));
        assertEquals("1", level.getString("IsDefault"));
        assertEquals("0", stored.get(0).getString("IsDefault"));
        // The add form returns code 5 and finishes.
        assertEquals(5, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // After the result the list reloads with 3 rows, and the former default row shows no
        // default label.
        shadowOf(levels).receiveResult(add.intent, 5, shadowOf(form).getResultIntent());
        settle();
        assertEquals(3, rows(levels).getAdapter().getCount());
        assertEquals("钻石会员", row(rows(levels), 2, R.id.tv_name));
        assertEquals("", row(rows(levels), 0, R.id.tv_default));
    }

    @Test
    public void theFormRefusesAMissingThresholdAndTheServerADuplicateName() {
        // Set up without an intent, as a bare add form.
        ADDVipLevelActivity form = Robolectric.setupActivity(ADDVipLevelActivity.class);
        type(form, R.id.tv_dengji, "普通会员");
        type(form, R.id.cl_zhekou, "9");
        // tv_3 needs a threshold, so saving with it empty is refused.
        pickUpgradeWay(form, R.id.tv_3);
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("升级对应数据不能为空！", ShadowToast.getTextOfLatestToast());

        // tv_1 hides the threshold row, so saving passes that check. The name then clashes with
        // the seeded 普通会员, nothing is stored and the form stays open.
        pickUpgradeWay(form, R.id.tv_1);
        assertEquals(View.GONE, form.findViewById(R.id.rl_l1).getVisibility());
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("等级名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.list("memberlevels").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editsALevel() {
        BianJiVipLevelActivity form = Robolectric.buildActivity(BianJiVipLevelActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        settle();
        // The editor loads level 2: the discount shows as "9" and the threshold as "1000.0".
        assertEquals("金卡会员", text(form, R.id.tv_dengji));
        assertEquals("9", text(form, R.id.cl_zhekou));
        assertEquals("累积消费金额升级", text(form, R.id.tv_shengjifangshi));
        assertEquals("1000.0", text(form, R.id.cl_shuju));

        type(form, R.id.tv_dengji, "白金会员");
        type(form, R.id.cl_zhekou, "7");
        // tv_4 is stored as UpgradeType 3.
        pickUpgradeWay(form, R.id.tv_4);
        type(form, R.id.cl_shuju, "2000");
        form.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject level = store.find("memberlevels", "LevelId", "2");
        assertEquals("白金会员", level.getString("Name"));
        // Editing updates level 2 in place: still 2 levels, IsDefault stays "0", and the form
        // returns code 8.
        assertEquals(7, level.getIntValue("Discount"));
        assertEquals(3, level.getIntValue("UpgradeType"));
        assertEquals(2000, level.getIntValue("UpgradeNumber"));
        assertEquals("0", level.getString("IsDefault"));
        assertEquals(2, store.list("memberlevels").size());
        assertEquals(8, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void savingALevelUneditedKeepsAFractionalDiscount() {
        // Gives level 2 a fractional discount before the editor loads it.
        store.find("memberlevels", "LevelId", "2").put("Discount", 8.5);
        BianJiVipLevelActivity form = Robolectric.buildActivity(BianJiVipLevelActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        settle();
        // The form shows 8.5, and saving it unchanged stores 8.5 again, not a whole number.
        assertEquals("8.5", text(form, R.id.cl_zhekou));
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(8.5, store.find("memberlevels", "LevelId", "2").getDoubleValue("Discount"), 0);
    }
}
