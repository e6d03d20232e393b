/*
 * Wraps one private SharedPreferences file holding a user id, a persisted sequence counter and an
 * on/off switch; getInstance builds a fresh wrapper over the same file on every call.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 描述：保存用户id、日志/请求序号和 cmbi 开关
 * 
 */
public class MbiNumberSharePreUtils {

	private static final String NAME = "MbiNumber";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_MBI_SWITCH = "new_mbi_switch";

	private final SharedPreferences preferences;

	private MbiNumberSharePreUtils(Context context) {
		this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 系统缓存 SharedPreferences,这里每次包装当前应用的即可
	 */
	public static MbiNumberSharePreUtils getInstance(Context context) {
		return new MbiNumberSharePreUtils(context);
	}

	public void setUserId(String userId) {
		preferences.edit().putString(KEY_USER_ID, userId).commit();
	}

	public String getUserId() {
		return preferences.getString(KEY_USER_ID, "");
	}

	/**
	 * 序号:每次取用加 1 并保存,从 1 开始
	 */
	public long getNumber() {
		// The lock is on the class because getInstance returns new wrappers, and per-instance
		// locks could let two callers read the same value and hand out one number twice.
		synchronized (MbiNumberSharePreUtils.class) {
			long number = preferences.getLong(KEY_NUMBER, 0) + 1;
			preferences.edit().putLong(KEY_NUMBER, number).commit();
			return number;
		}
	}

	public void setNewMbiSwicth(boolean open) {
		preferences.edit().putBoolean(KEY_MBI_SWITCH, open).commit();
	}

	public boolean isNewMbiSwicth() {
		return preferences.getBoolean(KEY_MBI_SWITCH, false);
	}
}
