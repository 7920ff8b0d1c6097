// Part of the back-end stand-in (see Backend): records per kind, seeded from seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<JSONObject>> kinds = new LinkedHashMap<>();
    private long nextId;

    Store() {
        reset();
    }

    /** Drops every record and loads the seed data again. */
    public synchronized void reset() {
        kinds.clear();
        nextId = 1000;
        JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        for (String kind : seed.keySet()) {
            JSONArray records = seed.getJSONArray(kind);
            for (int i = 0; i < records.size(); i++) {
                list(kind).add(records.getJSONObject(i));
            }
        }
    }

    /** The live list of one kind's records (created empty when the kind is new). */
    public synchronized List<JSONObject> list(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The first record of the kind whose field equals value, or null. */
    public synchronized JSONObject find(String kind, String field, String value) {
        for (JSONObject record : list(kind)) {
            if (value != null && value.equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** Stores a record, giving it a new id under idField; returns the id. */
    public synchronized String add(String kind, String idField, JSONObject record) {
        String id = String.valueOf(nextId++);
        record.put(idField, id);
        list(kind).add(record);
        return id;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
