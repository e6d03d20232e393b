/*
 * Keeps the last update info (version and download URL) and two download flags (canceled and
 * completed) in the private SharedPreferences file "cymg_update". Every getter and setter opens
 * that file again through getSp, so callers only need a Context. Strings fall back to an empty
 * string and booleans to false when nothing has been stored.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存上次的更新信息（版本、下载地址）和下载状态（是否取消、是否下载完成）
 */
public class UpdateSpUtil {

    /**
     * Every key below lives in this one preferences file. Renaming it would leave values already
     * stored in the old file behind.
     */
    private static final String SP_NAME = "cymg_update";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_DOWNLOAD_URL = "app_download_url";
    private static final String KEY_UPDATE_CANCELED = "is_update_canceled";
    private static final String KEY_DOWNLOAD_COMPLETED = "is_download_completed";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppVersion(Context context) {
        return getSp(context).getString(KEY_APP_VERSION, "");
    }

    public static void setAppVersion(Context context, String version) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this sees the new value.
        getSp(context).edit().putString(KEY_APP_VERSION, version).apply();
    }

    public static String getAppDownLoadUrl(Context context) {
        return getSp(context).getString(KEY_DOWNLOAD_URL, "");
    }

    public static void setAppDownLoadUrl(Context context, String url) {
        getSp(context).edit().putString(KEY_DOWNLOAD_URL, url).apply();
    }

    public static boolean isUpdateCanceled(Context context) {
        // False until setIsUpdateCanceled stores something.
        return getSp(context).getBoolean(KEY_UPDATE_CANCELED, false);
    }

    public static void setIsUpdateCanceled(Context context, boolean canceled) {
        getSp(context).edit().putBoolean(KEY_UPDATE_CANCELED, canceled).apply();
    }

    public static boolean isDownloadCompleted(Context context) {
        return getSp(context).getBoolean(KEY_DOWNLOAD_COMPLETED, false);
    }

    public static void setIsDownloadCompleted(Context context, boolean completed) {
        // Like the other setters, this writes one key and leaves the others as they are.
        getSp(context).edit().putBoolean(KEY_DOWNLOAD_COMPLETED, completed).apply();
    }
}
