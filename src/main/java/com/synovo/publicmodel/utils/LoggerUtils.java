/*
 * Passes debug and info messages straight to android.util.Log under the caller's tag.
 */
package com.synovo.publicmodel.utils;

import android.util.Log;

/**
 * 日志
 */
public class LoggerUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
