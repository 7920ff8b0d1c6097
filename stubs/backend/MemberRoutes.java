// Part of the back-end stand-in (see Backend): members, levels and points rules.
// Kinds: "memberlevels" {LevelId, Name, IsDefault "1"/"0", Discount (9 = 10% off), UpgradeType 0 none
// / 1 points / 2 spending / 3 top-up, UpgradeNumber, CreateTime}; "members" {MemberId, Name, Phone,
// LevelId, Sex "1"/"2", BirthDay, StoreId, StartTime}; "baserules" (one) {RuleId, PointType "0" per
// amount / "2" minimum spend, Money, MinMoney, IsPointInt, IsNonCodePoint}; "pointrules" {RuleId,
// MultipleType, Multiple, CycleWeek, CycleDay, CycleMoney, Levels [LevelId…], StartTime, Endtime}:
// MultipleType 0–2 are the multiple-points rules of the three sections, 3 (weekday) / 4 (day of
// the month) / 5 (spend at least) the one periodic rule. A member's spending, points and statement
// lines are computed from the paid orders that carry the member's phone.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

final class MemberRoutes {
    private static final String LEVELS = "memberlevels";
    private static final String MEMBERS = "members";
    private static final String BASE_RULES = "baserules";
    private static final String RULES = "pointrules";
    private static final String[] UPGRADE_NAMES = {"积分", "消费金额", "充值金额"};

    private MemberRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        // ---- levels
        backend.route("/memberlevel/gets", req -> {
            return Reply.ok(new ArrayList<>(store.list(LEVELS)));
        });
        backend.route("/memberlevel/get", req -> {
            JSONObject level = store.find(LEVELS, "LevelId", req.param("levelId"));
            return level == null ? Reply.fail(1001, "会员等级不存在") : Reply.ok(level);
        });
        backend.route("/memberlevel/edit", req -> {
            String levelId = req.param("levelId").isEmpty() ? req.param("LevelId") : req.param("levelId");
            JSONObject level = null;
            if (!levelId.isEmpty()) {
                level = store.find(LEVELS, "LevelId", levelId);
                if (level == null) {
                    return Reply.fail(1001, "会员等级不存在");
                }
            }
            String name = req.param("Name").trim();
            if (name.isEmpty()) {
                return Reply.fail(1001, "等级名称不能为空");
            }
            for (JSONObject other : store.list(LEVELS)) {
                if (other != level && name.equals(other.getString("Name"))) {
                    return Reply.fail(1001, "等级名称已存在");
                }
            }
            BigDecimal discount = number(req.param("Discount"));
            if (discount == null || discount.signum() <= 0 || discount.compareTo(BigDecimal.TEN) > 0) {
                return Reply.fail(1001, "会员折扣应在0到10之间");
            }
            int upgradeType = intOr(req.param("UpgradeType"), -1);
            if (upgradeType < 0 || upgradeType > 3) {
                return Reply.fail(1001, "请选择升级方式");
            }
            BigDecimal upgradeNumber = BigDecimal.ZERO;
            if (upgradeType > 0) {
                upgradeNumber = number(req.param("UpgradeNumber"));
                if (upgradeNumber == null || upgradeNumber.signum() <= 0) {
                    return Reply.fail(1001, "累积" + UPGRADE_NAMES[upgradeType - 1] + "须大于0");
                }
            }
            boolean isDefault = "1".equals(req.param("IsDefault"));
            if (isDefault) {
                for (JSONObject other : store.list(LEVELS)) {
                    other.put("IsDefault", "0");
                }
            }
            if (level == null) {
                level = new JSONObject(true);
                level.put("CreateTime", Store.now());
                store.add(LEVELS, "LevelId", level);
            }
            level.put("Name", name);
            level.put("IsDefault", isDefault ? "1" : "0");
            level.put("Discount", discount);
            level.put("UpgradeType", upgradeType);
            level.put("UpgradeNumber", upgradeNumber);
            return Reply.ok(level.getString("LevelId"));
        });

        // ---- members
        backend.route("/member/getpage", req -> {
            List<JSONObject> all = new ArrayList<>(store.list(MEMBERS));
            Collections.reverse(all);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : Pages.slice(all, req.param("pageindex"), req.param("pagesize"))) {
                rows.add(memberRow(store, member));
            }
            if (rows.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            return Reply.ok(Pages.paged(rows, all, req.param("pageindex"), req.param("pagesize")));
        });
        backend.route("/member/edit", req -> {
            JSONObject member = null;
            if (!req.param("MemberId").isEmpty()) {
                member = store.find(MEMBERS, "MemberId", req.param("MemberId"));
                if (member == null) {
                    return Reply.fail(1001, "会员不存在");
                }
            }
            String name = req.param("Name").trim();
            String phone = req.param("Phone").trim();
            if (name.isEmpty()) {
                return Reply.fail(1001, "会员姓名不能为空");
            }
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail(1001, "手机号格式不正确");
            }
            JSONObject holder = store.find(MEMBERS, "Phone", phone);
            if (holder != null && holder != member) {
                return Reply.fail(1001, "该手机号已是会员");
            }
            String sex = req.param("Sex");
            if (!"1".equals(sex) && !"2".equals(sex)) {
                return Reply.fail(1001, "请选择会员性别");
            }
            String birthDay = req.param("BirthDay").trim();
            if (!birthDay.isEmpty() && day(birthDay) == null) {
                return Reply.fail(1001, "生日格式不正确");
            }
            String levelId = req.param("LevelId");
            if (levelId.isEmpty()) {
                JSONObject level = store.find(LEVELS, "IsDefault", "1");
                levelId = level != null ? level.getString("LevelId")
                        : member != null ? member.getString("LevelId") : "";
            } else if (store.find(LEVELS, "LevelId", levelId) == null) {
                return Reply.fail(1001, "会员等级不存在");
            }
            if (member == null) {
                member = new JSONObject(true);
                member.put("StoreId", Orders.user(store, req).getString("StoreId"));
                member.put("StartTime", Store.now());
                store.add(MEMBERS, "MemberId", member);
            }
            member.put("Name", name);
            member.put("Phone", phone);
            member.put("LevelId", levelId);
            member.put("Sex", sex);
            member.put("BirthDay", birthDay);
            return Reply.ok(member.getString("MemberId"));
        });
        backend.route("/memberstatement/getpage", req -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject order : store.list("orders")) {
                JSONObject member = store.find(MEMBERS, "Phone", order.getString("MemberPhone"));
                if (member == null || order.getIntValue("OrderStatu") != Orders.PAID) {
                    continue;
                }
                JSONObject line = new JSONObject(true);
                line.put("Name", member.getString("Name"));
                line.put("Phone", member.getString("Phone"));
                line.put("Description", "消费 " + order.getString("OrderNo")
                        + (order.getIntValue("RefundAmount") > 0
                        ? "（退款¥" + Orders.yuan(order.getIntValue("RefundAmount")) + "）" : ""));
                line.put("Amount", Orders.yuan(net(order)));
                line.put("Integral", points(store, order, member));
                line.put("CreateTime", order.getString("PayTime"));
                all.add(line);
            }
            Collections.reverse(all);
            all.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
            List<JSONObject> rows = Pages.slice(all, req.param("pageindex"), req.param("pagesize"));
            if (rows.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            return Reply.ok(Pages.paged(rows, all, req.param("pageindex"), req.param("pagesize")));
        });

        // ---- points rules
        backend.route("/memberpointrule/getindex", req -> {
            JSONObject data = new JSONObject(true);
            data.put("BaseRule", store.list(BASE_RULES).isEmpty() ? null : store.list(BASE_RULES).get(0));
            JSONObject cycle = cycleRule(store);
            data.put("CycleRules", cycle == null ? null : rule(store, cycle));
            return Reply.ok(data);
        });
        backend.route("/memberpointrule/editbaserule", req -> {
            JSONObject rule = store.find(BASE_RULES, "RuleId", req.param("RuleId"));
            if (rule == null) {
                return Reply.fail(1001, "积分规则不存在");
            }
            String pointType = req.param("PointType");
            if ("0".equals(pointType)) {
                BigDecimal money = number(req.param("Money"));
                if (money == null || money.signum() <= 0) {
                    return Reply.fail(1001, "消费金额须大于0");
                }
                rule.put("Money", money);
                rule.put("IsPointInt", "1".equals(req.param("IsPointInt")) ? 1 : 0);
                rule.put("IsNonCodePoint", "1".equals(req.param("IsNonCodePoint")) ? 1 : 0);
            } else if ("2".equals(pointType)) {
                BigDecimal minMoney = number(req.param("MinMoney"));
                if (minMoney == null || minMoney.signum() < 0) {
                    return Reply.fail(1001, "最低消费金额格式不正确");
                }
                rule.put("MinMoney", minMoney);
            } else {
                return Reply.fail(1001, "积分方式不正确");
            }
            rule.put("PointType", pointType);
            return Reply.ok(rule.getString("RuleId"));
        });
        backend.route("/memberpointrule/editmultiplerule", req -> {
            // The multiple-points screens post the rule as JSON, the periodic screen as a form.
            JSONObject in = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject(true);
            if (!(req.json instanceof JSONObject)) {
                in.putAll(req.params);
            }
            return editRule(store, in);
        });
        backend.route("/memberpointrule/gets", req -> {
            int count = intOr(req.param("count"), -1);
            List<JSONObject> rules = new ArrayList<>();
            for (JSONObject rule : store.list(RULES)) {
                if (req.param("multipleType").equals(rule.getString("MultipleType"))
                        && (count < 0 || rules.size() < count)) {
                    rules.add(rule(store, rule));
                }
            }
            return Reply.ok(rules);
        });
        backend.route("/memberpointrule/getmultiplerule", req -> {
            JSONObject rule = store.find(RULES, "RuleId", req.param("ruleId"));
            return rule == null ? Reply.fail(1001, "积分规则不存在") : Reply.ok(rule(store, rule));
        });
        backend.route("/memberpointrule/getlevels", req -> {
            JSONObject rule = store.find(RULES, "RuleId", req.param("ruleId"));
            if (!req.param("ruleId").isEmpty() && rule == null) {
                return Reply.fail(1001, "积分规则不存在");
            }
            List<JSONObject> levels = new ArrayList<>();
            for (JSONObject level : store.list(LEVELS)) {
                JSONObject row = new JSONObject(true);
                row.put("LevelId", level.getString("LevelId"));
                row.put("Name", level.getString("Name"));
                row.put("IsSelect", rule != null && rule.getJSONArray("Levels").contains(level.getString("LevelId")) ? 1 : 0);
                levels.add(row);
            }
            return Reply.ok(levels);
        });
        backend.route("/memberpointrule/deleterule", req -> {
            JSONObject rule = store.find(RULES, "RuleId", req.param("ruleId"));
            if (rule == null || rule.getIntValue("MultipleType") > 2) {
                return Reply.fail(1001, "积分规则不存在");
            }
            store.list(RULES).remove(rule);
            return Reply.ok(rule.getString("RuleId"));
        });
    }

    /** Adds or edits a multiple-points rule (MultipleType 0–2) or edits the periodic rule (3–5). */
    private static JSONObject editRule(Store store, JSONObject in) {
        int multipleType = intOr(in.getString("MultipleType"), -1);
        if (multipleType < 0 || multipleType > 5) {
            return Reply.fail(1001, "积分规则类型不正确");
        }
        String ruleId = in.getString("RuleId") == null ? "" : in.getString("RuleId");
        JSONObject rule = null;
        if (multipleType > 2) {
            rule = cycleRule(store);
        } else if (!ruleId.isEmpty()) {
            rule = store.find(RULES, "RuleId", ruleId);
            if (rule == null || rule.getIntValue("MultipleType") > 2) {
                return Reply.fail(1001, "积分规则不存在");
            }
        }
        BigDecimal multiple = number(in.getString("Multiple"));
        if (multiple == null || multiple.signum() <= 0) {
            return Reply.fail(1001, "积分倍数须大于0");
        }
        JSONArray levels = new JSONArray();
        if (multipleType <= 2) {
            JSONArray sent = in.getJSONArray("Levels");
            for (int i = 0; sent != null && i < sent.size(); i++) {
                String levelId = sent.getJSONObject(i).getString("LevelId");
                if (levelId == null || levelId.trim().isEmpty()) {
                    continue;
                }
                if (store.find(LEVELS, "LevelId", levelId.trim()) == null) {
                    return Reply.fail(1001, "会员等级不存在");
                }
                if (!levels.contains(levelId.trim())) {
                    levels.add(levelId.trim());
                }
            }
            if (levels.isEmpty()) {
                return Reply.fail(1001, "请选择适用等级");
            }
        }
        int week = 0;
        int day = 0;
        BigDecimal money = BigDecimal.ZERO;
        if (multipleType == 3) {
            week = intOr(in.getString("CycleWeek"), 0);
            if (week < 1 || week > 7) {
                return Reply.fail(1001, "请选择星期");
            }
        } else if (multipleType == 4) {
            day = intOr(in.getString("CycleDay"), 0);
            if (day < 1 || day > 31) {
                return Reply.fail(1001, "日期应在1到31之间");
            }
        } else if (multipleType == 5) {
            money = number(in.getString("CycleMoney"));
            if (money == null || money.signum() <= 0) {
                return Reply.fail(1001, "消费金额须大于0");
            }
        }
        if (rule == null) {
            rule = new JSONObject(true);
            store.add(RULES, "RuleId", rule);
        }
        rule.put("MultipleType", multipleType);
        rule.put("Multiple", multiple);
        rule.put("CycleWeek", week);
        rule.put("CycleDay", day);
        rule.put("CycleMoney", money);
        rule.put("Levels", levels);
        rule.put("StartTime", in.getString("StartTime"));
        rule.put("Endtime", in.getString("Endtime"));
        return Reply.ok(rule.getString("RuleId"));
    }

    private static JSONObject cycleRule(Store store) {
        for (JSONObject rule : store.list(RULES)) {
            if (rule.getIntValue("MultipleType") > 2) {
                return rule;
            }
        }
        return null;
    }

    /** A rule as the screens read it: its levels with their current names. */
    private static JSONObject rule(Store store, JSONObject rule) {
        JSONObject out = new JSONObject(true);
        out.putAll(rule);
        JSONArray levels = new JSONArray();
        for (Object levelId : rule.getJSONArray("Levels")) {
            JSONObject level = store.find(LEVELS, "LevelId", String.valueOf(levelId));
            if (level != null) {
                JSONObject row = new JSONObject(true);
                row.put("LevelId", level.getString("LevelId"));
                row.put("Name", level.getString("Name"));
                levels.add(row);
            }
        }
        out.put("Levels", levels);
        out.put("LevelIds", String.join(",", rule.getJSONArray("Levels").toJavaList(String.class)));
        return out;
    }

    /** A member with the level and store names, the money spent and the points earned. */
    private static JSONObject memberRow(Store store, JSONObject member) {
        JSONObject row = new JSONObject(true);
        row.putAll(member);
        JSONObject level = store.find(LEVELS, "LevelId", member.getString("LevelId"));
        row.put("LevelName", level == null ? "" : level.getString("Name"));
        JSONObject shop = store.find("stores", "StoreId", member.getString("StoreId"));
        row.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
        int fen = 0;
        BigDecimal points = BigDecimal.ZERO;
        for (JSONObject order : store.list("orders")) {
            if (order.getIntValue("OrderStatu") == Orders.PAID
                    && member.getString("Phone").equals(order.getString("MemberPhone"))) {
                fen += net(order);
                points = points.add(points(store, order, member));
            }
        }
        row.put("Amount", Orders.yuan(fen));
        row.put("Integral", points);
        return row;
    }

    private static int net(JSONObject order) {
        return order.getIntValue("TotalAmount") - order.getIntValue("RefundAmount");
    }

    /**
     * The points one paid order earns the member: by the base rule (per Money yuan one point, an
     * order typed as an amount only when IsNonCodePoint; or, by minimum spend, one point per yuan
     * of an order of at least MinMoney), times the largest multiple of the rules that apply (the
     * multiple-points rules of the member's level, the periodic rule on its weekday, day of the
     * month or spend); whole points only when IsPointInt.
     */
    private static BigDecimal points(Store store, JSONObject order, JSONObject member) {
        if (store.list(BASE_RULES).isEmpty()) {
            return BigDecimal.ZERO;
        }
        JSONObject base = store.list(BASE_RULES).get(0);
        BigDecimal amount = Orders.yuan(net(order));
        BigDecimal points;
        if ("2".equals(base.getString("PointType"))) {
            points = amount.compareTo(base.getBigDecimal("MinMoney")) >= 0 ? amount : BigDecimal.ZERO;
        } else if ("0".equals(order.getString("OrderType")) && base.getIntValue("IsNonCodePoint") == 0) {
            points = BigDecimal.ZERO;
        } else {
            points = amount.divide(base.getBigDecimal("Money"), 2, RoundingMode.DOWN);
        }
        BigDecimal multiple = BigDecimal.ONE;
        Calendar paid = Calendar.getInstance();
        try {
            paid.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("PayTime")));
        } catch (ParseException | NullPointerException e) {
            paid = null;
        }
        for (JSONObject rule : store.list(RULES)) {
            int type = rule.getIntValue("MultipleType");
            boolean applies;
            if (type <= 2) {
                applies = rule.getJSONArray("Levels").contains(member.getString("LevelId"));
            } else if (type == 3) {
                // Calendar counts Sunday as 1; the rules count Monday as 1 and Sunday as 7.
                applies = paid != null && (paid.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 == rule.getIntValue("CycleWeek");
            } else if (type == 4) {
                applies = paid != null && paid.get(Calendar.DAY_OF_MONTH) == rule.getIntValue("CycleDay");
            } else {
                applies = amount.compareTo(rule.getBigDecimal("CycleMoney")) >= 0;
            }
            if (applies && rule.getBigDecimal("Multiple").compareTo(multiple) > 0) {
                multiple = rule.getBigDecimal("Multiple");
            }
        }
        points = points.multiply(multiple);
        if ("0".equals(base.getString("PointType")) && base.getIntValue("IsPointInt") == 1) {
            points = points.setScale(0, RoundingMode.DOWN);
        }
        return points.stripTrailingZeros().scale() < 0 ? points.setScale(0) : points.stripTrailingZeros();
    }

    /** A number as typed, or null. */
    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int intOr(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A date "yyyy-MM-dd", or null when the text is not one. */
    private static java.util.Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
