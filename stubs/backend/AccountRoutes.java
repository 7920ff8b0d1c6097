// Part of the back-end stand-in (see Backend): the signed-in user's own routes.
// Kinds: "users" (login, password, Alipay account), "versions" {AppType, Platform, Version, DownPath,
// Description} (each release's file is served at its DownPath), "signinfos" {MerchantId, Type,
// AlipayRate, WxRate, AlipayTime, WxTime, Descriptions}, "feedbacks"; the fan counts are counted
// over "members".
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        backend.route("/user/login", req -> {
            JSONObject user = store.find("users", "Phone", req.param("phone"));
            if (user == null || !user.getString("Password").equals(req.param("password"))) {
                return Reply.fail(1001, "账号或密码错误");
            }
            user.put("Token", UUID.randomUUID().toString().replace("-", ""));
            JSONObject merchant = store.find("merchants", "MerchantId", user.getString("MerchantId"));
            JSONObject shop = store.find("stores", "StoreId", user.getString("StoreId"));
            JSONObject data = new JSONObject(true);
            for (String field : new String[]{"Token", "TrueName", "Phone", "Role", "HasRefundPermission",
                    "AlipayName", "AlipayNumber", "UserType"}) {
                data.put(field, user.getString(field));
            }
            data.put("ImageUrl", user.getString("UserImage"));
            data.put("MerchantName", merchant.getString("MerchantName"));
            data.put("ContactPhone", merchant.getString("ContactPhone"));
            data.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
            JSONObject newest = newest(store, null, null);
            data.put("Version", newest == null ? "" : newest.getString("Version"));
            return Reply.ok(data);
        });
        backend.route("/sys/getnewversion", req -> {
            JSONObject release = newest(store, req.param("apptype"), req.param("platform"));
            if (release == null) {
                return Reply.fail(Reply.NO_DATA, "暂无版本信息");
            }
            JSONObject data = new JSONObject(true);
            data.put("Version", release.getString("Version"));
            data.put("DownUrl", backend.url() + release.getString("DownPath"));
            data.put("Description", release.getString("Description"));
            return Reply.ok(data);
        });
        // The update library's own JSON format (the app's later-days check asks it on GitHub's raw
        // host): the newest release of any app type against the "version" the library sends.
        backend.route("/WVector/AppUpdateDemo/master/json/json.txt", req -> {
            JSONObject release = newest(store, null, null);
            JSONObject data = new JSONObject(true);
            boolean newer = release != null && compareVersions(release.getString("Version"), req.param("version")) > 0;
            data.put("update", newer ? "Yes" : "No");
            if (release != null) {
                data.put("new_version", release.getString("Version"));
                data.put("apk_file_url", backend.url() + release.getString("DownPath"));
                data.put("update_log", release.getString("Description"));
            }
            data.put("constraint", false);
            return data;
        });
        backend.route("/user/getpersoninfo", req -> {
            // fans: the members of the signed-in user's merchant; yesterday's: those who joined then
            JSONObject user = Orders.user(store, req);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            int fans = 0;
            int yesterdays = 0;
            for (JSONObject member : store.list("members")) {
                if (user.getString("MerchantId").equals(merchantOf(store, member))) {
                    fans++;
                    String joined = member.getString("StartTime");
                    if (joined != null && joined.startsWith(yesterday)) {
                        yesterdays++;
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("FansCount", fans);
            data.put("YesterdayFansCount", yesterdays);
            return Reply.ok(data);
        });
        backend.route("/merchant/getsigninfo", req -> {
            JSONObject user = Orders.user(store, req);
            for (JSONObject sign : store.list("signinfos")) {
                if (sign.getString("MerchantId").equals(user.getString("MerchantId"))
                        && sign.getString("Type").equals(req.param("type"))) {
                    JSONObject data = new JSONObject(true);
                    for (String field : new String[]{"AlipayRate", "WxRate", "AlipayTime", "WxTime"}) {
                        data.put(field, sign.getString(field));
                    }
                    data.put("Descriptions", sign.getJSONArray("Descriptions"));
                    return Reply.ok(data);
                }
            }
            return Reply.fail(Reply.NO_DATA, "暂无签约信息");
        });
        backend.route("/merchant/UpdateAlipayInfo", req -> {
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            String number = body.getString("AlipayNumber") == null ? "" : body.getString("AlipayNumber").trim();
            String name = body.getString("AlipayName") == null ? "" : body.getString("AlipayName").trim();
            if (number.isEmpty() || name.isEmpty()) {
                return Reply.fail(1001, "支付宝账号和姓名不能为空");
            }
            JSONObject user = Orders.user(store, req);
            user.put("AlipayNumber", number);
            user.put("AlipayName", name);
            return Reply.ok(null);
        });
        backend.route("/user/updatepassword", req -> {
            JSONObject user = Orders.user(store, req);
            if (!user.getString("Password").equals(req.param("oldpassword"))) {
                return Reply.fail(1001, "原密码错误");
            }
            if (!req.param("newpassword").matches("[A-Za-z0-9_]{6,16}")) {
                return Reply.fail(1001, "新密码须为6-16位字母、数字或下划线");
            }
            user.put("Password", req.param("newpassword"));
            return Reply.ok(null);
        });
        backend.route("/feedback/addfeedback", req -> {
            String description = req.param("Description").trim();
            if (description.isEmpty()) {
                return Reply.fail(1001, "反馈内容不能为空");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("Description", description);
            JSONObject user = store.find("users", "Token", req.token);
            feedback.put("UserId", user == null ? "" : user.getString("UserId"));
            feedback.put("CreateTime", Store.now());
            return Reply.ok(store.add("feedbacks", "FeedbackId", feedback));
        });
    }

    /** The file of the release whose DownPath is this path (a placeholder naming it), or null. */
    static byte[] release(Store store, String path) {
        JSONObject release = store.find("versions", "DownPath", path);
        return release == null ? null : ("placeholder apk: app type " + release.getString("AppType")
                + ", version " + release.getString("Version")).getBytes(StandardCharsets.UTF_8);
    }

    /** The newest release (by version number) of the app type and platform; null for "any". */
    private static JSONObject newest(Store store, String appType, String platform) {
        JSONObject newest = null;
        for (JSONObject release : store.list("versions")) {
            if ((appType == null || release.getString("AppType").equals(appType))
                    && (platform == null || release.getString("Platform").equals(platform))
                    && (newest == null || compareVersions(release.getString("Version"), newest.getString("Version")) > 0)) {
                newest = release;
            }
        }
        return newest;
    }

    /** Compares dotted version numbers part by part ("1.10" after "1.9"); a missing part is 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The merchant a record belongs to: its own MerchantId, else that of its store. */
    private static String merchantOf(Store store, JSONObject record) {
        if (record.getString("MerchantId") != null) {
            return record.getString("MerchantId");
        }
        JSONObject shop = store.find("stores", "StoreId", record.getString("StoreId"));
        return shop == null ? null : shop.getString("MerchantId");
    }
}
