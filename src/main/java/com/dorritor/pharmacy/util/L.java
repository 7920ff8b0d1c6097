/*
 * Static wrapper over android.util.Log in which every method prints only while mIsDebug is true.
 * The switch starts false and is changed through setIsDebug. One-argument methods use the fixed
 * tag and two-argument ones the caller's tag. LogShitou splits long text into numbered error-level
 * slices, and params rebuilds a request URL with its parameters and prints it through e.
 */
package com.dorritor.pharmacy.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class L {
    /**
     * Shared switch read on every call; it is public, so code can also set it directly without
     * setIsDebug.
     */
    public static boolean mIsDebug = false;
    /**
     * 利用日志打印内容的时候 内容太长会有被省略
     */
    private static int LOG_MAXLENGTH = 5000;
    /**
     * Slice size in characters for both LogShitou overloads.
     */
    private static final String TAG = ">>>";

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    private L() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (mIsDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (mIsDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (mIsDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (mIsDebug)
            Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (mIsDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (mIsDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mIsDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (mIsDebug)
            Log.v(tag, msg);
    }

    public static void LogShitou(String str) {
        if (mIsDebug) {
            int strLength = str.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Cuts the text into LOG_MAXLENGTH slices tagged with the slice index. For example,
            // 12,000 characters give shitou___0 (0–5000), shitou___1 (5000–10000) and shitou___2
            // (10000–12000). Exactly 5000 characters give one slice and an empty text one empty
            // slice. After 100 slices the loop stops, so at most 500,000 characters are printed.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.e("shitou___" + i, str.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e("shitou___" + i, str.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void LogShitou(String TAG, String str) {
        if (mIsDebug) {
            int strLength = str.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Same slicing, tagged with the caller's tag plus ___ and the index.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.e(TAG + "___" + i, str.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(TAG + "___" + i, str.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void params(String url, Map<String, String> param) {
        String paramStr = "";
        Set<Map.Entry<String, String>> entrySet = param.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // Each pair gets a trailing &, so the fixed debug=1 always ends the query, and an
            // empty map logs url?debug=1. The string is built even when logging is off.
            paramStr = paramStr + next.getKey() + "=" + next.getValue() + "&";
        }
        L.e("请求接口: [" + url + "?" + paramStr + "debug=1" + "]");
    }
}
