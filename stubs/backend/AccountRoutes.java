// Part of the back-end stand-in (see Backend): the signed-in user's own routes.
package backend;

import com.alibaba.fastjson.JSONObject;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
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
