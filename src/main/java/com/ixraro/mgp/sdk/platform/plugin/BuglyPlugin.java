/*
 * Sets up crash reporting when the application is created. It gets the Cmbi plugin from the shared
 * plugin dispatcher and skips everything for channel "3061". Otherwise, if the CrashReport class
 * can be loaded, it starts Bugly with an id read from the config JSON. A crash callback sends each
 * crash's type and error type to the Cmbi plugin it captured during setup. The two currency
 * methods do nothing.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * bugly 信息统计
 */
public class BuglyPlugin extends AbstractCurrencyPlugin {

    // 自身也为了 去调 cmbi
    private PluginDispatcher mpluginDispatcher;
    /**
     * Set in onAppCreate before the crash callback is registered; the callback checks it for null
     * and then only logs.
     */
    private CmbiPlugin       cmbiPlugin;

    @Override
    protected void onAppCreate() {
        super.onAppCreate();
        // 初始化一些信息,包括拿到cmbi.
        mpluginDispatcher = PluginDispatcher.getSingleton(getApplication());
        cmbiPlugin = mpluginDispatcher.getCmbiPlugin();
        // 渠道 3061 不初始化 bugly
        String channelId = getConfig().getParam().getChannelId();
        // channelId is dereferenced here, so the config must supply a non-null channel id; channel
        // "3061" gets no crash reporting at all.
        if (channelId.equals("3061")) {
            // 不做任何事情.

        } else {
            //在有Bugly的情况下才获取BuglyId
            if (hasBugly()) {
                String appid = null;
                // A missing buglyId key throws JSONException, which is swallowed, so appid stays
                // null and the fallback below applies.
                try {
                    appid = getConfig().getParam().getJson().getString("buglyId");
                } catch (JSONException e) {

                }
                if (TextUtils.isEmpty(appid)) {
                    // A null id and an empty id both fall back to this fixed id.
                    appid = "900013639";
                }
                // 初始化 bugly.
                CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplication());
                userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                        PlatformLog.d("Bugly 崩溃信息：crashType:" + crashType + " errorType:" + errorType);
                        if (cmbiPlugin != null) {
                            cmbiPlugin.crashError("" + crashType, errorType);
                        } else {
                            PlatformLog.d("CMBI 插件对象为null 无法上传crashError.log");
                        }
                        // Returns no extra key-value pairs for the report.
                        return new LinkedHashMap<String, String>();
                    }

                    @Override
                    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                        // If UTF-8 encoding throws, the exception is ignored and null is returned
                        // instead of the bytes.
                        byte[] buffer = null;
                        try {
                            buffer = "Extra data.".getBytes("UTF-8");
                        } catch (Exception e) {

                        }
                        return buffer;
                    }
                });
                userStrategy.setAppChannel(channelId);
                // Bugly's debug flag is true only when the SDK config mode is DEBUG; the channel
                // reaches Bugly through the strategy set above.
                CrashReport.initCrashReport(getApplication(), appid, getConfig().getMode() == Mode.DEBUG, userStrategy);
                PlatformLog.d("bugly init finish " + appid);
            }
        }
    }


    @Override
    public void initCurrencyRes(Application application) {

    }

    @Override
    public void currencyReqMet(String name, String... args) {

    }

    // 判断有没有 bugly

    private static boolean hasBugly() {
        // Returns true only when the class loads and a no-argument instance can be created; any
        // Exception gives false, such as ClassNotFoundException when the library is absent.
        try {
            Class<?> clazz = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            clazz.newInstance();
            PlatformLog.d("存在bugly");
            return true;
        } catch (Exception e) {
            PlatformLog.d("不存在bugly");
            return false;
        }
    }

}
