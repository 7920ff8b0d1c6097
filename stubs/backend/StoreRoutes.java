// Part of the back-end stand-in (see Backend): stores, staff, payment codes and devices.
// Every list is the signed-in user's merchant's. Kind "stores" (seed): StoreId, MerchantId, StoreName,
// StoreNumber, Address, ContactName, ContactPhone, StrStartTime, StrEndTime, Longitude, Latitude,
// StoreImage, ImageList, CreateTime. Staff are "users" records (seed; see AccountRoutes); "roles"
// (seed): RoleId, RoleName. Kind "codes": Code (the number printed on the payment code; the next
// free one when the binding gives none), MerchantId, StoreId, UserId (its cashier), ImageId (its
// picture, once asked for), CreateTime. Kind "devices"
// (the speakers that announce payments to a code): DeviceId, MerchantId, DeviceSN, DeviceName, Code,
// Status ("在线" or "离线", as the device last reported; binding marks it 在线, since it was just set
// up), CreateTime. Kind "reports": DeviceSN, Text, CreateTime (the test announcements sent).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class StoreRoutes {
    static final String ONLINE = "在线";
    static final String OFFLINE = "离线";
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern HOUR = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

    private StoreRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        registerStores(backend, store);
        registerStaff(backend, store);
        registerCodes(backend, store);
        registerDevices(backend, store);
    }

    private static void registerStores(Backend backend, Store store) {
        backend.route("/store/getpagestore", req -> {
            List<JSONObject> all = mine(store, "stores", req);
            List<JSONObject> page = Pages.slice(all, req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject shop : page) {
                rows.add(pick(shop, "StoreId", "StoreName", "StoreNumber", "StoreImage", "CreateTime"));
            }
            return Reply.ok(rows);
        });
        backend.route("/store/getstore", req -> {
            JSONObject shop = mineById(store, "stores", "StoreId", req.param("storeid"), req);
            if (shop == null) {
                return Reply.fail(1001, "门店不存在");
            }
            return Reply.ok(pick(shop, "StoreId", "StoreName", "StoreNumber", "StoreImage", "Address", "ContactName",
                    "ContactPhone", "StrStartTime", "StrEndTime", "ImageList", "Longitude", "Latitude"));
        });
        backend.route("/store/getstores", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject shop : mine(store, "stores", req)) {
                rows.add(pick(shop, "StoreId", "StoreName"));
            }
            return rows.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无门店") : Reply.ok(rows);
        });
        backend.route("/store/addstore", req -> {
            JSONObject user = Orders.user(store, req);
            JSONObject body = body(req);
            JSONObject shop = new JSONObject(true);
            shop.put("MerchantId", user.getString("MerchantId"));
            String fault = fillStore(store, shop, body, null);
            if (fault != null) {
                return Reply.fail(1001, fault);
            }
            shop.put("StoreImage", "");
            shop.put("CreateTime", Store.now());
            return Reply.ok(store.add("stores", "StoreId", shop));
        });
        backend.route("/store/updatestore", req -> {
            JSONObject body = body(req);
            JSONObject shop = mineById(store, "stores", "StoreId", body.getString("StoreId"), req);
            if (shop == null) {
                return Reply.fail(1001, "门店不存在");
            }
            JSONObject edited = new JSONObject(true);
            edited.put("MerchantId", shop.getString("MerchantId"));
            String fault = fillStore(store, edited, body, shop.getString("StoreId"));
            if (fault != null) {
                return Reply.fail(1001, fault);
            }
            shop.putAll(edited);
            shop.put("StoreImage", text(body, "StoreImage"));
            return Reply.ok(shop.getString("StoreId"));
        });
    }

    /**
     * Copies a posted store into the record and checks it; returns the fault, or null. The add screen
     * posts the hours as strStartTime/strEndTime, the edit screen as StrStartTime/StrEndTime.
     */
    private static String fillStore(Store store, JSONObject shop, JSONObject body, String storeId) {
        for (String field : new String[]{"StoreName", "StoreNumber", "Address", "ContactName", "ContactPhone",
                "Longitude", "Latitude"}) {
            shop.put(field, text(body, field));
        }
        shop.put("StrStartTime", text(body, body.containsKey("StrStartTime") ? "StrStartTime" : "strStartTime"));
        shop.put("StrEndTime", text(body, body.containsKey("StrEndTime") ? "StrEndTime" : "strEndTime"));
        JSONArray images = new JSONArray();
        if (body.getJSONArray("ImageList") != null) {
            for (Object image : body.getJSONArray("ImageList")) {
                if (image != null && !image.toString().isEmpty()) {
                    images.add(image.toString());
                }
            }
        }
        shop.put("ImageList", images);
        if (shop.getString("StoreName").isEmpty()) {
            return "门店名称不能为空";
        }
        if (shop.getString("StoreNumber").isEmpty()) {
            return "门店编号不能为空";
        }
        if (shop.getString("Address").isEmpty() || shop.getString("ContactName").isEmpty()) {
            return "门店地址和联系人不能为空";
        }
        if (!MOBILE.matcher(shop.getString("ContactPhone")).matches()) {
            return "联系人电话不符合规则";
        }
        if (!HOUR.matcher(shop.getString("StrStartTime")).matches()
                || !HOUR.matcher(shop.getString("StrEndTime")).matches()) {
            return "营业时间有误";
        }
        for (String field : new String[]{"Longitude", "Latitude"}) {
            if (!shop.getString(field).isEmpty() && !isNumber(shop.getString(field))) {
                return "门店位置有误";
            }
        }
        for (JSONObject other : store.list("stores")) {
            if (other.getString("MerchantId").equals(shop.getString("MerchantId"))
                    && other.getString("StoreNumber").equals(shop.getString("StoreNumber"))
                    && !other.getString("StoreId").equals(storeId)) {
                return "门店编号已存在";
            }
        }
        return null;
    }

    private static void registerStaff(Backend backend, Store store) {
        backend.route("/user/getpageuser", req -> {
            List<JSONObject> page = Pages.slice(mine(store, "users", req), req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject user : page) {
                rows.add(pick(user, "UserId", "TrueName", "Phone", "UserImage", "CreateTime"));
            }
            return Reply.ok(rows);
        });
        backend.route("/user/getuser", req -> {
            JSONObject user = mineById(store, "users", "UserId", req.param("userid"), req);
            if (user == null) {
                return Reply.fail(1001, "店员不存在");
            }
            JSONObject data = pick(user, "UserId", "TrueName", "Phone", "UserImage", "StoreId", "RoleId",
                    "HasRefundPermission");
            JSONObject shop = store.find("stores", "StoreId", user.getString("StoreId"));
            JSONObject role = store.find("roles", "RoleId", user.getString("RoleId"));
            data.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
            data.put("RoleName", role == null ? "" : role.getString("RoleName"));
            return Reply.ok(data);
        });
        backend.route("/user/getusers", req -> {
            JSONObject shop = mineById(store, "stores", "StoreId", req.param("storeid"), req);
            if (shop == null) {
                return Reply.fail(1001, "门店不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject user : store.list("users")) {
                if (shop.getString("StoreId").equals(user.getString("StoreId"))) {
                    rows.add(pick(user, "UserId", "TrueName"));
                }
            }
            return rows.isEmpty() ? Reply.fail(Reply.NO_DATA, "该门店暂无店员") : Reply.ok(rows);
        });
        backend.route("/role/getroles", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject role : store.list("roles")) {
                rows.add(pick(role, "RoleId", "RoleName"));
            }
            return rows.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无职务") : Reply.ok(rows);
        });
        backend.route("/user/adduser", req -> {
            JSONObject me = Orders.user(store, req);
            String permission = req.param("HasRefundPermission");
            if (!permission.equals("0") && !permission.equals("1")) {
                return Reply.fail(1001, "退款权限有误");
            }
            JSONObject user = new JSONObject(true);
            user.put("MerchantId", me.getString("MerchantId"));
            String fault = fillStaff(store, user, req, null);
            if (fault != null) {
                return Reply.fail(1001, fault);
            }
            // A staff account, not the merchant's own; it signs in first with its phone's last six digits.
            user.put("Role", "1");
            user.put("Password", user.getString("Phone").substring(5));
            user.put("UserType", me.getString("UserType"));
            user.put("HasRefundPermission", permission);
            user.put("UserImage", "");
            user.put("AlipayName", "");
            user.put("AlipayNumber", "");
            user.put("CreateTime", Store.now());
            return Reply.ok(store.add("users", "UserId", user));
        });
        backend.route("/user/updateuser", req -> {
            JSONObject user = mineById(store, "users", "UserId", req.param("UserId"), req);
            if (user == null) {
                return Reply.fail(1001, "店员不存在");
            }
            JSONObject edited = new JSONObject(true);
            edited.put("MerchantId", user.getString("MerchantId"));
            String fault = fillStaff(store, edited, req, user.getString("UserId"));
            if (fault != null) {
                return Reply.fail(1001, fault);
            }
            user.putAll(edited);
            return Reply.ok(user.getString("UserId"));
        });
        backend.route("/user/updaterefundpermission", req -> {
            JSONObject user = mineById(store, "users", "UserId", req.param("userid"), req);
            if (user == null) {
                return Reply.fail(1001, "店员不存在");
            }
            String permission = req.param("permission");
            if (!permission.equals("0") && !permission.equals("1")) {
                return Reply.fail(1001, "退款权限有误");
            }
            user.put("HasRefundPermission", permission);
            return Reply.ok(permission);
        });
    }

    /** Copies the posted staff fields into the record and checks them; returns the fault, or null. */
    private static String fillStaff(Store store, JSONObject user, Backend.Req req, String userId) {
        JSONObject shop = store.find("stores", "StoreId", req.param("StoreId"));
        if (shop == null || !shop.getString("MerchantId").equals(user.getString("MerchantId"))) {
            return "请选择所属门店";
        }
        if (store.find("roles", "RoleId", req.param("RoleId")) == null) {
            return "请选择账号类型";
        }
        String name = req.param("TrueName").trim();
        String phone = req.param("Phone").trim();
        if (name.isEmpty()) {
            return "店员姓名不能为空";
        }
        if (!MOBILE.matcher(phone).matches()) {
            return "登录账号不符合规则";
        }
        JSONObject other = store.find("users", "Phone", phone);
        if (other != null && !other.getString("UserId").equals(userId)) {
            return "该登录账号已存在";
        }
        user.put("StoreId", shop.getString("StoreId"));
        user.put("RoleId", req.param("RoleId"));
        user.put("TrueName", name);
        user.put("Phone", phone);
        return null;
    }

    private static void registerCodes(Backend backend, Store store) {
        backend.route("/codetomerchant/getpagecode", req -> {
            List<JSONObject> page = Pages.slice(mine(store, "codes", req), req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject code : page) {
                JSONObject row = pick(code, "Code");
                JSONObject shop = store.find("stores", "StoreId", code.getString("StoreId"));
                JSONObject cashier = store.find("users", "UserId", code.getString("UserId"));
                row.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
                row.put("TrueName", cashier == null ? "" : cashier.getString("TrueName"));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        backend.route("/codetomerchant/bindcodetomerchant", req -> {
            JSONObject shop = mineById(store, "stores", "StoreId", req.param("storeid"), req);
            if (shop == null) {
                return Reply.fail(1001, "请选择所属门店");
            }
            JSONObject cashier = store.find("users", "UserId", req.param("userid"));
            if (cashier == null || !shop.getString("StoreId").equals(cashier.getString("StoreId"))) {
                return Reply.fail(1001, "请选择该门店的收银员");
            }
            String number = req.param("code").trim();
            // no number given: the next free one (PC0001, PC0002, …) is assigned
            for (int n = 1; number.isEmpty(); n++) {
                String free = String.format("PC%04d", n);
                if (store.find("codes", "Code", free) == null) {
                    number = free;
                }
            }
            if (store.find("codes", "Code", number) != null) {
                return Reply.fail(1001, "该收款码已被绑定");
            }
            JSONObject code = new JSONObject(true);
            code.put("Code", number);
            code.put("MerchantId", shop.getString("MerchantId"));
            code.put("StoreId", shop.getString("StoreId"));
            code.put("UserId", cashier.getString("UserId"));
            code.put("ImageId", "");
            code.put("CreateTime", Store.now());
            store.list("codes").add(code);
            return Reply.ok(number);
        });
        backend.route("/codetomerchant/getimageurl", req -> {
            JSONObject code = mineById(store, "codes", "Code", req.param("code"), req);
            if (code == null) {
                return Reply.fail(1001, "收款码不存在");
            }
            if (code.getString("ImageId").isEmpty()) {
                JSONObject image = new JSONObject(true);
                image.put("Bytes", qrPng(backend.url() + "/pay/" + code.getString("Code")));
                code.put("ImageId", store.add("images", "ImageId", image));
            }
            return Reply.ok(backend.url() + ImageRoutes.IMAGES + code.getString("ImageId") + ".png");
        });
    }

    private static void registerDevices(Backend backend, Store store) {
        backend.route("/codetomerchant/GetPageCodeByStatus", req -> {
            JSONObject body = body(req);
            String status = text(body, "Status");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject device : mine(store, "devices", req)) {
                if (status.isEmpty() || status.equals(device.getString("Status"))) {
                    all.add(device);
                }
            }
            List<JSONObject> page = Pages.slice(all, text(body, "pageindex"), text(body, "pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject device : page) {
                rows.add(pick(device, "DeviceName", "DeviceSN", "Code", "Status"));
            }
            return Reply.ok(Pages.paged(rows, all, text(body, "pageindex"), text(body, "pagesize")));
        });
        backend.route("/codetomerchant/OffLineCount", req -> {
            int offline = 0;
            for (JSONObject device : mine(store, "devices", req)) {
                if (OFFLINE.equals(device.getString("Status"))) {
                    offline++;
                }
            }
            return Reply.ok(String.valueOf(offline));
        });
        backend.route("/codetomerchant/TestReport", req -> {
            JSONObject device = mineById(store, "devices", "DeviceSN", req.param("deviceSn"), req);
            if (device == null) {
                return Reply.fail(1001, "设备不存在");
            }
            if (OFFLINE.equals(device.getString("Status"))) {
                return Reply.fail(1001, "设备已离线");
            }
            JSONObject report = new JSONObject(true);
            report.put("DeviceSN", device.getString("DeviceSN"));
            report.put("Text", "收款码" + device.getString("Code") + "测试播报");
            report.put("CreateTime", Store.now());
            store.list("reports").add(report);
            return Reply.ok(report.getString("Text"));
        });
        backend.route("/codetomerchant/UpdateBindSn", req -> {
            String number = req.param("code").trim();
            String sn = req.param("sn").trim();
            String name = req.param("deviceName").trim();
            String oldCode = req.param("oldcode").trim();
            if (name.isEmpty() || sn.isEmpty() || number.isEmpty()) {
                return Reply.fail(1001, "设备名称、SN码和收款码编码不能为空");
            }
            if (mineById(store, "codes", "Code", number, req) == null) {
                return Reply.fail(1001, "收款码不存在");
            }
            JSONObject device = null;
            if (!oldCode.isEmpty()) {
                device = mineById(store, "devices", "Code", oldCode, req);
                if (device == null) {
                    return Reply.fail(1001, "设备不存在");
                }
            }
            for (JSONObject other : store.list("devices")) {
                if (other == device) {
                    continue;
                }
                if (other.getString("DeviceSN").equals(sn)) {
                    return Reply.fail(1001, "该设备已被绑定");
                }
                if (other.getString("Code").equals(number)) {
                    return Reply.fail(1001, "该收款码已绑定设备");
                }
            }
            if (device == null) {
                device = new JSONObject(true);
                device.put("MerchantId", Orders.user(store, req).getString("MerchantId"));
                device.put("Status", ONLINE);
                device.put("CreateTime", Store.now());
                store.add("devices", "DeviceId", device);
            }
            device.put("DeviceSN", sn);
            device.put("DeviceName", name);
            device.put("Code", number);
            return Reply.ok(device.getString("DeviceId"));
        });
    }

    /** The kind's records of the signed-in user's merchant. */
    private static List<JSONObject> mine(Store store, String kind, Backend.Req req) {
        String merchant = Orders.user(store, req).getString("MerchantId");
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : store.list(kind)) {
            if (merchant.equals(record.getString("MerchantId"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The merchant's record of the kind whose field is value, or null. */
    private static JSONObject mineById(Store store, String kind, String field, String value, Backend.Req req) {
        for (JSONObject record : mine(store, kind, req)) {
            if (value != null && value.equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject record, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, record.get(field));
        }
        return out;
    }

    private static JSONObject body(Backend.Req req) {
        return req.json instanceof JSONObject ? (JSONObject) req.json : new JSONObject();
    }

    /** A posted field as trimmed text ("" when absent). */
    private static String text(JSONObject body, String field) {
        Object value = body.get(field);
        return value == null ? "" : value.toString().trim();
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A PNG of the QR code holding text (the link a payer's phone opens). */
    private static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
