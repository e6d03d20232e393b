/*
 * Collects device facts for logging: telephony operator, build product and model, a root check,
 * screen size, CPU usage and frequency, and memory totals. The /proc and /sys readers share
 * readFirstLine and fall back to zero when the file can't be read.
 */
package com.ixraro.mgp.sdk.cmbi.utils.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * 描述：系统信息
 * 
 */
public class MbiSystemUtils {

	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name can be empty, for example when the device is not registered on a
		// network.
		return tm.getNetworkOperatorName();
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 是否 root (存在 su)
	 */
	public static boolean getRootAhth() {
		// Only these two su locations are checked.
		return new File("/system/bin/su").exists()
				|| new File("/system/xbin/su").exists();
	}

	public static int getScreenHeightSize(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidthSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * CPU 使用率(%,开机以来,/proc/stat 第一行),读不到时为 "0"
	 */
	public static String getTotalCpuUsage() {
		String line = readFirstLine("/proc/stat");
		if (line == null || !line.startsWith("cpu")) {
			return "0";
		}
		// For "cpu 100 0 50 800 50 0 0" the fields after "cpu" sum to 1000 and idle is parts[4] =
		// 800, so usage is (1000 - 800) * 100 / 1000 = 20.
		String[] parts = line.trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < parts.length; i++) {
			total += Long.parseLong(parts[i]);
		}
		long idle = Long.parseLong(parts[4]);
		return total == 0 ? "0" : String.valueOf((total - idle) * 100 / total);
	}

	/**
	 * CPU 当前频率(MHz),读不到时为 0
	 */
	public static int getCurCpuFreq() {
		String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		// scaling_cur_freq is in kHz, so 1800000 becomes 1800.
		return line == null ? 0 : Integer.parseInt(line.trim()) / 1000;
	}

	/**
	 * 总内存(MB),来自 /proc/meminfo 的 MemTotal
	 */
	public static long getMemoryTotalMB() {
		String line = readFirstLine("/proc/meminfo");
		if (line == null || !line.startsWith("MemTotal")) {
			return 0;
		}
		// Stripping non-digits from "MemTotal: 2048000 kB" leaves 2048000 kB, and dividing by 1024
		// gives 2000 MB.
		return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
	}

	/**
	 * 已用内存(MB)
	 */
	public static long getMemoryUsageMB(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem and availMem are in bytes; two divisions by 1024 give MB.
		return (info.totalMem - info.availMem) / 1024 / 1024;
	}

	private static String readFirstLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				// readLine returns null for an empty file, and callers treat that like a read
				// failure.
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
