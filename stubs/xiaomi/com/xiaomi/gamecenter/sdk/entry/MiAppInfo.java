/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk), not the real library:
 * only the members that ChannelImpl uses, with plain behaviour.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
