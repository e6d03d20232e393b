/*
 * Reports whether an active network exists and is connected; when there is no active network the
 * result is false.
 */
package com.ixraro.mgp.sdk.cmbi.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * 描述：网络工具类
 * 
 */
public class NetWorkUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
