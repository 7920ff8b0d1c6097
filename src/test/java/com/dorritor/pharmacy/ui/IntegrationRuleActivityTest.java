/*
 * Covers the points-rule screens: the rules overview, the base-rule form, the periodic-rule form,
 * the add and edit forms for multiple-points rules, and the full list for one rule type. Rules are
 * seeded straight into the store's "pointrules" collection with rule(), and saves are checked by
 * reading that collection or the JSON objects taken from it. The store already holds a base rule
 * in "baserules" and a periodic rule of type 3 at index 0 of "pointrules", which several tests
 * read or edit. Confirm dialogs, the weekday picker and the level picker are reached through
 * ShadowDialog.getLatestDialog, so each must be opened just before it is used.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The points rules overview, the base rule, the periodic rule, adding, editing and deleting a
 * multiple-points rule, and all rules of one type.
 */
public class IntegrationRuleActivityTest extends AppTest {

    /**
     * Runs before every test, so each screen loads under this signed-in account.
     */
    @Before
    public void logIn() {
        signIn("2");
    }

    /**
     * Builds an ordered JSONObject with the cycle fields zeroed and Levels holding the given level
     * id strings, then adds it to "pointrules" under the "RuleId" key. Callers read "RuleId" from
     * the returned object and later assert on that same object after an edit.
     */
    private JSONObject rule(int multipleType, int multiple, String... levelIds) {
        JSONObject rule = new JSONObject(true);
        rule.put("MultipleType", multipleType);
        rule.put("Multiple", multiple);
        rule.put("CycleWeek", 0);
        rule.put("CycleDay", 0);
        rule.put("CycleMoney", 0);
        // The cast passes the varargs array as the list's elements, giving JSONArray the
        // List<Object> its constructor takes.
        rule.put("Levels", new JSONArray(Arrays.asList((Object[]) levelIds)));
        store.add("pointrules", "RuleId", rule);
        return rule;
    }

    /**
     * Counts stored rules whose MultipleType equals the argument; it returns 0 when there are
     * none.
     */
    private int rulesOfType(int multipleType) {
        int count = 0;
        for (JSONObject rule : store.list("pointrules")) {
            count += rule.getIntValue("MultipleType") == multipleType ? 1 : 0;
        }
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Asks the adapter for a fresh row view with no view to reuse, so the row exists even if the
     * ListView has not laid it out; clicks on it reach the adapter's listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps "delete" on a rule row and confirms. */
    private static void delete(ListView list, int position) {
        row(list, position).findViewById(R.id.tv_shanchu).performClick();
        // The newest dialog is the delete confirmation that the click above just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /** The check box of a row of the shown level picker. */
    private static CheckBox levelBox(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The picker's rows only exist as children once the main looper has run its layout pass;
        // before that, getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position).findViewById(R.id.cb_1);
    }

    private static void confirmLevels() {
        // The tests close the picker with tv_no, and the chosen levels then show in tv_xuanze.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
    }

    @Test
    public void overviewShowsTheRulesAndTheFirstThreeOfALongSection() {
        // One rule of type 0 and four of type 1, with multiples 2, 3, 4 and 5 in that order.
        rule(0, 2, "1");
        for (int i = 2; i <= 5; i++) {
            rule(1, i, "2");
        }
        IntegrationRuleActivity rules = Robolectric.setupActivity(IntegrationRuleActivity.class);
        settle();

        // These fields come from the base and periodic rules the store already holds, since rule()
        // only adds the rules above.
        assertEquals("1.0", text(rules, R.id.tv_1));
        assertEquals("是", text(rules, R.id.tv_2));
        assertEquals("否", text(rules, R.id.tv_3));
        assertEquals("按天计算", text(rules, R.id.tv_4));
        assertEquals("2.0倍", text(rules, R.id.tv_6));

        ListView first = rules.findViewById(R.id.ml_1);
        assertEquals(1, first.getAdapter().getCount());
        assertEquals("适用等级：普通会员", ((TextView) row(first, 0).findViewById(R.id.tv_levels)).getText().toString());
        assertEquals(View.GONE, rules.findViewById(R.id.chakan_1).getVisibility());
        ListView second = rules.findViewById(R.id.ml_2);
        // The type-1 section shows only 3 of its 4 rules, so row 2 is the rule with multiple 4. No
        // type-2 rule exists, so section 3 shows its iv_3 marker and hides its ll_l3 block.
        assertEquals(3, second.getAdapter().getCount());
        assertEquals("积分倍数：4倍", ((TextView) row(second, 2).findViewById(R.id.tv_multiple)).getText().toString());
        assertEquals(View.VISIBLE, rules.findViewById(R.id.iv_3).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.ll_l3).getVisibility());

        // Section 2 opens the full list with multipleType "1", so section n lists type n − 1.
        rules.findViewById(R.id.chakan_2).performClick();
        Intent more = shadowOf(rules).getNextStartedActivity();
        assertEquals(GengDuoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("multipleType"));
    }

    @Test
    public void deletingARuleEmptiesItsSection() {
        rule(0, 2, "1");
        IntegrationRuleActivity rules = Robolectric.setupActivity(IntegrationRuleActivity.class);
        settle();

        delete(rules.findViewById(R.id.ml_1), 0);

        // After the delete, the rule is gone from the store and section 1 switches to its empty
        // state, the same way section 3 shows it above.
        assertEquals(0, rulesOfType(0));
        assertEquals(View.VISIBLE, rules.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.ll_l1).getVisibility());
    }

    @Test
    public void editsTheBaseRuleToAMinimumSpend() {
        // The form is filled from the stored base rule: an amount of 1.0, with cb_1 checked.
        JiFenLeijiActivity form = Robolectric.setupActivity(JiFenLeijiActivity.class);
        settle();
        assertEquals("1.0", text(form, R.id.et_1));
        assertTrue(((CompoundButton) form.findViewById(R.id.cb_1)).isChecked());

        // Switching to cb_2 and entering 50 stores PointType "2" with MinMoney 50; the form then
        // finishes with result code 4.
        form.findViewById(R.id.cb_2).performClick();
        type(form, R.id.et_2, "50");
        form.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject base = store.list("baserules").get(0);
        assertEquals("2", base.getString("PointType"));
        assertEquals(50, base.getIntValue("MinMoney"));
        assertEquals(4, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theBaseRuleWantsAnAmountAboveZero() {
        JiFenLeijiActivity form = Robolectric.setupActivity(JiFenLeijiActivity.class);
        settle();
        // No settle is needed before this toast, which shows the blank-input check runs before
        // anything is saved.
        type(form, R.id.et_1, " ");
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("消费金额数不能为空！", ShadowToast.getTextOfLatestToast());

        // A zero amount is refused with its own message, and the stored Money stays at 1.
        type(form, R.id.et_1, "0");
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("消费金额须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("baserules").get(0).getIntValue("Money"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void editsThePeriodicRuleToAWeekdayAndKeepsTheDayOnTheNextEdit() {
        PeriodActivity form = Robolectric.setupActivity(PeriodActivity.class);
        settle();
        // The form opens on the stored periodic rule: day-of-month mode (cb_2) with day 15.
        assertTrue(((CompoundButton) form.findViewById(R.id.cb_2)).isChecked());
        assertEquals("15", text(form, R.id.tv_riqi));

        // cb_1 switches to weekday mode; tv_day opens a picker in which tv_5 is Friday, and that
        // choice is stored as CycleWeek 5.
        form.findViewById(R.id.cb_1).performClick();
        form.findViewById(R.id.tv_day).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_5).performClick();
        assertEquals("星期五", text(form, R.id.tv_day));
        type(form, R.id.et_1, "3");
        form.findViewById(R.id.btn_right).performClick();
        settle();
        JSONObject cycle = store.list("pointrules").get(0);
        assertEquals(3, cycle.getIntValue("MultipleType"));
        assertEquals(5, cycle.getIntValue("CycleWeek"));
        assertEquals(3, cycle.getIntValue("Multiple"));
        // The periodic form finishes with result code 6.
        assertEquals(6, shadowOf(form).getResultCode());

        // A second form on the same rule changes only the multiple. CycleWeek staying at 5 shows
        // the form loads the stored weekday instead of resetting it. The assertions read the
        // object fetched from the store earlier.
        PeriodActivity again = Robolectric.setupActivity(PeriodActivity.class);
        settle();
        type(again, R.id.et_1, "4");
        again.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(5, cycle.getIntValue("CycleWeek"));
        assertEquals(4, cycle.getIntValue("Multiple"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void thePeriodicRuleRefusesADayOutsideTheMonth() {
        PeriodActivity form = Robolectric.setupActivity(PeriodActivity.class);
        settle();
        // Day 32 is refused by the form's check, and the stored CycleDay stays at 15.
        type(form, R.id.tv_riqi, "32");
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("日期输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(15, store.list("pointrules").get(0).getIntValue("CycleDay"));
    }

    @Test
    public void addsAMultipleRuleForThePickedLevels() {
        // The add form takes the rule type in the lowercase extra "multipleType"; the edit form
        // below takes "MultipleType" instead.
        DuoBeiJiFenActivity form = Robolectric.buildActivity(DuoBeiJiFenActivity.class,
                new Intent().putExtra("multipleType", "1")).setup().get();
        form.findViewById(R.id.tv_xuanze).performClick();
        settle();
        // a level checked and unchecked again is not picked
        levelBox(0).performClick();
        levelBox(0).performClick();
        // Row 1 of the picker is level "2", shown as 金卡会员; row 0 is level "1", shown as 普通会员.
        levelBox(1).performClick();
        confirmLevels();
        assertEquals("金卡会员", text(form, R.id.tv_xuanze));
        type(form, R.id.et_1, "2");
        form.findViewById(R.id.btn_right).performClick();
        settle();

        // Index 1 because the stored periodic rule sits at index 0.
        JSONObject rule = store.list("pointrules").get(1);
        assertEquals(1, rule.getIntValue("MultipleType"));
        assertEquals(2, rule.getIntValue("Multiple"));
        assertEquals(Arrays.asList("2"), rule.getJSONArray("Levels"));
        // Saving returns to the overview with FLAG_ACTIVITY_CLEAR_TOP set, so an overview already
        // in the back stack is brought back rather than a new one stacked on top.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(IntegrationRuleActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("新增成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMultipleRuleWantsAMultipleAboveZero() {
        // A level is picked first, so the empty multiple is the only check left to fail.
        DuoBeiJiFenActivity form = Robolectric.buildActivity(DuoBeiJiFenActivity.class,
                new Intent().putExtra("multipleType", "0")).setup().get();
        form.findViewById(R.id.tv_xuanze).performClick();
        settle();
        levelBox(0).performClick();
        confirmLevels();
        form.findViewById(R.id.btn_right).performClick();
        assertEquals("积分倍数不能为空！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_1, "0");
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("积分倍数须大于0", ShadowToast.getTextOfLatestToast());
        // Neither attempt stores a rule or starts another screen.
        assertEquals(0, rulesOfType(0));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void editsAMultipleRuleKeepingOrChangingItsLevels() {
        // The edit form gets the rule's id and type, and shows its multiple (2.0) and level
        // (普通会员).
        JSONObject rule = rule(2, 2, "1");
        Intent edit = new Intent().putExtra("RuleId", rule.getString("RuleId")).putExtra("MultipleType", "2");
        BianJiJiFenActivity form = Robolectric.buildActivity(BianJiJiFenActivity.class, edit).setup().get();
        settle();
        assertEquals("2.0", text(form, R.id.et_1));
        assertEquals("普通会员", text(form, R.id.tv_xuanze));
        type(form, R.id.et_1, "3");
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(3, rule.getIntValue("Multiple"));
        // When the picker is not reopened, the saved rule keeps its levels.
        assertEquals(Arrays.asList("1"), rule.getJSONArray("Levels"));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        form = Robolectric.buildActivity(BianJiJiFenActivity.class, edit).setup().get();
        settle();
        form.findViewById(R.id.tv_xuanze).performClick();
        settle();
        // The picker preselects the stored level. Unchecking row 0 and checking row 1 replaces
        // Levels with ["2"].
        assertTrue(levelBox(0).isChecked());
        levelBox(0).performClick();
        levelBox(1).performClick();
        confirmLevels();
        assertEquals("金卡会员", text(form, R.id.tv_xuanze));
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(Arrays.asList("2"), rule.getJSONArray("Levels"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void savingARuleThatFailedToLoadAsksForLevels() {
        JSONObject rule = rule(2, 2, "1");
        Intent edit = new Intent().putExtra("RuleId", rule.getString("RuleId")).putExtra("MultipleType", "2");
        // The rule is removed after its id is taken, so the form has nothing to load. Saving then
        // fails on the missing levels, and the form stays open.
        store.list("pointrules").remove(rule);
        BianJiJiFenActivity form = Robolectric.buildActivity(BianJiJiFenActivity.class, edit).setup().get();
        settle();
        type(form, R.id.et_1, "3");
        form.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void moreListsEveryRuleOfTheTypeAndDeletesOne() {
        // Four type-2 rules with multiples 2 to 5; this screen lists all 4 rules, not just the
        // first 3.
        for (int i = 2; i <= 5; i++) {
            rule(2, i, "1");
        }
        GengDuoActivity more = Robolectric.buildActivity(GengDuoActivity.class,
                new Intent().putExtra("multipleType", "2")).setup().get();
        settle();
        ListView list = more.findViewById(R.id.lv_list);
        assertEquals(4, list.getAdapter().getCount());

        // btn_right starts the add form for a result and passes the current type.
        more.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(DuoBeiJiFenActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("2", add.intent.getStringExtra("multipleType"));

        // Row 3 is the rule with multiple 5, which the loop confirms is gone. Afterwards the
        // screen finishes with result code 11.
        delete(list, 3);
        assertEquals(3, rulesOfType(2));
        for (JSONObject rule : store.list("pointrules")) {
            assertFalse(rule.getIntValue("Multiple") == 5 && rule.getIntValue("MultipleType") == 2);
        }
        assertEquals(11, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());
    }
}
