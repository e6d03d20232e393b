/*
 * Small helpers for the downloader: size formatting, file existence, connectivity and folder
 * creation.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;

import java.io.File;

/**
 * 下载工具类
 */
public class DownloadUtil {

	/**
	 * 格式化包大小，如 "1.50 MB"
	 * 
	 * @param size 大小（KB，与更新信息的 package_size 同单位）
	 */
	public static String getFormatSize(Context context, long size) {
		// The value is multiplied by 1024 to get bytes before formatting, so 1536 KB becomes
		// 1572864 bytes.
		return Formatter.formatFileSize(context, size * 1024);
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 文件夹不存在时创建（含上级目录）
	 */
	public static void mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
