/*
 * Reads the app and channel credentials from the top level of the config JSON and keeps the nested
 * "param" object for channel-specific settings.
 */
package com.ixraro.mgp.sdk.platform.config;

import org.json.JSONObject;

/**
 * 配置文件中的应用与渠道参数，json 为渠道专用参数（mi_app_id、mi_app_key、buglyId）
 */
public class Param {

    private final String appKey;
    private final String appSecret;
    private final String channelId;
    private final String cmbiChannelId;
    private final JSONObject json;

    Param(JSONObject config) {
        // optString yields "" for a missing key, which PlatformConfig.isInit treats as not
        // configured.
        this.appKey = config.optString("app_key");
        this.appSecret = config.optString("app_secret");
        this.channelId = config.optString("channel_id");
        this.cmbiChannelId = config.optString("cmbi_channel_id");
        JSONObject param = config.optJSONObject("param");
        // An absent or non-object "param" becomes an empty object, so getJson() never returns
        // null.
        this.json = param == null ? new JSONObject() : param;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public JSONObject getJson() {
        return json;
    }
}
