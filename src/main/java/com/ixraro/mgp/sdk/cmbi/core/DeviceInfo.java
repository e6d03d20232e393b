/*
 * Holds the common parameters attached to each log record. Device id, operator, type, resolution
 * and root flag are fixed at construction, while system version, network type, time, CPU ABI and
 * sequence number are read fresh on each call.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;

import java.util.Date;

/**
 * 
 * 描述：设备信息(日志公共参数)
 * 
 */
public class DeviceInfo {

	private final Context context;
	private final String deviceId;
	private final String operators;
	private final String deviceType;
	private final String resolution;
	private final int root;

	public DeviceInfo(Context context, String deviceId, String operators,
			String deviceType, String resolution, int root) {
		this.context = context;
		this.deviceId = deviceId;
		this.operators = operators;
		this.deviceType = deviceType;
		this.resolution = resolution;
		this.root = root;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getOperators() {
		return operators;
	}

	public String getSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getResolution() {
		return resolution;
	}

	/**
	 * 当前网络类型(WIFI/MOBILE),无网络时为空
	 */
	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and the check below turns
		// that into an empty string.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	public int getRoot() {
		return root;
	}

	/**
	 * 日志时间
	 */
	public Date getServerDate() {
		return new Date();
	}

	public String getCpuAbi() {
		// The first entry of SUPPORTED_ABIS is the ABI the device prefers most.
		return Build.SUPPORTED_ABIS[0];
	}

	/**
	 * 日志序号
	 */
	public long getNumber() {
		// Each call increments and persists the shared counter, so calling it twice for one record
		// uses up two numbers.
		return MbiNumberSharePreUtils.getInstance(context).getNumber();
	}
}
