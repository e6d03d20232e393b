/*
 * Holds one shared signer for request headers and offers DES encryption through CYDes. init must
 * run before getHeader, because only init creates the HeaderImpl; later init calls keep the first
 * signer. When a context was given, getHeader adds the user id and number stored in shared
 * preferences to the signed header.
 */
package com.ixraro.mgp.sdk.security;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.security.des.CYDes;
import com.ixraro.mgp.sdk.security.header.impl.HeaderImpl;
import com.ixraro.mgp.sdk.security.header.interfaces.HeaderAble;

import java.util.Map;

public class CYSecurity {
    private static final CYSecurity SECURITY_CENTER = new CYSecurity();
    private HeaderAble headerAble;
    private Context mContext;

    public static CYSecurity getInstance() {
        return SECURITY_CENTER;
    }

    public void init(Context context, String app_key, String app_secret, String mbi_cmid, String channelID_IncludeMBCID, boolean apk_test_env, String dev_info) {
        this.mContext = context;
        // Only the first call builds the signer, but this overload still replaces the context on
        // every call.
        if (headerAble == null) {
            this.headerAble = new HeaderImpl(app_key, app_secret, mbi_cmid, channelID_IncludeMBCID, apk_test_env, dev_info);
        }
    }

    public void init(String app_key, String app_secret, String mbi_cmid, String channelID_IncludeMBCID, boolean apk_test_env) {
        if (headerAble == null) {
            this.headerAble = new HeaderImpl(app_key, app_secret, mbi_cmid, channelID_IncludeMBCID, apk_test_env);
        }
    }

    public Map<String, String> getHeader(String props) {
        Map<String, String> header;
        // Only the overload that takes a Context sets mContext, so after the other init the user
        // id and access number are sent as empty strings. Example: a stored number 42 is passed as
        // "42".
        if (mContext != null) {
            long saveNumber = MbiNumberSharePreUtils.getInstance(mContext).getNumber();
            String userId = MbiNumberSharePreUtils.getInstance(mContext).getUserId();
            header = headerAble.signHeaderParams(props, userId, saveNumber + "");
        } else {
            header = headerAble.signHeaderParams(props, "", "");
        }

        return header;
    }

    public String encrypt(String message) throws Exception {
        return encrypt(null, message);
    }

    public String encrypt(String key, String message) throws Exception {
        // A null or empty key uses the no-argument CYDes constructor; the one-argument overloads
        // take this path by passing null.
        if (!TextUtils.isEmpty(key)) {
            return new CYDes(key).encrypt(message);
        }
        return new CYDes().encrypt(message);
    }


    public String decrypt(String message) throws Exception {
        return decrypt(null, message);
    }

    /**
     * Works like encrypt: a null or empty key selects the no-argument CYDes.
     */
    public String decrypt(String key, String message) throws Exception {
        if (!TextUtils.isEmpty(key)) {
            return new CYDes(key).decrypt(message);
        }
        return new CYDes().decrypt(message);
    }
}
