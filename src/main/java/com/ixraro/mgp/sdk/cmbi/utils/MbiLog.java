/*
 * Sends debug messages to Logcat under the fixed tag "MBI".
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import android.util.Log;

/**
 * 
 * 描述：Mbi日志
 * 
 */
public class MbiLog {

	private static final String TAG = "MBI";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
