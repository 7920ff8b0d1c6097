package com.dorritor.pharmacy.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON request bodies from beans, lists and maps, and beans from JSON replies. Field names must
 * equal the JSON keys (the server writes "Code", "Msg", "Data").
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
