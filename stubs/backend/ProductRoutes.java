// Part of the back-end stand-in (see Backend): drugs, categories and units.
// Kind "products" keeps the fields the app sends to /product/editproductnew (ProductId, Name,
// AliasName, PinYin, BarCode, InPrice, OutPrice, WholesalePrice, StocksMax, StocksMin,
// Specifications, PreparationId, CatId, Image, UnitNameId, ProductState, Valid, ValidType,
// IsPrescription, IsSupervise, IsEphedrine, IsInsurance, Functions, ApproveNumber, FunctionType,
// MaintainType) plus Stocks, MerchantId, StoreId, UserId and CreateTime. Prices are kept in fen
// (ints); the edit screens send them in yuan as typed, /product/addproduct in fen. The list route
// replies fen (CommodityBean reads an int), the detail route yuan (CommodityMsgBean reads doubles).
// Yes/no fields are kept as "1"/"0"/"" and replied as 是/否; ValidType is kept as its code
// "0"/"1"/"2" and replied as 年/月/天. Kinds "categories" (CatId, Name, ParentCatId: "" at the top)
// and "units" (UnitNameId, Name); reference kinds "preparations" (Id, Name), "functiontypes" and
// "maintaintypes" (Key, Value).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

final class ProductRoutes {
    private static final String[] TEXT_FIELDS = {"Name", "AliasName", "PinYin", "BarCode",
            "Specifications", "PreparationId", "CatId", "Image", "UnitNameId", "ProductState",
            "Functions", "ApproveNumber", "FunctionType", "MaintainType"};
    private static final String[] YES_NO_FIELDS = {"IsPrescription", "IsSupervise", "IsEphedrine",
            "IsInsurance"};
    private static final String[] VALID_TYPES = {"年", "月", "天"};

    private ProductRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        // ---- drugs
        backend.route("/product/getpageproduct", req -> {
            List<JSONObject> all = store.list("products");
            List<JSONObject> page = Pages.slice(all, req.param("pageindex"), req.param("pagesize"));
            if (page.isEmpty()) {
                return Reply.fail(Reply.NO_DATA, "暂无数据");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject product : page) {
                JSONObject row = new JSONObject(true);
                row.put("ProductId", product.getString("ProductId"));
                row.put("Name", product.getString("Name"));
                row.put("OutPrice", product.getIntValue("OutPrice"));
                row.put("Image", product.getString("Image"));
                row.put("Specifications", product.getString("Specifications"));
                row.put("Stocks", product.getIntValue("Stocks"));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        backend.route("/product/getproduct", req -> {
            JSONObject product = store.find("products", "ProductId", req.param("productid"));
            if (product == null) {
                return Reply.fail(1001, "药品不存在");
            }
            return Reply.ok(detail(store, product));
        });
        backend.route("/product/editproductnew", req -> {
            String id = req.param("ProductId");
            JSONObject product = null;
            if (!id.isEmpty()) {
                product = store.find("products", "ProductId", id);
                if (product == null) {
                    return Reply.fail(1001, "药品不存在");
                }
            }
            JSONObject fields = new JSONObject(true);
            for (String field : TEXT_FIELDS) {
                fields.put(field, req.param(field).trim());
            }
            String error = checkNameAndCode(store, fields, id);
            if (error == null) {
                error = readPrices(req, fields);
            }
            if (error == null) {
                error = readStocks(req, fields);
            }
            if (error == null) {
                error = readRefs(store, fields);
            }
            if (error == null) {
                error = readValidity(req, fields);
            }
            if (error != null) {
                return Reply.fail(1001, error);
            }
            for (String field : YES_NO_FIELDS) {
                String value = req.param(field);
                fields.put(field, value.equals("1") || value.equals("0") ? value : "");
            }
            if (product == null) {
                JSONObject user = Orders.user(store, req);
                product = new JSONObject(true);
                product.put("MerchantId", user.getString("MerchantId"));
                product.put("StoreId", user.getString("StoreId"));
                product.put("UserId", user.getString("UserId"));
                product.put("Stocks", 0);
                product.put("CreateTime", Store.now());
                product.putAll(fields);
                return Reply.ok(store.add("products", "ProductId", product));
            }
            product.putAll(fields);
            return Reply.ok(id);
        });
        backend.route("/product/addproduct", req -> {
            JSONObject fields = new JSONObject(true);
            for (String field : new String[]{"Name", "BarCode", "CatId", "Image", "UnitNameId"}) {
                fields.put(field, req.param(field).trim());
            }
            String error = checkNameAndCode(store, fields, "");
            Integer in = whole(req.param("InPrice"));
            Integer out = whole(req.param("OutPrice"));
            Integer stocks = whole(req.param("Stocks"));
            if (error == null && (in == null || out == null || in < 0 || out < 0)) {
                error = "请填写正确的价格";
            }
            if (error == null && (stocks == null || stocks < 0)) {
                error = "请填写正确的库存";
            }
            if (error == null) {
                error = readStocks(req, fields);
            }
            if (error == null) {
                error = readRefs(store, fields);
            }
            if (error != null) {
                return Reply.fail(1001, error);
            }
            JSONObject user = Orders.user(store, req);
            JSONObject product = new JSONObject(true);
            product.put("MerchantId", user.getString("MerchantId"));
            product.put("StoreId", user.getString("StoreId"));
            product.put("UserId", user.getString("UserId"));
            product.put("CreateTime", Store.now());
            product.putAll(fields);
            product.put("InPrice", in);
            product.put("OutPrice", out);
            product.put("WholesalePrice", 0);
            product.put("Stocks", stocks);
            product.put("ProductState", "0");
            return Reply.ok(store.add("products", "ProductId", product));
        });
        backend.route("/preparation/gets", req -> all(store.list("preparations")));
        backend.route("/product/getproductfunctiontypes", req -> all(store.list("functiontypes")));
        backend.route("/product/getproductmaitaintypes", req -> all(store.list("maintaintypes")));

        // ---- categories
        backend.route("/productcategory/getsonproductcategory", req -> {
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject category : store.list("categories")) {
                if (parentOf(category).equals(req.param("parentcatid"))) {
                    children.add(category);
                }
            }
            return all(children);
        });
        backend.route("/productcategory/getproductcategory", req -> {
            JSONObject category = store.find("categories", "CatId", req.param("catid"));
            if (category == null) {
                return Reply.fail(Reply.NO_DATA, "分类不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("CatId", category.getString("CatId"));
            data.put("ParentCatId", parentOf(category));
            int level = 1;
            for (JSONObject up = category; up != null && !parentOf(up).isEmpty(); level++) {
                up = store.find("categories", "CatId", parentOf(up));
            }
            data.put("CatLevel", level);
            data.put("Name", category.getString("Name"));
            return Reply.ok(data);
        });
        backend.route("/productcategory/addproductcategory", req -> {
            String name = req.param("Name").trim();
            String parent = req.param("ParentCatId");
            String error = checkCategory(store, name, parent, "");
            if (error != null) {
                return Reply.fail(1001, error);
            }
            JSONObject category = new JSONObject(true);
            category.put("Name", name);
            category.put("ParentCatId", parent);
            return Reply.ok(store.add("categories", "CatId", category));
        });
        backend.route("/productcategory/updateproductcategory", req -> {
            JSONObject category = store.find("categories", "CatId", req.param("CatId"));
            if (category == null) {
                return Reply.fail(1001, "分类不存在");
            }
            String name = req.param("Name").trim();
            String parent = req.param("ParentCatId");
            String error = checkCategory(store, name, parent, category.getString("CatId"));
            if (error != null) {
                return Reply.fail(1001, error);
            }
            category.put("Name", name);
            category.put("ParentCatId", parent);
            return Reply.ok(category.getString("CatId"));
        });

        // ---- units
        backend.route("/unitname/getunits", req -> all(store.list("units")));
        backend.route("/unitname/getpageunits", req -> {
            List<JSONObject> page = Pages.slice(store.list("units"), req.param("pageindex"),
                    req.param("pagesize"));
            return page.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无数据") : Reply.ok(page);
        });
        backend.route("/unitname/addunit", req -> {
            String name = req.param("Name").trim();
            String error = checkUnit(store, name, "");
            if (error != null) {
                return Reply.fail(1001, error);
            }
            JSONObject unit = new JSONObject(true);
            unit.put("Name", name);
            return Reply.ok(store.add("units", "UnitNameId", unit));
        });
        backend.route("/unitname/updateunitname", req -> {
            JSONObject unit = store.find("units", "UnitNameId", req.param("UnitNameId"));
            if (unit == null) {
                return Reply.fail(1001, "单位不存在");
            }
            String name = req.param("Name").trim();
            String error = checkUnit(store, name, unit.getString("UnitNameId"));
            if (error != null) {
                return Reply.fail(1001, error);
            }
            unit.put("Name", name);
            return Reply.ok(unit.getString("UnitNameId"));
        });
    }

    /** A whole list, or "no data" when it is empty. */
    private static JSONObject all(List<JSONObject> records) {
        return records.isEmpty() ? Reply.fail(Reply.NO_DATA, "暂无数据") : Reply.ok(new ArrayList<>(records));
    }

    /** The drug as CommodityMsgBean reads it: names looked up, yuan, labels for the coded fields. */
    private static JSONObject detail(Store store, JSONObject product) {
        JSONObject data = new JSONObject(true);
        data.putAll(product);
        JSONObject category = store.find("categories", "CatId", product.getString("CatId"));
        data.put("CatName", category == null ? "" : category.getString("Name"));
        JSONObject unit = store.find("units", "UnitNameId", product.getString("UnitNameId"));
        data.put("UnitName", unit == null ? "" : unit.getString("Name"));
        JSONObject preparation = store.find("preparations", "Id", product.getString("PreparationId"));
        data.put("PreparationName", preparation == null ? "" : preparation.getString("Name"));
        JSONObject user = store.find("users", "UserId", product.getString("UserId"));
        data.put("TrueName", user == null ? "" : user.getString("TrueName"));
        JSONObject shop = store.find("stores", "StoreId", product.getString("StoreId"));
        data.put("StoreName", shop == null ? "" : shop.getString("StoreName"));
        JSONObject merchant = store.find("merchants", "MerchantId", product.getString("MerchantId"));
        data.put("MerchantName", merchant == null ? "" : merchant.getString("MerchantName"));
        int in = product.getIntValue("InPrice");
        int out = product.getIntValue("OutPrice");
        data.put("InPrice", Orders.yuan(in));
        data.put("OutPrice", Orders.yuan(out));
        data.put("WholesalePrice", Orders.yuan(product.getIntValue("WholesalePrice")));
        data.put("Profit", Orders.yuan(out - in));
        data.put("ProfitRate", out == 0 ? "" : BigDecimal.valueOf(out - in).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(out), 2, RoundingMode.HALF_UP) + "%");
        for (String field : YES_NO_FIELDS) {
            String value = product.getString(field);
            data.put(field, "1".equals(value) ? "是" : "0".equals(value) ? "否" : "");
        }
        String valid = product.getString("Valid");
        data.put("Valid", valid == null || valid.isEmpty() ? "0" : valid);
        String validType = product.getString("ValidType");
        int type = validType == null || validType.isEmpty() ? -1 : Integer.parseInt(validType);
        data.put("ValidType", type < 0 ? "" : VALID_TYPES[type]);
        data.put("ProductState", "0".equals(product.getString("ProductState")) ? "正常" : "停用");
        return data;
    }

    /** Name and bar code are required; a bar code belongs to one drug only. */
    private static String checkNameAndCode(Store store, JSONObject fields, String id) {
        if (fields.getString("Name").isEmpty()) {
            return "药品名称不能为空";
        }
        if (fields.getString("BarCode").isEmpty()) {
            return "条形码不能为空";
        }
        JSONObject same = store.find("products", "BarCode", fields.getString("BarCode"));
        if (same != null && !same.getString("ProductId").equals(id)) {
            return "条形码已存在";
        }
        return null;
    }

    /** Buying, selling and wholesale prices typed in yuan, kept in fen. */
    private static String readPrices(Backend.Req req, JSONObject fields) {
        for (String field : new String[]{"InPrice", "OutPrice", "WholesalePrice"}) {
            String value = req.param(field).trim();
            if (value.isEmpty() && field.equals("WholesalePrice")) {
                fields.put(field, 0);
                continue;
            }
            try {
                int fen = Orders.fen(value);
                if (fen < 0) {
                    return "价格不能为负数";
                }
                fields.put(field, fen);
            } catch (NumberFormatException e) {
                return "请填写正确的价格";
            }
        }
        return null;
    }

    /** Stock limits: whole numbers (empty is 0), the maximum not below the minimum. */
    private static String readStocks(Backend.Req req, JSONObject fields) {
        String max = req.param("StocksMax").trim();
        String min = req.param("StocksMin").trim();
        Integer stocksMax = max.isEmpty() ? Integer.valueOf(0) : whole(max);
        Integer stocksMin = min.isEmpty() ? Integer.valueOf(0) : whole(min);
        if (stocksMax == null || stocksMin == null || stocksMax < 0 || stocksMin < 0) {
            return "请填写正确的库存";
        }
        if (!max.isEmpty() && stocksMax < stocksMin) {
            return "最大库存量不能小于最小库存量";
        }
        fields.put("StocksMax", stocksMax);
        fields.put("StocksMin", stocksMin);
        return null;
    }

    /** Category, unit and dosage form, when given, must exist. */
    private static String readRefs(Store store, JSONObject fields) {
        String catId = fields.getString("CatId");
        if (!catId.isEmpty() && store.find("categories", "CatId", catId) == null) {
            return "分类不存在";
        }
        String unitId = fields.getString("UnitNameId");
        if (!unitId.isEmpty() && store.find("units", "UnitNameId", unitId) == null) {
            return "单位不存在";
        }
        String preparation = fields.getString("PreparationId");
        if (preparation != null && !preparation.isEmpty() && store.find("preparations", "Id", preparation) == null) {
            return "剂型不存在";
        }
        return null;
    }

    /** Shelf life: a whole number with its unit code 0 (year), 1 (month) or 2 (day); empty is none. */
    private static String readValidity(Backend.Req req, JSONObject fields) {
        String valid = req.param("Valid").trim();
        String type = req.param("ValidType").trim();
        if (valid.isEmpty() || valid.equals("0")) {
            fields.put("Valid", "");
            fields.put("ValidType", "");
            return null;
        }
        Integer number = whole(valid);
        if (number == null || number < 0) {
            return "有效期须为整数";
        }
        if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
            return "请选择有效期单位";
        }
        fields.put("Valid", String.valueOf(number));
        fields.put("ValidType", type);
        return null;
    }

    /** A category name is required and unique among its siblings; its parent ("" the top) must exist. */
    private static String checkCategory(Store store, String name, String parent, String self) {
        if (name.isEmpty()) {
            return "分类名称不能为空";
        }
        if (!parent.isEmpty()) {
            for (JSONObject up = store.find("categories", "CatId", parent); ; up = store.find("categories", "CatId", parentOf(up))) {
                if (up == null) {
                    return "上级分类不存在";
                }
                if (up.getString("CatId").equals(self)) {
                    return "不能移到自己的下级";
                }
                if (parentOf(up).isEmpty()) {
                    break;
                }
            }
        }
        for (JSONObject category : store.list("categories")) {
            if (parentOf(category).equals(parent) && category.getString("Name").equals(name)
                    && !category.getString("CatId").equals(self)) {
                return "分类名称已存在";
            }
        }
        return null;
    }

    private static String checkUnit(Store store, String name, String self) {
        if (name.isEmpty()) {
            return "单位名称不能为空";
        }
        JSONObject same = store.find("units", "Name", name);
        if (same != null && !same.getString("UnitNameId").equals(self)) {
            return "单位名称已存在";
        }
        return null;
    }

    private static String parentOf(JSONObject category) {
        String parent = category.getString("ParentCatId");
        return parent == null ? "" : parent;
    }

    /** A whole number, or null when the text is not one. */
    private static Integer whole(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
