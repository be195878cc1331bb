/*
 * Writes debug-level log lines, falling back to one fixed tag when the caller passes none.
 */
package com.midenix.ms.ad.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "zyVideo";

    /**
     * 输出日志，tag 为 null 时使用默认 tag
     */
    public static void outPut(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, msg);
    }
}
