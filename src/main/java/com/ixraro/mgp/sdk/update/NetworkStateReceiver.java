/*
 * Listens for connectivity broadcasts on the activity while registered and tells the listener when
 * the network is lost or drops to non-WiFi. isUnRegist is cleared by registerReceiver and is
 * otherwise changed only through setUnRegist.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.ixraro.mgp.sdk.update.utils.NetWorkUtils;

/**
 * 监听网络变化：断网回调 onNetworkDisconnected，有网但不是WIFI回调 onWifiDisconnected
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private Activity mActivity;
    private NetworkStateChangeListener mListener;
    /**
     * Starts true because the receiver is not registered when constructed.
     */
    private boolean isUnRegist = true;

    public NetworkStateReceiver(Activity activity, NetworkStateChangeListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void registerReceiver() {
        mActivity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isUnRegist = false;
    }

    public void unRegisterReceiver() {
        mActivity.unregisterReceiver(this);
    }

    public boolean isUnRegist() {
        return isUnRegist;
    }

    public void setUnRegist(boolean isUnRegist) {
        this.isUnRegist = isUnRegist;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The order of checks matters: losing the network wins over non-WiFi, and with WiFi
        // connected neither callback runs.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Log.i("Update", "network disconnected");
            mListener.onNetworkDisconnected();
        } else if (!NetWorkUtils.isWifiConnected(context)) {
            Log.i("Update", "wifi disconnected");
            mListener.onWifiDisconnected();
        }
    }
}
