/*
 * Builds the header map for a gateway request. It signs the request body with the app key and
 * secret through SignUtils. It then adds the fixed settings given at construction and the user id
 * and access number passed on each call.
 */
package com.ixraro.mgp.sdk.security.header.impl;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.security.header.interfaces.HeaderAble;
import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderImpl implements HeaderAble {
    private final String appKey;
    private final String appSecret;
    private final String cmbiId;
    private final boolean debug;
    private final String channelId;
    /**
     * Starts empty, so the five-argument constructor still leaves a value that the replace call
     * can use when signing.
     */
    private String deviceId = "";

    public HeaderImpl(String app_key, String app_secret, String mbi_cmid, String channelID_IncludeMBCID, boolean apk_test_env) {
        this.appKey = app_key;
        this.appSecret = app_secret;
        this.cmbiId = mbi_cmid;
        this.channelId = channelID_IncludeMBCID;
        this.debug = apk_test_env;
    }

    public HeaderImpl(String app_key, String app_secret, String mbi_cmid, String channelID_IncludeMBCID, boolean apk_test_env, String dev_info) {
        this.appKey = app_key;
        this.appSecret = app_secret;
        this.cmbiId = mbi_cmid;
        this.channelId = channelID_IncludeMBCID;
        this.debug = apk_test_env;
        this.deviceId = dev_info;
    }

    @Override
    public Map<String, String> signHeaderParams(String props, String user_id, String access_sn) {
        // Locking on this instance makes concurrent calls to the shared signer run one at a time.
        synchronized (this) {
            Map<String, String> headermaps = new HashMap<String, String>();
            String signRet = "";
            // A null or empty body is signed as the empty string.
            if (TextUtils.isEmpty(props)) {
                props = "";
            }

            try {
                signRet = SignUtils.createGatewaySign(appKey, appSecret, props);
            } catch (Exception e) {
                // If signing throws, the caller gets an empty map with no headers at all, not a
                // partial one.
                return headermaps;
            }
            headermaps.put("debug", String.valueOf(debug));
            headermaps.put("tag", "123456");
            headermaps.put("sign", signRet);
            headermaps.put("app_key", appKey);
            headermaps.put("media_channel_id", cmbiId);
            headermaps.put("channel_id", channelId);
            headermaps.put("clientVersion", "1.0");
            // Every \2 control character in the device info is turned into a space before sending.
            headermaps.put("device_id", deviceId.replace("\2", " "));

            headermaps.put("user_id", user_id);
            headermaps.put("access_sn", access_sn);
            return headermaps;
        }
    }
}
