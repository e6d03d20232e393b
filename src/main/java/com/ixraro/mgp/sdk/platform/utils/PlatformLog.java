/*
 * Thin wrapper over android.util.Log with one fixed tag. The gated methods check the isLog flag on
 * every call, so changing it takes effect at once.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Log;

/**
 * SDK 日志：d/e 受配置 is_log 控制，dd/ee 总是输出
 */
public class PlatformLog {

    private static final String TAG = "PlatformSDK";

    /**
     * Public and mutable; it starts true, so gated logging stays on until other code sets it to
     * false.
     */
    public static boolean isLog = true;

    public static void d(String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Throwable e) {
        if (isLog) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ee(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }

    public static void ee(String msg, String detail) {
        // Writes one line in the form "msg:detail".
        Log.e(TAG, msg + ":" + detail);
    }
}
