/*
 * Turns any object into a JSON string with fastjson, passing the caller's include and exclude
 * names to a FastjsonFilter; null or empty arrays add nothing.
 */
package com.dorritor.pharmacy.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Arrays;

public class FastJsonUtil {
    public static String writeJsonByFilter(Object json, String[] includes, String[] excludes) {
        String result = "";
        try {
            FastjsonFilter filter = new FastjsonFilter();
            if (excludes != null && excludes.length > 0) {
                filter.getExcludes().addAll(Arrays.asList(excludes));
            }
            if (includes != null && includes.length > 0) {
                filter.getIncludes().addAll(Arrays.asList(includes));
            }
            // Dates use fastjson's default date format, and repeated references are written out in
            // full rather than as $ref markers.
            result = JSON.toJSONString(json, filter, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

}
