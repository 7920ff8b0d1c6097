// Part of the back-end stand-in (see Backend): the face-pay device and the self-checkout screen.
// Kind "faceauths": AuthInfo, RawData, UserId, StoreId, CreateTime (one per face-pay session the
// device asks for). Kind "wxpayaccounts" (seed): a merchant's WeChat Pay AppId, MchId, SubMchId.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.UUID;

final class FacePayRoutes {
    private FacePayRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        backend.route("/wx/getwxpayfaceauthinfos", req -> {
            JSONObject user = Orders.user(store, req);
            String authInfo = authInfo(store, user, req.param("RawData"));
            return authInfo == null ? Reply.fail(OrderRoutes.FAIL, "RawData无效") : Reply.ok(authInfo);
        });
        backend.route("/order/wxfacepay", req -> {
            if (req.param("FaceCode").trim().isEmpty() || req.param("OpenId").trim().isEmpty()) {
                return Reply.fail(OrderRoutes.FAIL, "未识别到付款人，请重新刷脸");
            }
            JSONObject order = order(store, req);
            if (order == null) {
                return Reply.fail(OrderRoutes.FAIL, "订单不存在");
            }
            if (order.getIntValue("OrderStatu") == Orders.PAID) {
                return Reply.fail(OrderRoutes.FAIL, "订单已支付，请勿重复支付");
            }
            // The order is marked paid as soon as FaceCode and OpenId are non-blank; no charge is
            // made through WeChat Pay, and FaceCode is never checked against it.
            Orders.pay(order, Orders.WECHAT);
            order.put("OpenId", req.param("OpenId").trim());
            return Reply.ok(order.getString("OrderNo"));
        });
        backend.route("/product/getproductbybarcode", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject product = product(store, user, "BarCode", req.param("barcode").trim());
            if (product == null) {
                return Reply.fail(Reply.NO_DATA, "未找到该商品");
            }
            JSONObject data = new JSONObject(true);
            data.putAll(product);
            data.put("OutPrice", product.getIntValue("OutPrice"));
            return Reply.ok(data);
        });
        backend.route("/order/productorder", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            JSONArray lines = body.getJSONArray("Details");
            if (lines == null || lines.isEmpty()) {
                return Reply.fail(OrderRoutes.FAIL, "请先添加商品");
            }
            JSONArray details = new JSONArray();
            int total = 0;
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject product = product(store, user, "ProductId", line.getString("ProductId"));
                if (product == null) {
                    return Reply.fail(OrderRoutes.FAIL, "商品不存在");
                }
                int number = whole(line.getString("Number"));
                if (number <= 0) {
                    return Reply.fail(OrderRoutes.FAIL, "商品数量有误");
                }
                int amount = number * product.getIntValue("OutPrice");
                JSONObject detail = new JSONObject(true);
                detail.put("ProductId", product.getString("ProductId"));
                detail.put("Name", product.getString("Name"));
                detail.put("Number", number);
                detail.put("Amount", amount);
                details.add(detail);
                total += amount;
            }
            if (whole(body.getString("TotalAmount")) != total) {
                return Reply.fail(OrderRoutes.FAIL, "订单金额有误");
            }
            JSONObject order = Orders.create(store, user, "1", total, details, "");
            return Reply.ok(payData(store, user, order));
        });
        backend.route("/order/productorderpay", req -> {
            JSONObject order = order(store, req);
            if (order == null) {
                return Reply.fail(OrderRoutes.FAIL, "订单不存在");
            }
            if (order.getIntValue("OrderStatu") == Orders.PAID) {
                return Reply.fail(OrderRoutes.FAIL, "订单已支付，请勿重复支付");
            }
            int wallet = OrderRoutes.wallet(req.param("PayCode").trim());
            if (wallet < 0) {
                return Reply.fail(OrderRoutes.FAIL, "付款码无效，请扫描微信或支付宝付款码");
            }
            if (order.getIntValue("TotalAmount") >= OrderRoutes.PASSWORD_FEN) {
                // as /order/v2/orderpay: the customer enters the password while the screen polls
                // /order/getorderinfo, which pays the order from the "pendingpays" record
                OrderRoutes.awaitPassword(store, order, wallet);
                JSONObject reply = Reply.fail(OrderRoutes.PENDING, "等待用户输入支付密码");
                JSONObject data = new JSONObject(true);
                data.put("OrderNo", order.getString("OrderNo"));
                reply.put("Data", data);
                return reply;
            }
            // The order is marked paid once the payment code's digits name a wallet; no charge is
            // made with WeChat Pay or Alipay for that code.
            Orders.pay(order, wallet);
            return Reply.ok(order.getString("OrderNo"));
        });
    }

    /** A new authinfo for the device's rawdata (base64 of its session data), or null if invalid. */
    private static String authInfo(Store store, JSONObject user, String rawData) {
        try {
            if (rawData.trim().isEmpty() || Base64.getDecoder().decode(rawData.trim()).length == 0) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        JSONObject auth = new JSONObject(true);
        // The authinfo is a random hex string made here, and rawdata is only checked to be
        // non-empty base64; WeChat Pay's face-pay service, which issues the authinfo a real device
        // uses, is never asked.
        auth.put("AuthInfo", UUID.randomUUID().toString().replace("-", ""));
        auth.put("RawData", rawData.trim());
        auth.put("UserId", user.getString("UserId"));
        auth.put("StoreId", user.getString("StoreId"));
        auth.put("CreateTime", Store.now());
        store.list("faceauths").add(auth);
        return auth.getString("AuthInfo");
    }

    /** The order's number and the merchant's WeChat Pay account, as the payment SDK needs them. */
    private static JSONObject payData(Store store, JSONObject user, JSONObject order) {
        JSONObject account = store.find("wxpayaccounts", "MerchantId", user.getString("MerchantId"));
        JSONObject data = new JSONObject(true);
        data.put("OrderNo", order.getString("OrderNo"));
        data.put("AppId", account == null ? "" : account.getString("AppId"));
        data.put("MchId", account == null ? "" : account.getString("MchId"));
        data.put("SubMchId", account == null ? "" : account.getString("SubMchId"));
        data.put("StoreId", order.getString("StoreId"));
        data.put("TotalFee", order.getIntValue("TotalAmount"));
        return data;
    }

    /** The user's merchant's product whose field has the value, or null. */
    private static JSONObject product(Store store, JSONObject user, String field, String value) {
        for (JSONObject product : store.list("products")) {
            String merchant = product.getString("MerchantId");
            if (value != null && !value.isEmpty() && value.equals(product.getString(field))
                    && (merchant == null || merchant.equals(user.getString("MerchantId")))) {
                return product;
            }
        }
        return null;
    }

    /** The order the request names (OrderNo), if it is of the user's store; else null. */
    private static JSONObject order(Store store, Backend.Req req) {
        JSONObject order = Orders.find(store, req.param("OrderNo"));
        JSONObject user = Orders.user(store, req);
        return order != null && order.getString("StoreId").equals(user.getString("StoreId")) ? order : null;
    }

    /** A whole number as sent (fen, counts); -1 when it is not one. */
    private static int whole(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
