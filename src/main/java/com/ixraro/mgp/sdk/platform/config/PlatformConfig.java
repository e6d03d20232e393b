/*
 * Loads the platform settings from a JSON file in the app's assets and answers queries over it:
 * credentials through Param, flags and strings read from the JSON on each call, and device facts
 * such as app version, Android ID, IPv4 address and network type read from the system. A failed
 * load still yields an object backed by an empty JSON, so getters return defaults and isInit()
 * reports false; PluginDispatcher.init checks isInit() before attaching anything.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 平台配置：启动时从 assets 中的配置文件读取
 */
public class PlatformConfig {

    public static final String CONFIG_FILE = "platform_config.json";

    private final Context context;
    private final JSONObject json;
    private final Param param;
    private final SdkConfig sdkConfig;

    private PlatformConfig(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        this.param = new Param(json);
        this.sdkConfig = new SdkConfig(json.optBoolean("is_parent"));
    }

    /**
     * 读取配置文件；文件不存在或无法解析时得到空配置，isInit() 为 false
     */
    public static PlatformConfig load(Context context) {
        // try-with-resources closes the asset stream on both the success and failure paths.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            // The loop repeats because one read call may return fewer bytes than asked for.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new PlatformConfig(context, new JSONObject(new String(data, "UTF-8")));
        } catch (Exception e) {
            PlatformLog.ee("读取配置文件失败", e.toString());
            return new PlatformConfig(context, new JSONObject());
        }
    }

    public boolean isInit() {
        // All three of app_key, app_secret and channel_id must be non-empty; a config holding only
        // app_key, for example, is not initialised.
        return !TextUtils.isEmpty(param.getAppKey()) && !TextUtils.isEmpty(param.getAppSecret())
                && !TextUtils.isEmpty(param.getChannelId());
    }

    public Param getParam() {
        return param;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Mode getMode() {
        // Only a mode of 1 gives DEBUG; 0, a missing key or any other number gives RELEASE.
        return json.optInt("mode") == Mode.DEBUG.getCode() ? Mode.DEBUG : Mode.RELEASE;
    }

    /**
     * The string and boolean getters read the JSON each time, returning "" or false when a key is
     * missing.
     */
    public String getServerUrl() {
        return json.optString("server_url");
    }

    public String getAppName() {
        return json.optString("app_name");
    }

    public String getSdkVersionName() {
        return json.optString("sdk_version_name");
    }

    public String getChannelVersion() {
        return json.optString("channel_version");
    }

    public boolean isLandscape() {
        return json.optBoolean("is_landscape");
    }

    public boolean isLog() {
        return json.optBoolean("is_log");
    }

    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 here and "" in getAppVersionName when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PlatformLog.e(e);
            return null;
        }
    }

    public String getDeviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for ANDROID_ID; this maps it to "".
        return androidId == null ? "" : androidId;
    }

    /**
     * 本机第一个非回环 IPv4 地址
     */
    public String getIp() {
        try {
            // Takes the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // skipped, and "" comes back when none is found or enumeration throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return "";
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // "NONE" when there is no connectivity service, no active network, or it is not connected;
        // otherwise the type name of the active network.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static class SdkConfig {

        private final boolean parent;

        SdkConfig(boolean parent) {
            this.parent = parent;
        }

        /**
         * 是否母包
         */
        public boolean isParent() {
            return parent;
        }
    }
}
