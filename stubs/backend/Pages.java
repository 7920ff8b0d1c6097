// Part of the back-end stand-in (see Backend): paging as the app asks for it (page index from 1).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Pages {
    private Pages() {
    }

    /** The records of page index (from 1) of the given size; empty past the end. */
    public static List<JSONObject> slice(List<JSONObject> all, String index, String size) {
        int page = parse(index, 1);
        int rows = parse(size, 15);
        int from = (page - 1) * rows;
        if (page < 1 || rows < 1 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** A paged list in the shape {PageIndex, PageSize, PageCount, RowCount, PageData}. */
    public static JSONObject paged(List<?> pageData, List<JSONObject> all, String index, String size) {
        int rows = parse(size, 15);
        JSONObject data = new JSONObject(true);
        data.put("PageIndex", parse(index, 1));
        data.put("PageSize", rows);
        data.put("PageCount", (all.size() + rows - 1) / rows);
        data.put("RowCount", all.size());
        data.put("PageData", pageData);
        return data;
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
