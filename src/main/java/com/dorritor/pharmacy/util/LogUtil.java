/*
 * Second logging helper whose switch is the constant true, so each method always prints. The
 * Object overloads tag with the simple class name of the passed object. The String-tag and
 * default-tag error methods skip a null message.
 */
package com.dorritor.pharmacy.util;

import android.util.Log;

/**
 * 确保发布前设置debug模式为false
 */
public class LogUtil {
    /**
     * 是否显示调试的日志
     */
    private static final boolean isDebug = true;

    /**
     * 打印一般消息
     *
     * @param TAG
     * @param msg
     */
    public static void i(String TAG, String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(Object TAG, String msg) {
        if (isDebug) {
            // The argument is used only for its runtime class, so an instance tags as its class
            // name; a null argument throws.
            Log.i(TAG.getClass().getSimpleName(), msg);
        }
    }

    /**
     * 打印错误消息
     *
     * @param TAG
     * @param msg
     */
    public static void e(String TAG, String msg) {
        if (isDebug) {
            if (msg != null) {
                Log.e(TAG, msg);
            }
        }
    }

    /**
     * 打印错误消息
     * @param msg
     */
    public static void e(String msg) {
        if (isDebug) {
            if (msg != null) {
                Log.e(">>>>>", msg);
            }
        }
    }

    public static void e(Object TAG, String msg) {
        if (isDebug) {
            Log.e(TAG.getClass().getSimpleName(), msg);
        }
    }
}
