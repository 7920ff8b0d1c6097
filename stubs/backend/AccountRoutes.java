// Part of the back-end stand-in (see Backend): the signed-in user's own routes.
package backend;

import com.alibaba.fastjson.JSONObject;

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
            String version = "";
            for (JSONObject release : store.list("versions")) {
                if (release.getString("Version").compareTo(version) > 0) {
                    version = release.getString("Version");
                }
            }
            data.put("Version", version);
            return Reply.ok(data);
        });
        backend.route("/sys/getnewversion", req -> {
            for (JSONObject release : store.list("versions")) {
                if (release.getString("AppType").equals(req.param("apptype"))
                        && release.getString("Platform").equals(req.param("platform"))) {
                    JSONObject data = new JSONObject(true);
                    data.put("Version", release.getString("Version"));
                    data.put("DownUrl", backend.url() + release.getString("DownPath"));
                    data.put("Description", release.getString("Description"));
                    return Reply.ok(data);
                }
            }
            return Reply.fail(Reply.NO_DATA, "暂无版本信息");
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
}
