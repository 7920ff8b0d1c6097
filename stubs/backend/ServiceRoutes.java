// Part of the back-end stand-in (see Backend): service items, packages and their orders.
// Kinds (money in fen, replied in yuan; every record belongs to the signed-in user's merchant):
// "serviceitems": Id, MerchantId, Name, Description, Money.
// "servicepackages": Id, MerchantId, Name, Detail, Money, PackageType (a Key of "packagetypes"),
//   ValidType (0 year, 1 month, 2 day), Valid, Image.
// "packagedetails": Id, PackageId, ItemId, Money, IsNumber (1 limited to Number uses, 0 unlimited), Number.
// "patients": PatientId, TrueName, Sex (0 not given, 1 male, 2 female), Age, Phone, Address, PatientHeadImage.
// "packageorders" (bought by patients elsewhere): Id, MerchantId, PackageId, PatientId, Amount,
//   State (0 unpaid, 1 paid), StartTime, EndTime, CreateTime, Details [{Id, ItemId, Name,
//   Description, IsNumber, Number, UsedNumber}]; a patient's QR code names one of these Details.
// "packagerecords": write-offs: Id, OrderId, DetailId, Name, Number, RecordTime, UserId.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ServiceRoutes {
    private static final String MONEY = "\\d+(\\.\\d+)?";
    private static final String COUNT = "\\d{1,6}";

    private ServiceRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        // service items
        backend.route("/ServiceItem/GetPage", req -> {
            JSONObject user = Orders.user(store, req);
            String name = req.param("name").trim();
            String packageId = req.param("packageId");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject item : newestFirst(mine(store, "serviceitems", user))) {
                if (item.getString("Name").contains(name)
                        && (packageId.isEmpty() || detailOf(store, packageId, item.getString("Id")) == null)) {
                    all.add(item);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : Pages.slice(all, req.param("pageIndex"), req.param("pageSize"))) {
                rows.add(itemView(item));
            }
            return page(rows, all, req);
        });
        backend.route("/ServiceItem/Get", req -> {
            JSONObject item = find(store, "serviceitems", req.param("id"), Orders.user(store, req));
            return item == null ? Reply.fail(1001, "服务项不存在") : Reply.ok(itemView(item));
        });
        backend.route("/ServiceItem/Save", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            String id = text(body, "Id");
            JSONObject item = id.isEmpty() ? new JSONObject(true) : find(store, "serviceitems", id, user);
            if (item == null) {
                return Reply.fail(1001, "服务项不存在");
            }
            String name = text(body, "Name");
            String money = text(body, "Money");
            String description = text(body, "Description");
            if (name.isEmpty()) {
                return Reply.fail(1001, "请填写服务名称！");
            } else if (!money.matches(MONEY)) {
                return Reply.fail(1001, "请输入正确的服务费用！");
            } else if (description.isEmpty()) {
                return Reply.fail(1001, "请输入服务内容简介！");
            }
            item.put("MerchantId", user.getString("MerchantId"));
            item.put("Name", name);
            item.put("Description", description);
            item.put("Money", Orders.fen(money));
            if (id.isEmpty()) {
                item.put("CreateTime", Store.now());
                return ok(store.add("serviceitems", "Id", item), "添加成功");
            }
            return ok(id, "修改成功");
        });
        backend.route("/ServiceItem/Delete", req -> {
            JSONObject item = find(store, "serviceitems", req.param("id"), Orders.user(store, req));
            if (item == null) {
                return Reply.fail(1001, "服务项不存在");
            }
            if (store.find("packagedetails", "ItemId", item.getString("Id")) != null) {
                return Reply.fail(1001, "该服务项已加入服务包，请先从服务包中移除");
            }
            store.list("serviceitems").remove(item);
            return ok(item.getString("Id"), "删除成功");
        });

        // service packages
        backend.route("/ServicePackage/GetPackageTypes", req -> {
            JSONArray types = new JSONArray();
            types.addAll(store.list("packagetypes"));
            return Reply.ok(types);
        });
        backend.route("/ServicePackage/GetPage", req -> {
            JSONObject user = Orders.user(store, req);
            String name = req.param("name").trim();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject pack : newestFirst(mine(store, "servicepackages", user))) {
                if (pack.getString("Name").contains(name)) {
                    all.add(pack);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject pack : Pages.slice(all, req.param("pageIndex"), req.param("pageSize"))) {
                rows.add(packageView(store, pack));
            }
            return page(rows, all, req);
        });
        backend.route("/ServicePackage/Get", req -> {
            JSONObject pack = find(store, "servicepackages", req.param("id"), Orders.user(store, req));
            return pack == null ? Reply.fail(1001, "服务包不存在") : Reply.ok(packageView(store, pack));
        });
        backend.route("/ServicePackage/Save", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            String id = text(body, "Id");
            JSONObject pack = id.isEmpty() ? new JSONObject(true) : find(store, "servicepackages", id, user);
            if (pack == null) {
                return Reply.fail(1001, "服务包不存在");
            }
            String name = text(body, "Name");
            String money = text(body, "Money");
            String detail = text(body, "Detail");
            String type = text(body, "PackageType");
            String validType = text(body, "ValidType");
            String valid = text(body, "Valid");
            if (name.isEmpty()) {
                return Reply.fail(1001, "请填写服务名称！");
            } else if (!money.matches(MONEY)) {
                return Reply.fail(1001, "请输入正确的服务费用！");
            } else if (detail.isEmpty()) {
                return Reply.fail(1001, "请输入服务包服务内容简介！");
            } else if (store.find("packagetypes", "Key", type) == null) {
                return Reply.fail(1001, "请选择服务包类型");
            } else if (!validType.matches("[012]")) {
                return Reply.fail(1001, "请选择服务时效单位");
            } else if (!valid.matches(COUNT) || Integer.parseInt(valid) < 1) {
                return Reply.fail(1001, "请输入正确的服务时效！");
            }
            pack.put("MerchantId", user.getString("MerchantId"));
            pack.put("Name", name);
            pack.put("Detail", detail);
            pack.put("Money", Orders.fen(money));
            pack.put("PackageType", type);
            pack.put("ValidType", Integer.parseInt(validType));
            pack.put("Valid", Integer.parseInt(valid));
            pack.put("Image", text(body, "Image"));
            if (id.isEmpty()) {
                pack.put("CreateTime", Store.now());
                return ok(store.add("servicepackages", "Id", pack), "添加成功");
            }
            return ok(id, "修改成功");
        });
        backend.route("/ServicePackage/Delete", req -> {
            JSONObject pack = find(store, "servicepackages", req.param("id"), Orders.user(store, req));
            if (pack == null) {
                return Reply.fail(1001, "服务包不存在");
            }
            String id = pack.getString("Id");
            if (store.find("packageorders", "PackageId", id) != null) {
                return Reply.fail(1001, "该服务包已有订单，不能删除");
            }
            store.list("packagedetails").removeIf(detail -> id.equals(detail.getString("PackageId")));
            store.list("servicepackages").remove(pack);
            return ok(id, "删除成功");
        });

        // the service items of a package
        backend.route("/ServicePackageDetail/Gets", req -> {
            JSONObject pack = find(store, "servicepackages", req.param("id"), Orders.user(store, req));
            if (pack == null) {
                return Reply.fail(1001, "服务包不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject detail : store.list("packagedetails")) {
                if (pack.getString("Id").equals(detail.getString("PackageId"))) {
                    rows.add(detailView(store, detail));
                }
            }
            return rows.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无数据") : Reply.ok(rows);
        });
        backend.route("/ServicePackageDetail/Save", req -> {
            JSONObject user = Orders.user(store, req);
            if (!(req.json instanceof JSONArray) || ((JSONArray) req.json).isEmpty()) {
                return Reply.fail(1001, "请选择服务项");
            }
            List<JSONObject> added = new ArrayList<>();
            for (Object one : (JSONArray) req.json) {
                JSONObject row = (JSONObject) one;
                JSONObject pack = find(store, "servicepackages", text(row, "PackageId"), user);
                JSONObject item = find(store, "serviceitems", text(row, "ItemId"), user);
                if (pack == null) {
                    return Reply.fail(1001, "服务包不存在");
                } else if (item == null) {
                    return Reply.fail(1001, "服务项不存在");
                } else if (detailOf(store, pack.getString("Id"), item.getString("Id")) != null) {
                    return Reply.fail(1001, "服务项“" + item.getString("Name") + "”已在服务包中");
                }
                String money = text(row, "Money");
                JSONObject detail = new JSONObject(true);
                detail.put("PackageId", pack.getString("Id"));
                detail.put("ItemId", item.getString("Id"));
                detail.put("Money", money.matches(MONEY) ? Orders.fen(money) : item.getIntValue("Money"));
                detail.put("IsNumber", "1".equals(text(row, "IsNumber")) ? 1 : 0);
                detail.put("Number", 0);
                added.add(detail);
            }
            JSONArray ids = new JSONArray();
            for (JSONObject detail : added) {
                ids.add(store.add("packagedetails", "Id", detail));
            }
            return ok(ids, "添加成功");
        });
        backend.route("/ServicePackageDetail/Get", req -> {
            JSONObject detail = detail(store, req.param("id"), Orders.user(store, req));
            return detail == null ? Reply.fail(1001, "服务项不存在") : Reply.ok(detailView(store, detail));
        });
        backend.route("/ServicePackageDetail/SaveDetail", req -> {
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            JSONObject detail = detail(store, text(body, "Id"), Orders.user(store, req));
            if (detail == null) {
                return Reply.fail(1001, "服务项不存在");
            }
            String money = text(body, "Money");
            String number = text(body, "Number");
            boolean limited = "1".equals(text(body, "IsNumber"));
            if (!money.matches(MONEY)) {
                return Reply.fail(1001, "请输入正确的服务费用！");
            } else if (!number.matches(COUNT) || (limited && Integer.parseInt(number) < 1)) {
                return Reply.fail(1001, "请输入正确的服务次数！");
            }
            detail.put("Money", Orders.fen(money));
            detail.put("IsNumber", limited ? 1 : 0);
            detail.put("Number", Integer.parseInt(number));
            return ok(detail.getString("Id"), "修改成功");
        });
        backend.route("/ServicePackageDetail/Delete", req -> {
            JSONObject detail = detail(store, req.param("id"), Orders.user(store, req));
            if (detail == null) {
                return Reply.fail(1001, "服务项不存在");
            }
            store.list("packagedetails").remove(detail);
            return ok(detail.getString("Id"), "删除成功");
        });

        // package orders and their write-offs
        backend.route("/ServicePackageOrder/GetPage", req -> {
            JSONObject user = Orders.user(store, req);
            String name = req.param("name").trim();
            String type = req.param("type");
            String from = req.param("startTime").trim();
            String to = req.param("endTime").trim();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject order : newestFirst(mine(store, "packageorders", user))) {
                JSONObject pack = store.find("servicepackages", "Id", order.getString("PackageId"));
                String day = order.getString("CreateTime").substring(0, 10);
                if (pack.getString("Name").contains(name)
                        && (type.isEmpty() || "0".equals(type) || type.equals(pack.getString("PackageType")))
                        && (from.isEmpty() || day.compareTo(from) >= 0)
                        && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    all.add(order);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : Pages.slice(all, req.param("pageIndex"), req.param("pageSize"))) {
                JSONObject pack = store.find("servicepackages", "Id", order.getString("PackageId"));
                JSONObject merchant = store.find("merchants", "MerchantId", order.getString("MerchantId"));
                JSONObject packType = store.find("packagetypes", "Key", pack.getString("PackageType"));
                JSONObject row = new JSONObject(true);
                row.put("Id", order.getString("Id"));
                row.put("PackageName", pack.getString("Name"));
                row.put("MerchantName", merchant == null ? "" : merchant.getString("MerchantName"));
                row.put("Amount", Orders.yuan(order.getIntValue("Amount")).toPlainString());
                row.put("PackageTypeStr", packType == null ? "" : packType.getString("Value"));
                row.put("StartTime", order.getString("StartTime"));
                row.put("EndTime", order.getString("EndTime"));
                row.put("StateStr", stateOf(order));
                rows.add(row);
            }
            return page(rows, all, req);
        });
        backend.route("/ServicePackageOrder/Get", req -> {
            JSONObject order = find(store, "packageorders", req.param("id"), Orders.user(store, req));
            return order == null ? Reply.fail(1001, "订单不存在") : Reply.ok(orderView(store, order));
        });
        backend.route("/ServicePackageOrder/GetByItem", req -> {
            JSONObject order = orderOfDetail(store, req.param("id"), Orders.user(store, req));
            return order == null ? Reply.fail(1001, "未找到该服务订单") : Reply.ok(orderView(store, order));
        });
        backend.route("/ServicePackageOrder/ClearUp", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject order = orderOfDetail(store, req.param("id"), user);
            if (order == null) {
                return Reply.fail(1001, "未找到该服务订单");
            }
            JSONObject detail = null;
            for (Object one : order.getJSONArray("Details")) {
                if (req.param("id").equals(((JSONObject) one).getString("Id"))) {
                    detail = (JSONObject) one;
                }
            }
            String refusal = null;
            if (order.getIntValue("State") != Orders.PAID) {
                refusal = "该订单未支付";
            } else if (expired(order)) {
                refusal = "该服务包已过期";
            } else if (detail.getIntValue("IsNumber") == 1
                    && detail.getIntValue("UsedNumber") >= detail.getIntValue("Number")) {
                refusal = "该服务项次数已用完";
            }
            if (refusal != null) {
                JSONObject reply = Reply.fail(1001, refusal);
                reply.put("Data", order.getString("Id"));
                return reply;
            }
            detail.put("UsedNumber", detail.getIntValue("UsedNumber") + 1);
            JSONObject record = new JSONObject(true);
            record.put("OrderId", order.getString("Id"));
            record.put("DetailId", detail.getString("Id"));
            record.put("Name", detail.getString("Name"));
            record.put("Number", 1);
            record.put("RecordTime", Store.now());
            record.put("UserId", user.getString("UserId"));
            store.add("packagerecords", "Id", record);
            return ok(order.getString("Id"), "核销成功");
        });
        backend.route("/ServicePackageRecord/GetPage", req -> {
            JSONObject order = find(store, "packageorders", req.param("orderId"), Orders.user(store, req));
            if (order == null) {
                return Reply.fail(1001, "订单不存在");
            }
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject record : newestFirst(store.list("packagerecords"))) {
                if (order.getString("Id").equals(record.getString("OrderId"))) {
                    all.add(record);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject record : Pages.slice(all, req.param("pageIndex"), req.param("pageSize"))) {
                JSONObject row = new JSONObject(true);
                row.put("Id", record.getString("Id"));
                row.put("Name", record.getString("Name"));
                row.put("Number", record.getString("Number"));
                row.put("RecordTime", record.getString("RecordTime"));
                rows.add(row);
            }
            return page(rows, all, req);
        });
    }

    private static JSONObject ok(Object data, String msg) {
        JSONObject reply = Reply.ok(data);
        reply.put("Msg", msg);
        return reply;
    }

    /** A page of rows, or 1005 when the page is empty (the list is empty or the page past its end). */
    private static JSONObject page(List<JSONObject> rows, List<JSONObject> all, Backend.Req req) {
        if (rows.isEmpty()) {
            return Reply.fail(Reply.NO_DATA, "暂无数据");
        }
        return Reply.ok(Pages.paged(rows, all, req.param("pageIndex"), req.param("pageSize")));
    }

    private static String text(JSONObject body, String field) {
        String value = body.getString(field);
        return value == null ? "" : value.trim();
    }

    private static List<JSONObject> mine(Store store, String kind, JSONObject user) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : store.list(kind)) {
            if (user.getString("MerchantId").equals(record.getString("MerchantId"))) {
                records.add(record);
            }
        }
        return records;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> copy = new ArrayList<>(records);
        Collections.reverse(copy);
        return copy;
    }

    /** The user's merchant's record of the kind by its Id, or null. */
    private static JSONObject find(Store store, String kind, String id, JSONObject user) {
        JSONObject record = store.find(kind, "Id", id);
        return record != null && user.getString("MerchantId").equals(record.getString("MerchantId")) ? record : null;
    }

    /** A package item by its Id, when its package is the user's merchant's; or null. */
    private static JSONObject detail(Store store, String id, JSONObject user) {
        JSONObject detail = store.find("packagedetails", "Id", id);
        return detail != null && find(store, "servicepackages", detail.getString("PackageId"), user) != null
                ? detail : null;
    }

    private static JSONObject detailOf(Store store, String packageId, String itemId) {
        for (JSONObject detail : store.list("packagedetails")) {
            if (packageId.equals(detail.getString("PackageId")) && itemId.equals(detail.getString("ItemId"))) {
                return detail;
            }
        }
        return null;
    }

    /** The order holding the detail (a line of a patient's order, named by the patient's QR code). */
    private static JSONObject orderOfDetail(Store store, String detailId, JSONObject user) {
        for (JSONObject order : mine(store, "packageorders", user)) {
            for (Object detail : order.getJSONArray("Details")) {
                if (detailId.equals(((JSONObject) detail).getString("Id"))) {
                    return order;
                }
            }
        }
        return null;
    }

    private static JSONObject itemView(JSONObject item) {
        JSONObject view = new JSONObject(true);
        view.put("Id", item.getString("Id"));
        view.put("Name", item.getString("Name"));
        view.put("Description", item.getString("Description"));
        view.put("Money", Orders.yuan(item.getIntValue("Money")));
        return view;
    }

    private static JSONObject packageView(Store store, JSONObject pack) {
        JSONObject type = store.find("packagetypes", "Key", pack.getString("PackageType"));
        int bought = 0;
        for (JSONObject order : store.list("packageorders")) {
            if (pack.getString("Id").equals(order.getString("PackageId")) && order.getIntValue("State") == Orders.PAID) {
                bought++;
            }
        }
        JSONObject view = new JSONObject(true);
        view.put("Id", pack.getString("Id"));
        view.put("Name", pack.getString("Name"));
        view.put("Detail", pack.getString("Detail"));
        view.put("Money", Orders.yuan(pack.getIntValue("Money")));
        view.put("PackageType", pack.getIntValue("PackageType"));
        view.put("PackageTypeName", type == null ? "" : type.getString("Value"));
        view.put("ValidType", pack.getIntValue("ValidType"));
        view.put("Valid", pack.getIntValue("Valid"));
        view.put("Image", pack.getString("Image"));
        view.put("BuyCount", bought);
        return view;
    }

    private static JSONObject detailView(Store store, JSONObject detail) {
        JSONObject item = store.find("serviceitems", "Id", detail.getString("ItemId"));
        JSONObject view = new JSONObject(true);
        view.put("Id", detail.getString("Id"));
        view.put("PackageId", detail.getString("PackageId"));
        view.put("ItemId", detail.getString("ItemId"));
        view.put("Name", item.getString("Name"));
        view.put("Description", item.getString("Description"));
        view.put("Money", Orders.yuan(detail.getIntValue("Money")));
        view.put("IsNumber", detail.getIntValue("IsNumber"));
        view.put("Number", detail.getIntValue("Number"));
        view.put("OrderNumber", store.list("packagedetails").indexOf(detail) + 1);
        return view;
    }

    private static boolean expired(JSONObject order) {
        String end = order.getString("EndTime");
        return end != null && !end.isEmpty() && end.compareTo(Store.now()) < 0;
    }

    private static boolean done(JSONObject detail) {
        return detail.getIntValue("IsNumber") == 1 && detail.getIntValue("UsedNumber") >= detail.getIntValue("Number");
    }

    /** 待支付 (unpaid), 已过期 (past its end), 已完成 (every line limited and used up) or 未完成. */
    private static String stateOf(JSONObject order) {
        if (order.getIntValue("State") != Orders.PAID) {
            return "待支付";
        } else if (expired(order)) {
            return "已过期";
        }
        for (Object detail : order.getJSONArray("Details")) {
            if (!done((JSONObject) detail)) {
                return "未完成";
            }
        }
        return "已完成";
    }

    private static JSONObject orderView(Store store, JSONObject order) {
        JSONObject pack = store.find("servicepackages", "Id", order.getString("PackageId"));
        JSONObject servicePackage = new JSONObject(true);
        servicePackage.put("Name", pack.getString("Name"));
        servicePackage.put("Money", Orders.yuan(order.getIntValue("Amount")));
        servicePackage.put("Detail", pack.getString("Detail"));
        servicePackage.put("StateStr", stateOf(order));
        servicePackage.put("Image", pack.getString("Image"));
        JSONObject patient = store.find("patients", "PatientId", order.getString("PatientId"));
        JSONObject person = new JSONObject(true);
        for (String field : new String[]{"PatientHeadImage", "TrueName", "Sex", "Age", "Phone", "Address"}) {
            person.put(field, patient == null ? null : patient.get(field));
        }
        JSONArray details = new JSONArray();
        for (Object one : order.getJSONArray("Details")) {
            JSONObject detail = (JSONObject) one;
            JSONObject row = new JSONObject(true);
            row.put("Id", detail.getString("Id"));
            row.put("Name", detail.getString("Name"));
            row.put("Description", detail.getString("Description"));
            row.put("UserdNumber", "已核销" + detail.getIntValue("UsedNumber") + "次");
            row.put("NumberStr", detail.getIntValue("IsNumber") == 1 ? "共" + detail.getIntValue("Number") + "次" : "不限次数");
            row.put("State", done(detail) ? "已完成" : "未完成");
            details.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("Id", order.getString("Id"));
        data.put("ServicePackage", servicePackage);
        data.put("Patient", person);
        data.put("Details", details);
        return data;
    }
}
