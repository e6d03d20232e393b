/*
 * Thin wrapper over a named SharedPreferences file chosen at construction, offering boolean reads
 * and writes.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 描述：SharedPreferences 配置
 * 
 */
public class ShareConfig {

	private final SharedPreferences preferences;

	public ShareConfig(Context context, String name, int mode) {
		this.preferences = context.getSharedPreferences(name, mode);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean commitBoolean(String key, boolean value) {
		// commit writes synchronously and returns whether the write reached storage.
		return preferences.edit().putBoolean(key, value).commit();
	}
}
