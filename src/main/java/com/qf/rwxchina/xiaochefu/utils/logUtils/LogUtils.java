/*
 * Writes error-level log lines under a fixed or a given tag; String.valueOf turns a null message
 * into "null".
 */
package com.qf.rwxchina.xiaochefu.utils.logUtils;

import android.util.Log;

/**
 * Error-level logging that accepts null messages.
 */
public class LogUtils {

    private static final String TAG = "xiaochefu";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
