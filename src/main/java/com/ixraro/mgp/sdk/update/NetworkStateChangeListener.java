package com.ixraro.mgp.sdk.update;

/**
 * 下载过程中网络变化的回调
 */
public interface NetworkStateChangeListener {

    /**
     * 网络仍可用，但不是WIFI
     */
    void onWifiDisconnected();

    /**
     * 网络不可用
     */
    void onNetworkDisconnected();
}
