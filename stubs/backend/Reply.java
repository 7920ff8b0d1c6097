// Part of the back-end stand-in (see Backend): the reply envelope {Code, Msg, Data}.
package backend;

import com.alibaba.fastjson.JSONObject;

public final class Reply {
    public static final int OK = 2000;
    public static final int NO_DATA = 1005;

    private Reply() {
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("Code", OK);
        reply.put("Msg", "成功");
        reply.put("Data", data);
        return reply;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("Code", code);
        reply.put("Msg", msg);
        reply.put("Data", null);
        return reply;
    }
}
