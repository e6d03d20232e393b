/*
 * Holds one application Context in a static field and looks up resource ids by name and type in
 * the app's own package. init has to be called before any lookup, or sContext is still null.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;

/**
 * 按名称查找应用包中的资源 id（布局、控件、字符串），init 之后使用
 */
public class ResourcesUtil {

    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's means an Activity passed in is
        // not held by this static field.
        sContext = context.getApplicationContext();
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    private static int getIdentifier(String name, String type) {
        // Resources.getIdentifier gives 0 when no resource matches the name and type.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
