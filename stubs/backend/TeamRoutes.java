// Part of the back-end stand-in (see Backend): medical teams and staff.
//
// Records, all of the signed-in user's merchant (MerchantId):
// - "doctors" {Id, MerchantId, TrueName, UserPhone, DepartmentId, LevelId, Image, CreateTime}; the
//   phone is unique within the merchant. Departments ("departments" {Id, DepartmentName}) and
//   identities ("userlevels" {Id, LevelName}) are seed reference data.
// - "doctorgroups" {Id, MerchantId, Name, Description, CurentNumber, TotalNumber, CreateTime}: a
//   team; CurentNumber/TotalNumber (people it serves now / has served) start at 0 and nothing in
//   the app changes them.
// - "doctorgroupdetails" {Id, GroupId, DoctorId}: a member of a team; the team list shows the
//   members' names joined by "、".
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        backend.route("/Department/Gets", req -> Reply.ok(store.list("departments")));
        backend.route("/UserLevel/Gets", req -> Reply.ok(store.list("userlevels")));

        backend.route("/Doctor/GetPageDoctor", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject doctor : mine(store, req, "doctors")) {
                rows.add(doctorRow(store, doctor, doctor.getString("Id")));
            }
            return page(rows, req.param("pageIndex"), req.param("pageSize"));
        });
        backend.route("/Doctor/Get", req -> {
            JSONObject doctor = own(store, req, "doctors", req.param("id"));
            if (doctor == null) {
                return Reply.fail(1001, "人员不存在");
            }
            JSONObject data = doctorRow(store, doctor, doctor.getString("Id"));
            data.put("DepartmentId", doctor.getString("DepartmentId"));
            data.put("LevelId", doctor.getString("LevelId"));
            return Reply.ok(data);
        });
        backend.route("/Doctor/Save", req -> {
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            String id = text(body, "Id");
            String name = text(body, "TrueName");
            String phone = text(body, "UserPhone");
            String departmentId = text(body, "DepartmentId");
            String levelId = text(body, "LevelId");
            if (name.isEmpty() || phone.isEmpty()) {
                return Reply.fail(1001, "姓名和联系电话不能为空");
            }
            if (store.find("departments", "Id", departmentId) == null) {
                return Reply.fail(1001, "请选择科室");
            }
            if (store.find("userlevels", "Id", levelId) == null) {
                return Reply.fail(1001, "请选择身份");
            }
            JSONObject doctor = null;
            if (!id.isEmpty()) {
                doctor = own(store, req, "doctors", id);
                if (doctor == null) {
                    return Reply.fail(1001, "人员不存在");
                }
            }
            for (JSONObject other : mine(store, req, "doctors")) {
                if (other != doctor && phone.equals(other.getString("UserPhone"))) {
                    return Reply.fail(1001, "该联系电话已存在");
                }
            }
            if (doctor == null) {
                doctor = new JSONObject(true);
                doctor.put("MerchantId", Orders.user(store, req).getString("MerchantId"));
                doctor.put("Image", "");
                doctor.put("CreateTime", Store.now());
                store.add("doctors", "Id", doctor);
            }
            doctor.put("TrueName", name);
            doctor.put("UserPhone", phone);
            doctor.put("DepartmentId", departmentId);
            doctor.put("LevelId", levelId);
            return Reply.ok(doctor.getString("Id"));
        });

        backend.route("/DoctorGroup/GetPage", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject group : mine(store, req, "doctorgroups")) {
                JSONObject row = new JSONObject(true);
                row.put("Id", group.getString("Id"));
                row.put("Name", group.getString("Name"));
                row.put("Description", group.getString("Description"));
                StringBuilder doctors = new StringBuilder();
                for (JSONObject member : members(store, group.getString("Id"))) {
                    JSONObject doctor = store.find("doctors", "Id", member.getString("DoctorId"));
                    doctors.append(doctors.length() == 0 ? "" : "、").append(doctor.getString("TrueName"));
                }
                row.put("Doctors", doctors.toString());
                row.put("CurentNumber", group.getIntValue("CurentNumber"));
                row.put("TotalNumber", group.getIntValue("TotalNumber"));
                rows.add(row);
            }
            return page(rows, req.param("pageIndex"), req.param("pageSize"));
        });
        backend.route("/DoctorGroup/Get", req -> {
            JSONObject group = own(store, req, "doctorgroups", req.param("id"));
            if (group == null) {
                return Reply.fail(1001, "团队不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("Id", group.getString("Id"));
            data.put("Name", group.getString("Name"));
            data.put("Description", group.getString("Description"));
            return Reply.ok(data);
        });
        backend.route("/DoctorGroup/Save", req -> {
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            String id = text(body, "Id");
            String name = text(body, "Name");
            String description = text(body, "Description");
            if (name.isEmpty() || description.isEmpty()) {
                return Reply.fail(1001, "团队名称和简介不能为空");
            }
            JSONObject group;
            if (id.isEmpty()) {
                group = new JSONObject(true);
                group.put("MerchantId", Orders.user(store, req).getString("MerchantId"));
                group.put("CurentNumber", 0);
                group.put("TotalNumber", 0);
                group.put("CreateTime", Store.now());
                store.add("doctorgroups", "Id", group);
            } else {
                group = own(store, req, "doctorgroups", id);
                if (group == null) {
                    return Reply.fail(1001, "团队不存在");
                }
            }
            group.put("Name", name);
            group.put("Description", description);
            return Reply.ok(group.getString("Id"));
        });

        backend.route("/DoctorGroupDetail/Gets", req -> {
            if (own(store, req, "doctorgroups", req.param("groupId")) == null) {
                return Reply.fail(1001, "团队不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : members(store, req.param("groupId"))) {
                rows.add(doctorRow(store, store.find("doctors", "Id", member.getString("DoctorId")),
                        member.getString("Id")));
            }
            return rows.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无数据") : Reply.ok(rows);
        });
        backend.route("/DoctorGroupDetail/GetPage", req -> {
            String groupId = req.param("groupId");
            if (own(store, req, "doctorgroups", groupId) == null) {
                return Reply.fail(1001, "团队不存在");
            }
            String name = req.param("doctorName").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject doctor : mine(store, req, "doctors")) {
                if (member(store, groupId, doctor.getString("Id")) == null
                        && doctor.getString("TrueName").contains(name)) {
                    JSONObject row = doctorRow(store, doctor, doctor.getString("Id"));
                    row.put("State", false);
                    rows.add(row);
                }
            }
            return page(rows, req.param("pageIndex"), req.param("pageSize"));
        });
        backend.route("/DoctorGroupDetail/Save", req -> {
            if (!(req.json instanceof JSONArray) || ((JSONArray) req.json).isEmpty()) {
                return Reply.fail(1001, "请选择人员");
            }
            JSONArray picks = (JSONArray) req.json;
            for (int i = 0; i < picks.size(); i++) {
                JSONObject pick = picks.getJSONObject(i);
                if (own(store, req, "doctorgroups", text(pick, "GroupId")) == null) {
                    return Reply.fail(1001, "团队不存在");
                }
                if (own(store, req, "doctors", text(pick, "DoctorId")) == null) {
                    return Reply.fail(1001, "人员不存在");
                }
            }
            int added = 0;
            for (int i = 0; i < picks.size(); i++) {
                JSONObject pick = picks.getJSONObject(i);
                if (member(store, text(pick, "GroupId"), text(pick, "DoctorId")) == null) {
                    JSONObject member = new JSONObject(true);
                    member.put("GroupId", text(pick, "GroupId"));
                    member.put("DoctorId", text(pick, "DoctorId"));
                    store.add("doctorgroupdetails", "Id", member);
                    added++;
                }
            }
            return Reply.ok(added);
        });
        backend.route("/DoctorGroupDetail/Delete", req -> {
            JSONObject member = store.find("doctorgroupdetails", "Id", req.param("id"));
            if (member == null || own(store, req, "doctorgroups", member.getString("GroupId")) == null) {
                return Reply.fail(1001, "成员不存在");
            }
            store.list("doctorgroupdetails").remove(member);
            return Reply.ok(member.getString("Id"));
        });
    }

    /** A page of rows in the paged shape; past the end: no data. */
    private static JSONObject page(List<JSONObject> all, String index, String size) {
        List<JSONObject> slice = Pages.slice(all, index, size);
        if (slice.isEmpty()) {
            return Reply.fail(Reply.NO_DATA, "暂无数据");
        }
        return Reply.ok(Pages.paged(slice, all, index, size));
    }

    /** The records of a kind that belong to the signed-in user's merchant. */
    private static List<JSONObject> mine(Store store, Backend.Req req, String kind) {
        String merchantId = Orders.user(store, req).getString("MerchantId");
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : store.list(kind)) {
            if (merchantId.equals(record.getString("MerchantId"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The record of a kind with this Id, if it belongs to the user's merchant; else null. */
    private static JSONObject own(Store store, Backend.Req req, String kind, String id) {
        for (JSONObject record : mine(store, req, kind)) {
            if (record.getString("Id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static List<JSONObject> members(Store store, String groupId) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject member : store.list("doctorgroupdetails")) {
            if (member.getString("GroupId").equals(groupId)) {
                members.add(member);
            }
        }
        return members;
    }

    private static JSONObject member(Store store, String groupId, String doctorId) {
        for (JSONObject member : members(store, groupId)) {
            if (member.getString("DoctorId").equals(doctorId)) {
                return member;
            }
        }
        return null;
    }

    /** A doctor as the lists show one, under the given Id (the doctor's, or the membership's). */
    private static JSONObject doctorRow(Store store, JSONObject doctor, String id) {
        JSONObject department = store.find("departments", "Id", doctor.getString("DepartmentId"));
        JSONObject level = store.find("userlevels", "Id", doctor.getString("LevelId"));
        JSONObject row = new JSONObject(true);
        row.put("Id", id);
        row.put("TrueName", doctor.getString("TrueName"));
        row.put("DepartmentName", department == null ? "" : department.getString("DepartmentName"));
        row.put("LevelName", level == null ? "" : level.getString("LevelName"));
        row.put("UserPhone", doctor.getString("UserPhone"));
        row.put("Image", doctor.getString("Image"));
        return row;
    }

    private static String text(JSONObject body, String field) {
        String value = body.getString(field);
        return value == null ? "" : value.trim();
    }
}
