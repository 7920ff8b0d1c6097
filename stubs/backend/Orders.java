// Part of the back-end stand-in (see Backend): the orders and refunds that the cashier screens make
// and the order, transaction and statistics screens read. Amounts are kept in fen (ints) and
// replied in yuan. Records of kind "orders": OrderNo, TradeNo, MerchantId, StoreId, UserId (the
// cashier), OrderType ("0" an amount typed at the till, "1" a cart of products), TotalAmount,
// RefundAmount, Details [{ProductId, Name, Number, Amount}], MemberPhone, OrderStatu (0 unpaid,
// 1 paid), PayType (0 WeChat, 1 Alipay), PayTime, CreateTime. Kind "refunds": RefundNo, OrderNo,
// UserId, ApplyAmount, RefundStatu (1 done), RefundSuccessTime.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Orders {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int WECHAT = 0;
    public static final int ALIPAY = 1;

    private static int sequence;

    private Orders() {
    }

    /** The signed-in user (by the request's token), or the seed's first user when none is. */
    public static JSONObject user(Store store, Backend.Req req) {
        JSONObject user = store.find("users", "Token", req.token);
        return user != null ? user : store.list("users").get(0);
    }

    /** Stores a new unpaid order of the user's store; returns it. */
    public static JSONObject create(Store store, JSONObject user, String orderType, int totalFen,
                                    JSONArray details, String memberPhone) {
        JSONObject order = new JSONObject(true);
        order.put("OrderNo", number());
        order.put("TradeNo", "");
        order.put("MerchantId", user.getString("MerchantId"));
        order.put("StoreId", user.getString("StoreId"));
        order.put("UserId", user.getString("UserId"));
        order.put("OrderType", orderType);
        order.put("TotalAmount", totalFen);
        order.put("RefundAmount", 0);
        order.put("Details", details == null ? new JSONArray() : details);
        order.put("MemberPhone", memberPhone == null ? "" : memberPhone);
        order.put("OrderStatu", UNPAID);
        order.put("PayType", WECHAT);
        order.put("PayTime", "");
        order.put("CreateTime", Store.now());
        store.list("orders").add(order);
        return order;
    }

    /** Marks the order paid through the given wallet. */
    public static void pay(JSONObject order, int payType) {
        order.put("OrderStatu", PAID);
        order.put("PayType", payType);
        order.put("TradeNo", (payType == WECHAT ? "42" : "20") + number());
        order.put("PayTime", Store.now());
    }

    /** Stores a done refund of part of a paid order; returns it. */
    public static JSONObject refund(Store store, JSONObject order, JSONObject user, int fen) {
        order.put("RefundAmount", order.getIntValue("RefundAmount") + fen);
        JSONObject refund = new JSONObject(true);
        refund.put("RefundNo", "R" + number());
        refund.put("OrderNo", order.getString("OrderNo"));
        refund.put("UserId", user.getString("UserId"));
        refund.put("ApplyAmount", fen);
        refund.put("RefundStatu", 1);
        refund.put("RefundSuccessTime", Store.now());
        store.list("refunds").add(refund);
        return refund;
    }

    public static JSONObject find(Store store, String orderNo) {
        return store.find("orders", "OrderNo", orderNo);
    }

    /** What is left of the order's amount after its refunds, in fen. */
    public static int real(JSONObject order) {
        return order.getIntValue("TotalAmount") - order.getIntValue("RefundAmount");
    }

    /**
     * The payment channel's fee on what is left of the order, at its merchant's rate (kind
     * "feerates" {MerchantId, Rate}; none: no fee), in fen rounded half up.
     */
    public static int fee(Store store, JSONObject order) {
        JSONObject rate = store.find("feerates", "MerchantId", order.getString("MerchantId"));
        return rate == null ? 0 : BigDecimal.valueOf(real(order)).multiply(new BigDecimal(rate.getString("Rate")))
                .setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /** A wallet's name as the screens show it. */
    public static String payTypeName(int payType) {
        return payType == WECHAT ? "微信" : "支付宝";
    }

    /** Fen as yuan. */
    public static BigDecimal yuan(int fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    /** Yuan as typed ("12.5") to fen, the fraction of a fen cut. */
    public static int fen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).intValue();
    }

    private static synchronized String number() {
        sequence = (sequence + 1) % 10000;
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", sequence);
    }
}
