/*
 * Error logging behind one static switch: init sets the process-wide flag, and the untagged e
 * delegates to the tagged one, which checks the flag.
 */
package cn.bellafen.android.util.log;

import android.util.Log;

/**
 * 日志工具：init(false) 关闭输出，init(true) 打开。
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private static boolean isShowLog = true;

    public static void init(boolean isShowLog) {
        KLog.isShowLog = isShowLog;
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
