// Part of the back-end stand-in (see Backend): the cashier's orders, payments and refunds.
//
// The payment rules the stand-in applies, computed from the request and the stored orders:
// - Who sees what: a user sees the orders (and their refunds) of their own store; an order of
//   another store is "订单不存在".
// - Pre-order (/order/v2/preorder): TotalAmount is whole fen, above 0; it stores an unpaid order
//   and answers its number with the merchant's WeChat Pay account (kind "wxpayaccounts").
// - Which wallet a code belongs to (/order/v2/orderpay; the PayType the app sends is not read):
//   WeChat pay codes are 18 digits starting 10–15; Alipay pay codes are 16–24 digits starting
//   25–30; the one-time face_code the WeChat face-pay device hands out (32 hex characters) pays by
//   WeChat. Any other code is refused with a Msg. So is an unknown or already paid order.
// - Pending: a pay-code payment of 1000 yuan or more waits for the customer's password, as the
//   wallets do for large sums: Code 1012, the order stays unpaid (kind "pendingpays" keeps it:
//   OrderNo, PayType, Polls; FacePayRoutes' /order/productorderpay follows the same rule).
//   The customer enters the password while the till polls /order/getorderinfo: the first status
//   query after the 1012 still finds the order unpaid (OrderStatu "0"), the second finds it paid.
// - Refunds (/order/refundorder): only by a user with HasRefundPermission "1", only of a paid
//   order, amount in whole fen above 0 and not above what is left of the paid amount (paid minus
//   refunded so far). A refund is done at once.
// - Today's takings (/order/gettotalcount, type 1): the orders of the user's store paid today,
//   counted, and their paid amounts summed (refunds are not taken off).
// - Lists (/order/getpageorder, /order/getpagerefundorder): newest first, filtered by the
//   parameters sent (an empty one does not filter; dates compare the yyyy-MM-dd day), paged;
//   past the end 1005.
// - Order details: RealAmount is the paid amount less the refunds; ServiceAmount the channel fee
//   on it (Orders.fee: the merchant's rate, kind "feerates"; none: no fee),
//   rounded half up to the fen; the stand-in keeps no coupons (CouponAmount 0).
// - Face pay on the POS (/wx/getwxpayfaceauthinfo): RawData from the device and TotalFee in fen
//   above 0 give a new unpaid order, an authinfo derived from the RawData, and the merchant's
//   WeChat Pay account; /wx/wxfacepay pays that order by WeChat with the face code and openid.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class OrderRoutes {
    static final int FAIL = 1001;
    static final int PENDING = 1012;
    /** Pay-code payments from this many fen wait for the customer's password. */
    static final int PASSWORD_FEN = 100000;
    /** Status queries after a 1012 until the customer has entered the password. */
    static final int POLLS_TO_PAY = 2;

    private OrderRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        backend.route("/order/v2/preorder", req -> {
            JSONObject body = req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
            int fen = wholeFen(body.getString("TotalAmount"));
            if (fen <= 0) {
                return Reply.fail(FAIL, "请输入正确的金额");
            }
            JSONObject user = Orders.user(store, req);
            String orderType = body.getString("OrderType");
            JSONObject order = Orders.create(store, user, orderType == null || orderType.isEmpty() ? "0" : orderType,
                    fen, body.getJSONArray("Details"), body.getString("MemberPhone"));
            JSONObject data = wxAccount(store, user);
            data.put("OrderNo", order.getString("OrderNo"));
            data.put("TotalFee", fen);
            return Reply.ok(data);
        });

        backend.route("/order/v2/orderpay", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject order = visible(store, user, req.param("OrderNo"));
            if (order == null) {
                return Reply.fail(FAIL, "订单不存在");
            }
            if (order.getIntValue("OrderStatu") == Orders.PAID) {
                return Reply.fail(FAIL, "订单已支付，请勿重复支付");
            }
            String code = req.param("PayCode").trim();
            int wallet = wallet(code);
            if (wallet < 0) {
                return Reply.fail(FAIL, "付款码无效，请扫描微信或支付宝付款码");
            }
            if (!isFaceCode(code) && order.getIntValue("TotalAmount") >= PASSWORD_FEN) {
                awaitPassword(store, order, wallet);
                return Reply.fail(PENDING, "等待用户输入支付密码");
            }
            Orders.pay(order, wallet);
            return Reply.ok(order.getString("OrderNo"));
        });

        backend.route("/order/getorderinfo", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject order = visible(store, user, req.param("orderno"));
            if (order == null) {
                return Reply.fail(FAIL, "订单不存在");
            }
            confirmPending(store, order);
            return Reply.ok(orderInfo(store, order));
        });

        backend.route("/order/gettotalcount", req -> {
            if (!"1".equals(req.param("type"))) {
                return Reply.fail(FAIL, "不支持的统计类型");
            }
            JSONObject user = Orders.user(store, req);
            String today = Store.now().substring(0, 10);
            int count = 0;
            int fen = 0;
            for (JSONObject order : store.list("orders")) {
                if (ofStore(order, user) && order.getIntValue("OrderStatu") == Orders.PAID
                        && order.getString("PayTime").startsWith(today)) {
                    count++;
                    fen += order.getIntValue("TotalAmount");
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("OrderCount", count);
            data.put("AmountCount", Orders.yuan(fen).toPlainString());
            return Reply.ok(data);
        });

        backend.route("/order/getpageorder", req -> {
            JSONObject user = Orders.user(store, req);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : newestFirst(store.list("orders"))) {
                String day = day(order.getString("PayTime").isEmpty() ? order.getString("CreateTime") : order.getString("PayTime"));
                if (ofStore(order, user) && matches(req.param("orderstatu"), order.getString("OrderStatu"))
                        && matches(req.param("paytype"), order.getString("PayType"))
                        && within(day, req.param("startdate"), req.param("enddate"))) {
                    found.add(order);
                }
            }
            List<JSONObject> page = Pages.slice(found, req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject order : page) {
                JSONObject row = new JSONObject(true);
                row.put("OrderNo", order.getString("OrderNo"));
                row.put("Amount", Orders.yuan(order.getIntValue("TotalAmount")));
                row.put("PayTime", order.getString("PayTime"));
                row.put("PayType", payTypeName(order));
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        backend.route("/order/getpagerefundorder", req -> {
            JSONObject user = Orders.user(store, req);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject refund : newestFirst(store.list("refunds"))) {
                JSONObject order = Orders.find(store, refund.getString("OrderNo"));
                if (order != null && ofStore(order, user)
                        && matches(req.param("refundStatu"), refund.getString("RefundStatu"))
                        && within(day(refund.getString("RefundSuccessTime")), req.param("starttime"), req.param("endtime"))) {
                    found.add(refund);
                }
            }
            List<JSONObject> page = Pages.slice(found, req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject refund : page) {
                JSONObject row = new JSONObject(true);
                row.put("RefundNo", refund.getString("RefundNo"));
                row.put("RefundSuccessTime", refund.getString("RefundSuccessTime"));
                row.put("ApplyAmount", Orders.yuan(refund.getIntValue("ApplyAmount")));
                row.put("Platform", payTypeName(Orders.find(store, refund.getString("OrderNo"))));
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        backend.route("/order/refundorder", req -> {
            JSONObject user = Orders.user(store, req);
            if (!"1".equals(user.getString("HasRefundPermission"))) {
                return Reply.fail(FAIL, "您没有退款权限");
            }
            JSONObject order = visible(store, user, req.param("orderno"));
            if (order == null && !req.param("tradeno").isEmpty()) {
                order = store.find("orders", "TradeNo", req.param("tradeno"));
                order = order != null && ofStore(order, user) ? order : null;
            }
            if (order == null) {
                return Reply.fail(FAIL, "订单不存在");
            }
            if (order.getIntValue("OrderStatu") != Orders.PAID) {
                return Reply.fail(FAIL, "订单未支付，不能退款");
            }
            int fen = wholeFen(req.param("amount"));
            if (fen <= 0) {
                return Reply.fail(FAIL, "退款金额错误");
            }
            int left = order.getIntValue("TotalAmount") - order.getIntValue("RefundAmount");
            if (fen > left) {
                return Reply.fail(FAIL, "退款金额超过可退金额（可退" + Orders.yuan(left).toPlainString() + "元）");
            }
            return Reply.ok(Orders.refund(store, order, user, fen).getString("RefundNo"));
        });

        backend.route("/order/getrefundorder", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject refund = store.find("refunds", "RefundNo", req.param("refundNo"));
            JSONObject order = refund == null ? null : Orders.find(store, refund.getString("OrderNo"));
            if (order == null || !ofStore(order, user)) {
                return Reply.fail(FAIL, "退款单不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("RefundNo", refund.getString("RefundNo"));
            data.put("OrderNo", order.getString("OrderNo"));
            data.put("TradeNo", order.getString("TradeNo"));
            data.put("Amount", Orders.yuan(order.getIntValue("TotalAmount")));
            data.put("ApplyAmount", Orders.yuan(refund.getIntValue("ApplyAmount")));
            data.put("RefundSuccessTime", refund.getString("RefundSuccessTime"));
            data.put("Platform", payTypeName(order));
            names(store, order, data);
            JSONObject refunder = store.find("users", "UserId", refund.getString("UserId"));
            data.put("Phone", refunder == null ? "" : refunder.getString("Phone"));
            data.put("TrueName", refunder == null ? "" : refunder.getString("TrueName"));
            return Reply.ok(data);
        });

        backend.route("/wx/getwxpayfaceauthinfo", req -> {
            String rawData = req.param("RawData").trim();
            if (rawData.isEmpty() || "null".equals(rawData)) {
                return Reply.fail(FAIL, "刷脸设备未就绪，请稍后再试");
            }
            int fen = wholeFen(req.param("TotalFee"));
            if (fen <= 0) {
                return Reply.fail(FAIL, "请输入正确的金额");
            }
            JSONObject user = Orders.user(store, req);
            JSONObject order = Orders.create(store, user, "0", fen, null, "");
            JSONObject data = wxAccount(store, user);
            data.put("OutTradeNo", order.getString("OrderNo"));
            data.put("AuthInfo", UUID.nameUUIDFromBytes(rawData.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            data.put("TotalFee", fen);
            return Reply.ok(data);
        });

        backend.route("/wx/wxfacepay", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject order = visible(store, user, req.param("OrderNo"));
            if (order == null) {
                return Reply.fail(FAIL, "订单不存在");
            }
            if (order.getIntValue("OrderStatu") == Orders.PAID) {
                return Reply.fail(FAIL, "订单已支付，请勿重复支付");
            }
            if (req.param("FaceCode").trim().isEmpty() || req.param("OpenId").trim().isEmpty()) {
                return Reply.fail(FAIL, "刷脸信息不完整，请重新刷脸");
            }
            Orders.pay(order, Orders.WECHAT);
            return Reply.ok(order.getString("OrderNo"));
        });
    }

    /** The wallet a pay code belongs to (Orders.WECHAT / ALIPAY), or -1 when it is none's. */
    static int wallet(String code) {
        if (code.matches("1[0-5]\\d{16}") || isFaceCode(code)) {
            return Orders.WECHAT;
        }
        if (code.matches("(2[5-9]|30)\\d{14,22}")) {
            return Orders.ALIPAY;
        }
        return -1;
    }

    private static boolean isFaceCode(String code) {
        return code.matches("[0-9a-f]{32}");
    }

    /** A pending payment counts this status query; once the customer is done the order is paid. */
    private static void confirmPending(Store store, JSONObject order) {
        JSONObject pending = store.find("pendingpays", "OrderNo", order.getString("OrderNo"));
        if (pending == null) {
            return;
        }
        int polls = pending.getIntValue("Polls") + 1;
        pending.put("Polls", polls);
        if (polls >= POLLS_TO_PAY) {
            store.list("pendingpays").remove(pending);
            Orders.pay(order, pending.getIntValue("PayType"));
        }
    }

    /** Keeps a pay-code payment waiting for the customer's password, until /order/getorderinfo pays it. */
    static void awaitPassword(Store store, JSONObject order, int wallet) {
        JSONObject pending = store.find("pendingpays", "OrderNo", order.getString("OrderNo"));
        if (pending == null) {
            pending = new JSONObject(true);
            pending.put("OrderNo", order.getString("OrderNo"));
            store.list("pendingpays").add(pending);
        }
        pending.put("PayType", wallet);
        pending.put("Polls", 0);
    }

    /** One order as /order/getorderinfo answers it (OrderInfoBean, PayBean). */
    private static JSONObject orderInfo(Store store, JSONObject order) {
        int total = order.getIntValue("TotalAmount");
        int real = Orders.real(order);
        JSONObject data = new JSONObject(true);
        data.put("OrderNo", order.getString("OrderNo"));
        data.put("TradeNo", order.getString("TradeNo"));
        data.put("OrderStatu", order.getString("OrderStatu"));
        data.put("Amount", Orders.yuan(total));
        data.put("RealAmount", Orders.yuan(real));
        data.put("ServiceAmount", Orders.yuan(Orders.fee(store, order)));
        data.put("CouponAmount", Orders.yuan(0));
        data.put("CouponCount", "0");
        data.put("PayTime", order.getString("PayTime"));
        data.put("PayType", payTypeName(order));
        names(store, order, data);
        JSONObject cashier = store.find("users", "UserId", order.getString("UserId"));
        data.put("Phone", cashier == null ? "" : cashier.getString("Phone"));
        data.put("Name", cashier == null ? "" : cashier.getString("TrueName"));
        JSONArray details = new JSONArray();
        JSONArray lines = order.getJSONArray("Details");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject detail = new JSONObject(true);
            detail.put("Name", line.getString("Name"));
            detail.put("Number", line.getIntValue("Number"));
            detail.put("Amount", Orders.yuan(line.getIntValue("Amount")));
            details.add(detail);
        }
        data.put("Details", details);
        return data;
    }

    /** Puts the order's MerchantName and StoreName. */
    private static void names(Store store, JSONObject order, JSONObject data) {
        JSONObject merchant = store.find("merchants", "MerchantId", order.getString("MerchantId"));
        JSONObject shop = store.find("stores", "StoreId", order.getString("StoreId"));
        data.put("MerchantName", merchant == null ? "" : merchant.getString("MerchantName"));
        data.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
    }

    /** The merchant's WeChat Pay account as the face-pay SDK wants it: AppId, MchId, SubMchId, StoreId. */
    private static JSONObject wxAccount(Store store, JSONObject user) {
        JSONObject account = store.find("wxpayaccounts", "MerchantId", user.getString("MerchantId"));
        JSONObject data = new JSONObject(true);
        data.put("AppId", account == null ? "" : account.getString("AppId"));
        data.put("MchId", account == null ? "" : account.getString("MchId"));
        data.put("SubMchId", account == null ? "" : account.getString("SubMchId"));
        data.put("StoreId", user.getString("StoreId"));
        return data;
    }

    /** The order with this number if the user may see it (their store's), else null. */
    private static JSONObject visible(Store store, JSONObject user, String orderNo) {
        JSONObject order = Orders.find(store, orderNo);
        return order != null && ofStore(order, user) ? order : null;
    }

    private static boolean ofStore(JSONObject order, JSONObject user) {
        return order.getString("StoreId").equals(user.getString("StoreId"));
    }

    /** The wallet's name of a paid order; "" while unpaid. */
    private static String payTypeName(JSONObject order) {
        return order.getIntValue("OrderStatu") == Orders.PAID ? Orders.payTypeName(order.getIntValue("PayType")) : "";
    }

    /** Whole fen as sent ("1250"), or -1 when it is not a whole number. */
    private static int wholeFen(String value) {
        if (value == null || !value.trim().matches("\\d{1,9}")) {
            return -1;
        }
        return Integer.parseInt(value.trim());
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /** The yyyy-MM-dd day of a time or date as given. */
    private static String day(String time) {
        return time == null ? "" : time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** Whether the day (yyyy-MM-dd) lies in [start, end]; an empty bound is open. */
    private static boolean within(String day, String start, String end) {
        return (start.isEmpty() || day.compareTo(day(start)) >= 0) && (end.isEmpty() || day.compareTo(day(end)) <= 0);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> reversed = new ArrayList<>(records);
        Collections.reverse(reversed);
        return reversed;
    }
}
