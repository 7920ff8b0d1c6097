/*
 * Seeds three doctors and one team holding two of them before each test. It then drives the team
 * list, the team editor and the member picker. Each child screen returns result code 3, and its
 * result intent is handed back to the parent with receiveResult, after which the parent's list is
 * checked for a reload. The static helpers set field text, read row text and bind RecyclerView
 * rows directly through the adapter.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Browse teams, add a team, edit a team and see its members, remove a member, add members. */
public class TimActivityTest extends AppTest {
    /**
     * Ids that store.add assigned to the team and to the doctors the assertions compare against.
     */
    private String team;
    private String wang;
    private String zhao;

    @Before
    public void storeATeam() {
        signIn("2");
        // Arguments after the phone are the department id and the level id.
        wang = doctor("王医生", "13900000011", "1", "1");
        String li = doctor("李医生", "13900000012", "2", "2");
        // 赵医生 is never made a member, so he is the only doctor the member picker can offer.
        zhao = doctor("赵医生", "13900000013", "1", "2");
        JSONObject group = new JSONObject(true);
        group.put("MerchantId", "1");
        group.put("Name", "慢病管理团队");
        group.put("Description", "高血压、糖尿病随访");
        group.put("CurentNumber", 0);
        group.put("TotalNumber", 0);
        // team must be assigned before member(...) runs, because each membership record copies it
        // as GroupId.
        team = store.add("doctorgroups", "Id", group);
        member(wang);
        member(li);
    }

    @Test
    public void teamsListTheirDoctorsAndANewTeamIsSaved() {
        TimActivity activity = Robolectric.buildActivity(TimActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = bind(list, 0);
        assertEquals("慢病管理团队", text(row, R.id.tv_name));
        // Member names are joined with 、 in the order they were added.
        assertEquals("王医生、李医生", text(row, R.id.tv_keshi));
        assertEquals("高血压、糖尿病随访", text(row, R.id.tv_type));
        // The row's tv_bainji opens the editor, passing the team's Id.
        row.findViewById(R.id.tv_bainji).performClick();
        assertEquals(team, shadowOf(activity).getNextStartedActivity().getStringExtra("Id"));

        activity.findViewById(R.id.btn_right).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // The add button opens the same editor with an empty Id, which marks a new team.
        assertEquals("", add.getStringExtra("Id"));
        BianJiTimActivity edit = Robolectric.buildActivity(BianJiTimActivity.class, add).setup().get();
        // The name is checked before the description, so each empty field is refused in turn with
        // its own toast.
        edit.findViewById(R.id.btn_right).performClick();
        assertEquals("请填写你的姓名！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_name, "儿童保健团队");
        edit.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入团队简介！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.tv_description, "儿童体检与疫苗咨询");
        edit.findViewById(R.id.btn_right).performClick();
        settle();

        // A saved new team becomes the second group record, and the editor finishes with result
        // code 3.
        assertEquals(3, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        JSONObject saved = store.list("doctorgroups").get(1);
        assertEquals("儿童保健团队", saved.getString("Name"));
        assertEquals("儿童体检与疫苗咨询", saved.getString("Description"));
        // Handing the editor's result back makes the list reload, now with 2 teams.
        shadowOf(activity).receiveResult(add, 3, shadowOf(edit).getResultIntent());
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void editingShowsTheMembersSavesAndRemovesOne() {
        BianJiTimActivity edit = Robolectric.buildActivity(BianJiTimActivity.class,
                new Intent().putExtra("Id", team)).setup().get();
        settle();
        assertEquals("慢病管理团队", ((EditText) edit.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView members = edit.findViewById(R.id.mRecyclerView);
        // Members come in insertion order, so index 1 is 李医生. His department id 2 and level id 2
        // show as 儿科 and 执业药师.
        assertEquals(2, members.getAdapter().getItemCount());
        View li = bind(members, 1);
        assertEquals("李医生", text(li, R.id.tv_name));
        assertEquals("儿科", text(li, R.id.tv_keshi));
        assertEquals("执业药师", text(li, R.id.tv_type));
        assertEquals("13900000012", text(li, R.id.tv_phone));

        // On a member row tv_bainji removes the member, and the dialog's btn_ok confirms it.
        li.findViewById(R.id.tv_bainji).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        // Only 王医生's membership record is left, and the editor's list drops to 1.
        List<JSONObject> left = store.list("doctorgroupdetails");
        assertEquals(1, left.size());
        assertEquals(wang, left.get(0).getString("DoctorId"));
        assertEquals(1, members.getAdapter().getItemCount());

        // Renaming an existing team updates its record at index 0 instead of adding a new one.
        type(edit, R.id.tv_name, "慢病随访团队");
        edit.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("慢病随访团队", store.list("doctorgroups").get(0).getString("Name"));
        assertEquals(3, shadowOf(edit).getResultCode());
    }

    @Test
    public void membersAreAddedFromTheDoctorsNotYetInTheTeam() {
        BianJiTimActivity edit = Robolectric.buildActivity(BianJiTimActivity.class,
                new Intent().putExtra("Id", team)).setup().get();
        settle();
        // The picker is told which team it adds to through the groupId extra.
        edit.findViewById(R.id.btn_addperison).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(team, pick.getStringExtra("groupId"));

        TimAddPersonActivity add = Robolectric.buildActivity(TimAddPersonActivity.class, pick).setup().get();
        settle();
        RecyclerView doctors = add.findViewById(R.id.lv_list);
        // Only doctors not yet in the team are offered: 1 of the 3.
        assertEquals(1, doctors.getAdapter().getItemCount());
        // Searching for 王 matches only a current member, so nothing is listed and the empty view
        // ll_l1 shows.
        type(add, R.id.cl_1, "王");
        add.findViewById(R.id.tv_sousuo).performClick();
        settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_l1).getVisibility());
        type(add, R.id.cl_1, "赵");
        add.findViewById(R.id.tv_sousuo).performClick();
        settle();
        // The row comes from bind, and checking its box marks 赵医生 for adding, as the later count
        // shows.
        View row = bind(doctors, 0);
        assertEquals("赵医生", text(row, R.id.tv_name));

        // Confirming with nothing checked adds no member; the store still holds 2.
        add.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(2, store.list("doctorgroupdetails").size());
        ((CheckBox) row.findViewById(R.id.cx_1)).setChecked(true);
        add.findViewById(R.id.btn_right).performClick();
        settle();

        // The checked doctor is appended as the third membership record, and the picker returns
        // code 3.
        assertEquals(3, shadowOf(add).getResultCode());
        List<JSONObject> members = store.list("doctorgroupdetails");
        assertEquals(3, members.size());
        assertEquals(zhao, members.get(2).getString("DoctorId"));
        // The editor reloads its members on the picker's result, going from 2 to 3.
        shadowOf(edit).receiveResult(pick, 3, shadowOf(add).getResultIntent());
        settle();
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Stores a doctor of merchant 1 with an empty image and returns the Id the store assigned.
     */
    private String doctor(String name, String phone, String departmentId, String levelId) {
        JSONObject doctor = new JSONObject(true);
        doctor.put("MerchantId", "1");
        doctor.put("TrueName", name);
        doctor.put("UserPhone", phone);
        doctor.put("DepartmentId", departmentId);
        doctor.put("LevelId", levelId);
        doctor.put("Image", "");
        return store.add("doctors", "Id", doctor);
    }

    /**
     * Links the doctor to the current team through a doctorgroupdetails record.
     */
    private void member(String doctorId) {
        JSONObject member = new JSONObject(true);
        member.put("GroupId", team);
        member.put("DoctorId", doctorId);
        store.add("doctorgroupdetails", "Id", member);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's text from a row view, not from an activity.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row i of a RecyclerView as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static View bind(RecyclerView list, int i) {
        // The unchecked cast lets createViewHolder and bindViewHolder take the holder without
        // generic warnings at each call.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Passing the item's view type gets the matching holder from an adapter with several row
        // layouts. The holder is made outside the list's own layout, so the list need not have
        // been laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
