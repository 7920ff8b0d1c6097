/*
 * Exercises the member screens against the test backend `store`: the member list with its paging
 * and empty view, the add-member form and its result, and the member statement list. Helpers
 * insert member rows and paid orders straight into `store`. `row` and `count` then read what the
 * list adapters render. The list screens reload when they receive result code 5 from the form,
 * which the tests hand back through `receiveResult`.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Orders;

/** Browse members, add a member, and member statements. */
public class LevelDatumActivityTest extends AppTest {
    /**
     * The signed-in account. Orders are created for its store and till.
     */
    private JSONObject user;

    @Before
    public void logIn() {
        user = signIn("2");
    }

    /**
     * Inserts a member row into `store` under key `MemberId`, with sex "2", an empty birthday and
     * store "1". `LevelId` selects which level name the list shows.
     */
    private JSONObject member(String name, String phone, String levelId) {
        JSONObject member = new JSONObject(true);
        member.put("Name", name);
        member.put("Phone", phone);
        member.put("LevelId", levelId);
        member.put("Sex", "2");
        member.put("BirthDay", "");
        member.put("StoreId", "1");
        member.put("StartTime", "2026-02-01 10:00:00");
        store.add("members", "MemberId", member);
        return member;
    }

    /** A paid order of products at the till for the member's phone. */
    private JSONObject paidOrder(String phone, int fen) {
        // `Orders.create` makes an order of `fen` (hundredths of a yuan) with no product lines,
        // tied to the member by phone. `Orders.pay` then marks it paid by WeChat. Unpaid orders
        // created without `pay` are not counted as spending.
        JSONObject order = Orders.create(store, user, "1", fen, new JSONArray(), phone);
        Orders.pay(order, Orders.WECHAT);
        return order;
    }

    private static String row(Activity screen, int position, int id) {
        ListView list = screen.findViewById(R.id.lv_list);
        // Builds the adapter's view for `position` afresh, so rows can be read without the list
        // having laid them out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(Activity screen) {
        return ((ListView) screen.findViewById(R.id.lv_list)).getAdapter().getCount();
    }

    /** Scrolls the list to its top, then row by row to its last row, and waits for the load. */
    private static void scrollToTheEnd(ListView list) {
        // Returns to the top first so the downward pass starts from a known place. Half-height
        // steps with an idle after each let the list's load-more trigger fire on the way down.
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-list.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listsMembersWithTheirSpendingAndPoints() {
        // the periodic rule doubles the points of a spend of 20 yuan or more
        JSONObject cycle = store.list("pointrules").get(0);
        cycle.put("MultipleType", 5);
        cycle.put("CycleMoney", 20);
        member("李华", "13900001111", "2");
        paidOrder("13900001111", 2550);
        paidOrder("13900001111", 1000);
        // This third order is created but never paid, so its 99 yuan is left out of the spending
        // and points below.
        Orders.create(store, user, "1", 9900, new JSONArray(), "13900001111");

        LevelDatumActivity members = Robolectric.setupActivity(LevelDatumActivity.class);
        settle();

        assertEquals(1, count(members));
        assertEquals("李华", row(members, 0, R.id.tv_name));
        assertEquals("金卡会员", row(members, 0, R.id.tv_level));
        assertEquals("康宁大药房总店", row(members, 0, R.id.tv_store));
        // Spending is the two paid orders only: 2550 + 1000 fen = 3550 fen, shown as ¥35.5.
        assertEquals("消费：¥35.5", row(members, 0, R.id.tv_amount));
        // 25.50 yuan reaches the 20-yuan cycle and is doubled to 51, 10.00 yuan stays 10, and 51 +
        // 10 = 61. With a member listed, the empty view `ll_l1` is hidden.
        assertEquals("积分：61", row(members, 0, R.id.tv_integral));
        assertEquals(View.GONE, members.findViewById(R.id.ll_l1).getVisibility());
    }

    @Test
    public void pagesMembersFifteenAtATimeUntilTheEnd() {
        for (int i = 0; i < 16; i++) {
            member("会员" + i, String.valueOf(13900002000L + i), "1");
        }
        LevelDatumActivity members = Robolectric.setupActivity(LevelDatumActivity.class);
        settle();
        // Sixteen members give a first page of 15 rows. The member added last is on top, so the
        // list runs newest first.
        assertEquals(15, count(members));
        assertEquals("会员15", row(members, 0, R.id.tv_name));

        ListView list = members.findViewById(R.id.lv_list);
        scrollToTheEnd(list);
        // Reaching the end loads the second page, which holds just the oldest member. Scrolling to
        // the end again adds nothing, because there is no third page.
        assertEquals(16, count(members));
        assertEquals("会员0", row(members, 15, R.id.tv_name));

        scrollToTheEnd(list);
        assertEquals(16, count(members));
        assertEquals(View.GONE, members.findViewById(R.id.ll_l1).getVisibility());
    }

    @Test
    public void anAddAfterLoadingMoreShowsTheFirstPageOnce() {
        for (int i = 0; i < 16; i++) {
            member("会员" + i, String.valueOf(13900002000L + i), "1");
        }
        LevelDatumActivity members = Robolectric.setupActivity(LevelDatumActivity.class);
        settle();
        scrollToTheEnd(members.findViewById(R.id.lv_list));
        assertEquals(16, count(members));

        members.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(members).getNextStartedActivityForResult();
        member("王小明", "13912345678", "1");
        // Result code 5 from the add form makes the list reload. The set size must equal the row
        // count, so the reload may not append the first page to the two pages already shown.
        shadowOf(members).receiveResult(add.intent, 5, new Intent());
        settle();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count(members); i++) {
            names.add(row(members, i, R.id.tv_name));
        }
        assertEquals(count(members), names.size());
        assertEquals("王小明", row(members, 0, R.id.tv_name));
    }

    @Test
    public void addsAMemberOfTheDefaultLevelAndTheListShowsIt() {
        LevelDatumActivity members = Robolectric.setupActivity(LevelDatumActivity.class);
        settle();
        // With no members the empty view `ll_l1` is visible.
        assertEquals(View.VISIBLE, members.findViewById(R.id.ll_l1).getVisibility());
        members.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(members).getNextStartedActivityForResult();
        AddVipLevelDatumActivity form = Robolectric.buildActivity(AddVipLevelDatumActivity.class, add.intent)
                .setup().get();

        type(form, R.id.tv_name, "王小明");
        type(form, R.id.tv_phone, "13912345678");
        form.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_emp_manager).performClick();
        assertEquals("男", ((TextView) form.findViewById(R.id.tv_sex)).getText().toString());
        form.findViewById(R.id.tv_today).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are zero-based, so month 4 is May and the field shows
        // 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", ((TextView) form.findViewById(R.id.tv_today)).getText().toString());
        form.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject member = store.find("members", "Phone", "13912345678");
        assertEquals("王小明", member.getString("Name"));
        // Choosing `tv_emp_manager` in the sex dialog shows "男" and stores Sex "1". LevelId "1" is
        // the level the form assigns by default, since none was picked.
        assertEquals("1", member.getString("Sex"));
        assertEquals("1990-05-20", member.getString("BirthDay"));
        assertEquals("1", member.getString("LevelId"));
        // The form returns result code 5 and finishes. That same code is what makes the list
        // screen reload, as the next step shows.
        assertEquals(5, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        shadowOf(members).receiveResult(add.intent, 5, shadowOf(form).getResultIntent());
        settle();
        assertEquals(1, count(members));
        assertEquals("普通会员", row(members, 0, R.id.tv_level));
        assertEquals("积分：0", row(members, 0, R.id.tv_integral));
    }

    @Test
    public void theFormWantsTheSexAndTheServerRefusesATakenPhone() {
        member("李华", "13900001111", "2");
        AddVipLevelDatumActivity form = Robolectric.setupActivity(AddVipLevelDatumActivity.class);
        type(form, R.id.tv_name, "李四");
        type(form, R.id.tv_phone, "13900001111");
        form.findViewById(R.id.btn_right).performClick();
        // Saving with the sex still unset stops at a toast before any request is made.
        assertEquals("会员的性别不能为空！", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_emp_common).performClick();
        form.findViewById(R.id.btn_right).performClick();
        settle();
        // With the sex now set, the phone already used by the first member is refused by the
        // backend. No second member is stored, and the form stays open.
        assertEquals("该手机号已是会员", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.list("members").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void statementsListTheMembersPaidOrdersNewestFirst() {
        member("李华", "13900001111", "1");
        JSONObject first = paidOrder("13900001111", 1250);
        first.put("PayTime", "2026-03-01 09:00:00");
        JSONObject second = paidOrder("13900001111", 4000);
        second.put("PayTime", "2026-03-02 09:00:00");
        // The second order of 4000 fen has 1000 fen refunded, which leaves 3000 fen. The 800-fen
        // order carries no phone, so it belongs to no member.
        Orders.refund(store, second, user, 1000);
        paidOrder("", 800);

        LevelDuiZhangActivity statements = Robolectric.setupActivity(LevelDuiZhangActivity.class);
        settle();

        // Only the member's two paid orders are listed, with the later pay time first.
        assertEquals(2, count(statements));
        assertEquals("李华  13900001111", row(statements, 0, R.id.tv_name));
        // The amount is net of the refund: 4000 − 1000 = 3000 fen, ¥30.0, giving 30 points.
        assertEquals("¥30.0", row(statements, 0, R.id.tv_amount));
        assertEquals("积分：30", row(statements, 0, R.id.tv_integral));
        assertEquals("2026-03-02 09:00:00", row(statements, 0, R.id.tv_time));
        // 1250 fen is ¥12.5. Its points are 12, the half point being dropped.
        assertEquals("¥12.5", row(statements, 1, R.id.tv_amount));
        assertEquals("积分：12", row(statements, 1, R.id.tv_integral));
    }

    @Test
    public void noStatementsShowTheEmptyView() {
        LevelDuiZhangActivity statements = Robolectric.setupActivity(LevelDuiZhangActivity.class);
        settle();
        assertEquals(0, count(statements));
        // With no statements the empty view `ll_l1` is visible.
        assertEquals(View.VISIBLE, statements.findViewById(R.id.ll_l1).getVisibility());
    }
}
