/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk), not the real library:
 * only the members that ChannelImpl uses, with plain behaviour.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Login answers 0 with an account (uid derived from the app id, a random session id) unless a test
 * set the next login's code with setLoginResultForTest; pay answers
 * -18006 (unpaid) unless a test set another code with setPayResultForTest; exit answers 10001.
 * Every answer is delivered on the main looper.
 */
public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static volatile int payResult = -18006;
    private static volatile int loginResult = 0;

    private MiAppInfo appInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Application application, MiAppInfo appInfo) {
        INSTANCE.appInfo = appInfo;
    }

    /** Only tests call this: the next login answers code, later ones 0 again. */
    public static void setLoginResultForTest(int code) {
        loginResult = code;
    }

    /** Only tests call this; the code stays until it is set again. */
    public static void setPayResultForTest(int code) {
        payResult = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String appId = appInfo == null ? "" : String.valueOf(appInfo.getAppId());
        final MiAccountInfo account = new MiAccountInfo(100000000L + Math.floorMod(appId.hashCode(), 100000000),
                UUID.randomUUID().toString());
        final int code = loginResult;
        loginResult = 0;
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(code, code == 0 ? account : null));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payResult;
        new Handler(Looper.getMainLooper()).post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onExit(10001));
    }
}
