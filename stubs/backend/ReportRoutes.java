// Part of the back-end stand-in (see Backend): transactions, statistics, fees and the shift.
//
// What is stored and what is computed here:
// - Every figure is a sum over the orders and refunds of Orders (kinds "orders", "refunds") of the
//   signed-in user's store (StoreId); only paid orders count.
// - Per order: Amount = TotalAmount, RealAmount = TotalAmount - RefundAmount, ServiceAmount = the
//   payment channel's fee, RealAmount x the merchant's rate (kind "feerates" {MerchantId, Rate};
//   a merchant without one pays no fee), rounded half up to the fen, BankAmount = RealAmount -
//   ServiceAmount (what reaches the bank).
// - Daily results (/orderresult/getpage, /order/gettodaytotal) and service-fee results
//   (/orderserviceresult/*) are those per-order figures summed over the orders paid on a day
//   (newest day first). A day's fee result has ResultId "yyyyMMdd" and OrderNo (the settlement
//   number) "SF" + StoreId + that date; it is settled (State 1) once the day is over and not yet
//   settled (State 0) on the day itself.
// - Statistics by cashier (/order/getanalysis*) count an order for its cashier on its pay date,
//   and a refund for the user who made it on its RefundSuccessTime date, in the wallet of its order.
// - Shifts: kind "shifts" {ShiftId, UserId, StartTime, EndTime}, stored by /user/sureoff, which also
//   ends the session (drops the user's Token). A shift runs from the end of the user's last one (or
//   the user's CreateTime) to now and covers what the user took and refunded in it.
// - Cross-border shares (revenue paid to the store out of other merchants' orders, which the
//   stand-in does not hold): kind "sharedetails" {ShareId, StoreId, SenderName, OrderNo, Amount
//   (fen), CreateTime}, stored by whoever sets them up (the app only reads them); share results
//   are the details summed per day of CreateTime.
// - The "type" parameter the app sends (1 for the totals, a timestamp for the shift) is not read.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportRoutes {
    private ReportRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        backend.route("/orderresult/getpage", req -> {
            JSONObject user = Orders.user(store, req);
            List<JSONObject> days = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> day : byPayDay(store, user).entrySet()) {
                JSONObject row = dayRow(day.getKey());
                row.put("MerchantId", user.getString("MerchantId"));
                Sums sums = sums(store, day.getValue());
                row.put("Amount", Orders.yuan(sums.amount).doubleValue());
                row.put("Count", day.getValue().size());
                row.put("BankAmount", Orders.yuan(sums.bank).doubleValue());
                row.put("ServiceAmount", Orders.yuan(sums.fee).doubleValue());
                days.add(row);
            }
            return page(days, req.param("pageindex"), req.param("pagesize"));
        });
        backend.route("/order/gettodaytotal", req -> {
            JSONObject user = Orders.user(store, req);
            List<JSONObject> today = ordersOn(store, user, Store.now().substring(0, 10));
            Sums sums = sums(store, today);
            JSONObject data = new JSONObject(true);
            data.put("OrderCount", today.size());
            data.put("Amounts", Orders.yuan(sums.amount).doubleValue());
            data.put("BankAmounts", Orders.yuan(sums.bank).doubleValue());
            return Reply.ok(data);
        });
        backend.route("/order/getorderpage", req -> {
            String day = day(req.param("year"), req.param("month"), req.param("day"));
            if (day == null) {
                return Reply.fail(1001, "日期有误");
            }
            JSONObject user = Orders.user(store, req);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : ordersOn(store, user, day)) {
                int real = Orders.real(order);
                int fee = Orders.fee(store, order);
                JSONObject row = new JSONObject(true);
                row.put("OrderNo", order.getString("OrderNo"));
                row.put("TradeNo", order.getString("TradeNo"));
                row.put("Amount", Orders.yuan(order.getIntValue("TotalAmount")).doubleValue());
                row.put("RealAmount", Orders.yuan(real).doubleValue());
                row.put("ServiceAmount", Orders.yuan(fee).doubleValue());
                row.put("BankAmount", Orders.yuan(real - fee).doubleValue());
                row.put("OrderStatu", order.getIntValue("OrderStatu"));
                row.put("PayType", order.getIntValue("PayType"));
                row.put("PayTime", order.getString("PayTime"));
                rows.add(row);
            }
            return page(rows, req.param("pageindex"), req.param("pagesize"));
        });

        backend.route("/order/getanalysis", req -> {
            String[] range = range(req);
            if (range == null) {
                return Reply.fail(1001, "日期有误");
            }
            JSONObject user = Orders.user(store, req);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cashier : store.list("users")) {
                if (!cashier.getString("StoreId").equals(user.getString("StoreId"))) {
                    continue;
                }
                Figures figures = figures(store, user, cashier.getString("UserId"), range[0], range[1], true);
                if (figures.orders[2] + figures.refunds[2] == 0) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("UserId", cashier.getString("UserId"));
                row.put("TrueName", cashier.getString("TrueName"));
                figures.put(row, 2, "");
                rows.add(row);
            }
            List<JSONObject> slice = Pages.slice(rows, req.param("pageindex"), req.param("pagesize"));
            return slice.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无数据") : Reply.ok(slice);
        });
        backend.route("/order/gettotalanalysis", req -> {
            String[] range = range(req);
            if (range == null) {
                return Reply.fail(1001, "日期有误");
            }
            JSONObject data = new JSONObject(true);
            figures(store, Orders.user(store, req), null, range[0], range[1], true).put(data, 2, "");
            return Reply.ok(data);
        });
        backend.route("/order/getanalysisdetail", req -> {
            String[] range = range(req);
            if (range == null) {
                return Reply.fail(1001, "日期有误");
            }
            JSONObject user = Orders.user(store, req);
            JSONObject cashier = store.find("users", "UserId", req.param("userid"));
            if (cashier == null || !cashier.getString("StoreId").equals(user.getString("StoreId"))) {
                return Reply.fail(1001, "收银员不存在");
            }
            return Reply.ok(wallets(figures(store, user, cashier.getString("UserId"), range[0], range[1], true)));
        });

        backend.route("/order/getoffcount", req -> {
            JSONObject user = Orders.user(store, req);
            String start = shiftStart(store, user);
            String end = Store.now();
            JSONObject data = wallets(figures(store, user, user.getString("UserId"), start, end, false));
            data.put("StartTime", start);
            data.put("EndTime", end);
            return Reply.ok(data);
        });
        backend.route("/user/sureoff", req -> {
            JSONObject user = store.find("users", "Token", req.token);
            if (user == null) {
                return Reply.fail(1002, "登录已失效，请重新登录");
            }
            JSONObject shift = new JSONObject(true);
            shift.put("UserId", user.getString("UserId"));
            shift.put("StartTime", shiftStart(store, user));
            shift.put("EndTime", Store.now());
            store.add("shifts", "ShiftId", shift);
            user.remove("Token");
            return Reply.ok(shift.getString("EndTime"));
        });

        backend.route("/orderserviceresult/getpage", req -> {
            JSONObject user = Orders.user(store, req);
            List<JSONObject> results = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> day : byPayDay(store, user).entrySet()) {
                results.add(feeResult(store, user, day.getKey(), day.getValue()));
            }
            return page(results, req.param("pageindex"), req.param("pagesize"));
        });
        backend.route("/orderserviceresult/gettotal", req -> {
            String day = day(req.param("year"), req.param("month"), req.param("day"));
            if (day == null) {
                return Reply.fail(1001, "日期有误");
            }
            JSONObject user = Orders.user(store, req);
            List<JSONObject> orders = ordersOn(store, user, day);
            JSONObject data = new JSONObject(true);
            data.put("TodayCount", orders.size());
            data.put("TodayAmount", Orders.yuan(sums(store, orders).fee).doubleValue());
            return Reply.ok(data);
        });
        backend.route("/orderserviceresult/get", req -> {
            String id = req.param("resultid");
            String day = id.length() == 8 ? day(id.substring(0, 4), id.substring(4, 6), id.substring(6)) : null;
            JSONObject user = Orders.user(store, req);
            List<JSONObject> orders = day == null ? new ArrayList<>() : ordersOn(store, user, day);
            if (orders.isEmpty()) {
                return Reply.fail(1001, "结算记录不存在");
            }
            return Reply.ok(feeResult(store, user, day, orders));
        });

        backend.route("/ordershareresult/getpage", req -> {
            // -1 for year, month and day asks for every day
            String only = "-1".equals(req.param("year")) ? null : day(req.param("year"), req.param("month"), req.param("day"));
            if (only == null && !"-1".equals(req.param("year"))) {
                return Reply.fail(1001, "日期有误");
            }
            Map<String, List<JSONObject>> days = new LinkedHashMap<>();
            for (JSONObject share : shares(store, Orders.user(store, req))) {
                String day = share.getString("CreateTime").substring(0, 10);
                if (only == null || only.equals(day)) {
                    days.computeIfAbsent(day, d -> new ArrayList<>()).add(share);
                }
            }
            List<JSONObject> results = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> day : days.entrySet()) {
                JSONObject row = dayRow(day.getKey());
                row.put("ResultId", day.getKey().replace("-", ""));
                row.put("ShareAmount", Orders.yuan(total(day.getValue())).doubleValue());
                row.put("ShareCount", day.getValue().size());
                results.add(row);
            }
            return page(results, req.param("pageindex"), req.param("pagesize"));
        });
        backend.route("/ordershareresult/gettotal", req -> {
            String day = day(req.param("year"), req.param("month"), req.param("day"));
            if (day == null) {
                return Reply.fail(1001, "日期有误");
            }
            List<JSONObject> all = shares(store, Orders.user(store, req));
            List<JSONObject> today = new ArrayList<>();
            for (JSONObject share : all) {
                if (share.getString("CreateTime").startsWith(day)) {
                    today.add(share);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("TodayTotalCount", today.size());
            data.put("TodayTotalAmount", Orders.yuan(total(today)).doubleValue());
            data.put("TotalCount", all.size());
            data.put("TotalAmount", Orders.yuan(total(all)).doubleValue());
            return Reply.ok(data);
        });
        backend.route("/ordersharedetail/getpage", req -> {
            String day = day(req.param("year"), req.param("month"), req.param("day"));
            if (day == null) {
                return Reply.fail(1001, "日期有误");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject share : shares(store, Orders.user(store, req))) {
                if (share.getString("CreateTime").startsWith(day)) {
                    JSONObject row = new JSONObject(true);
                    row.put("OrderNo", share.getString("OrderNo"));
                    row.put("SenderName", share.getString("SenderName"));
                    row.put("Amount", Orders.yuan(share.getIntValue("Amount")).doubleValue());
                    row.put("CreateTime", share.getString("CreateTime"));
                    rows.add(row);
                }
            }
            return page(rows, req.param("pageindex"), req.param("pagesize"));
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

    /** The store's paid orders, newest payment first. */
    private static List<JSONObject> paidOrders(Store store, JSONObject user) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : store.list("orders")) {
            if (order.getIntValue("OrderStatu") == Orders.PAID
                    && user.getString("StoreId").equals(order.getString("StoreId"))) {
                orders.add(order);
            }
        }
        // newest first; of the same second, the later stored first
        Collections.reverse(orders);
        orders.sort(Comparator.comparing((JSONObject order) -> order.getString("PayTime")).reversed());
        return orders;
    }

    /** The store's paid orders grouped by pay day ("yyyy-MM-dd"), newest day first. */
    private static Map<String, List<JSONObject>> byPayDay(Store store, JSONObject user) {
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        for (JSONObject order : paidOrders(store, user)) {
            days.computeIfAbsent(order.getString("PayTime").substring(0, 10), d -> new ArrayList<>()).add(order);
        }
        return days;
    }

    private static List<JSONObject> ordersOn(Store store, JSONObject user, String day) {
        List<JSONObject> orders = byPayDay(store, user).get(day);
        return orders == null ? new ArrayList<>() : orders;
    }

    private static JSONObject dayRow(String day) {
        JSONObject row = new JSONObject(true);
        row.put("Year", Integer.parseInt(day.substring(0, 4)));
        row.put("Month", Integer.parseInt(day.substring(5, 7)));
        row.put("Day", Integer.parseInt(day.substring(8, 10)));
        return row;
    }

    /** The service-fee result of one day's orders. */
    private static JSONObject feeResult(Store store, JSONObject user, String day, List<JSONObject> orders) {
        JSONObject result = dayRow(day);
        String id = day.replace("-", "");
        result.put("ResultId", id);
        result.put("OrderNo", "SF" + user.getString("StoreId") + id);
        result.put("Amount", Orders.yuan(sums(store, orders).fee).doubleValue());
        result.put("State", day.compareTo(Store.now().substring(0, 10)) < 0 ? 1 : 0);
        result.put("ErrorReason", "");
        return result;
    }

    /** Fen sums over orders: taken, fees, to the bank. */
    private static Sums sums(Store store, List<JSONObject> orders) {
        Sums sums = new Sums();
        for (JSONObject order : orders) {
            int fee = Orders.fee(store, order);
            sums.amount += order.getIntValue("TotalAmount");
            sums.fee += fee;
            sums.bank += Orders.real(order) - fee;
        }
        return sums;
    }

    private static final class Sums {
        int amount;
        int fee;
        int bank;
    }

    /**
     * A cashier's (or, with userId null, the whole store's) takings and refunds between two times,
     * per wallet. With days ("yyyy-MM-dd", "" open) both ends are included; with times the start
     * is left out and the end included.
     */
    private static Figures figures(Store store, JSONObject user, String userId, String from, String to, boolean days) {
        Figures figures = new Figures();
        for (JSONObject order : paidOrders(store, user)) {
            if ((userId == null || userId.equals(order.getString("UserId")))
                    && within(order.getString("PayTime"), from, to, days)) {
                figures.add(figures.orders, order.getIntValue("PayType"), order.getIntValue("TotalAmount"));
            }
        }
        for (JSONObject refund : store.list("refunds")) {
            JSONObject order = Orders.find(store, refund.getString("OrderNo"));
            if (order != null && user.getString("StoreId").equals(order.getString("StoreId"))
                    && (userId == null || userId.equals(refund.getString("UserId")))
                    && within(refund.getString("RefundSuccessTime"), from, to, days)) {
                figures.add(figures.refunds, order.getIntValue("PayType"), refund.getIntValue("ApplyAmount"));
            }
        }
        return figures;
    }

    private static boolean within(String time, String from, String to, boolean days) {
        if (days) {
            String day = time.substring(0, 10);
            return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
        }
        return time.compareTo(from) > 0 && time.compareTo(to) <= 0;
    }

    /** Counts and fen per wallet: index 0 WeChat, 1 Alipay, 2 all. */
    private static final class Figures {
        final int[] orders = new int[3];
        final int[] ordersFen = new int[3];
        final int[] refunds = new int[3];
        final int[] refundsFen = new int[3];

        void add(int[] counts, int payType, int fen) {
            int[] amounts = counts == orders ? ordersFen : refundsFen;
            int wallet = payType == Orders.ALIPAY ? 1 : 0;
            counts[wallet]++;
            counts[2]++;
            amounts[wallet] += fen;
            amounts[2] += fen;
        }

        /** Puts one wallet's figures under the names the screens read, prefixed by prefix. */
        void put(JSONObject into, int wallet, String prefix) {
            into.put(prefix + "Amounts", Orders.yuan(ordersFen[wallet]).toPlainString());
            into.put(prefix + "OrderCount", orders[wallet]);
            into.put(prefix + "RefundAmounts", Orders.yuan(refundsFen[wallet]).toPlainString());
            into.put(prefix + "RefundOrderCount", refunds[wallet]);
        }
    }

    private static JSONObject wallets(Figures figures) {
        JSONObject data = new JSONObject(true);
        figures.put(data, 2, "");
        figures.put(data, 0, "Wx");
        figures.put(data, 1, "Alipay");
        return data;
    }

    /** When the user's current shift began: the end of the last one, or when the user was set up. */
    private static String shiftStart(Store store, JSONObject user) {
        String start = user.getString("CreateTime");
        for (JSONObject shift : store.list("shifts")) {
            if (shift.getString("UserId").equals(user.getString("UserId"))
                    && shift.getString("EndTime").compareTo(start) > 0) {
                start = shift.getString("EndTime");
            }
        }
        return start;
    }

    /** The startdate and enddate parameters ("yyyy-MM-dd" or "" for open), or null when invalid. */
    private static String[] range(Backend.Req req) {
        String from = req.param("startdate").trim();
        String to = req.param("enddate").trim();
        if ((!from.isEmpty() && !isDate(from)) || (!to.isEmpty() && !isDate(to))
                || (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0)) {
            return null;
        }
        return new String[]{from, to};
    }

    /** Year, month and day as sent ("2026", "3", "5") to "2026-03-05", or null when not a date. */
    private static String day(String year, String month, String day) {
        try {
            String date = String.format("%04d-%02d-%02d", Integer.parseInt(year.trim()),
                    Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
            return isDate(date) ? date : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.format(format.parse(text)).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }

    /** The store's share details, newest first. */
    private static List<JSONObject> shares(Store store, JSONObject user) {
        List<JSONObject> shares = new ArrayList<>();
        for (JSONObject share : store.list("sharedetails")) {
            if (user.getString("StoreId").equals(share.getString("StoreId"))) {
                shares.add(share);
            }
        }
        Collections.reverse(shares);
        shares.sort(Comparator.comparing((JSONObject share) -> share.getString("CreateTime")).reversed());
        return shares;
    }

    private static int total(List<JSONObject> shares) {
        int fen = 0;
        for (JSONObject share : shares) {
            fen += share.getIntValue("Amount");
        }
        return fen;
    }
}
