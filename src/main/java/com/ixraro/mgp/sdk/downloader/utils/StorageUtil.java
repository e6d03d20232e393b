/*
 * Chooses where downloads are stored and checks, before a download, that the network, the app size
 * and the free space allow it. The constructor looks up StorageManager's getVolumePaths by
 * reflection, for use when no external storage is mounted. isEnvironmentAllow reports each refusal
 * by setting the app's status to 8 and calling the listener's onDownloadFailed, and it creates the
 * storage folder only on the paths where it returns true.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 存储工具类
 */
public class StorageUtil {

	private Method mMethodGetPaths;
	private StorageManager mStorageManager;
	private Activity mActivity;
	private DownloadAppInfo mAppInfo;
	private DownloadListener mDownloadListener;

	public StorageUtil(Activity activity, DownloadAppInfo appInfo, DownloadListener listener) {
		this.mActivity = activity;
		this.mAppInfo = appInfo;
		this.mDownloadListener = listener;
		if (null != mActivity) {
			mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
			try {
				// If the method is missing, mMethodGetPaths stays null and getStoragePath falls
				// back to the app's files folder.
				mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");// 获取到所有的存储路径
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null when the reflective call throws; needs mMethodGetPaths to be set.
	 */
	private String[] getVolumePaths() {
		String[] paths = null;
		try {
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return paths;
	}

	/**
	 * 判断外置SD卡是否存在
	 * 
	 */
	public boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取下载存放文件路径
	 * 
	 */
	public String getStoragePath() {
		String path;
		if (isSdPresent()) {
			path = Environment.getExternalStorageDirectory() + File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER
					+ File.separator;
		} else {
			// Without mounted external storage, the second volume is used; with fewer than two
			// volume paths, the app's own files folder.
			String[] paths = null == mMethodGetPaths ? null : getVolumePaths();
			path = (null != paths && paths.length > 1 ? paths[1] : mActivity.getFilesDir().getPath())
					+ File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
		}
		return path;
	}

	/**
	 * 获取文件下载路径，带文件名
	 */
	public String getFilePath(Context context, DownloadAppInfo appInfo) {
		// The file name is the package id appended to the storage folder, which already ends with
		// a separator.
		return getStoragePath() + appInfo.getPackage_id();

	}

	/**
	 * 
	 * 判断是否允许下载,要同时满足以下条件才返回true 网络可用 app包信息正确 根据网络及存储情况创建所需文件夹 存储空间足够下一个安装包
	 * 
	 */
	public boolean isEnvironmentAllow() {
		// The checks run in order, and only the first one that fails is reported.
		boolean result = false;
		String fullStoragePath = getStoragePath();
		if (!DownloadUtil.isNetworkConnected(mActivity)) {
			mAppInfo.setDownloadStatus(8);
			mDownloadListener.onDownloadFailed(mAppInfo, "网络不可用");
		} else if (mAppInfo.getApp_size() < 0) {
			mAppInfo.setDownloadStatus(8);
			mDownloadListener.onDownloadFailed(mAppInfo, "App包异常");
		} else if (this.isSdPresent()) {
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blocSize = statfs.getBlockSize();
			long availaBlock = statfs.getAvailableBlocks();
			// Free bytes are available blocks times block size; for example, 1000 blocks of 4096
			// bytes give 4,096,000 bytes. Both are longs, so the product is computed in 64 bits.
			long sdAvailableSize = availaBlock * blocSize;
			// Needs strictly more than the reserve plus the app size, while the internal storage
			// branch below also accepts an exact match.
			if (sdAvailableSize > DownloadConstants.MIN_SDCARD_SIZE + mAppInfo.getApp_size()) {
				DownloadUtil.mkdir(fullStoragePath);
				result = true;
			} else {
				mAppInfo.setDownloadStatus(8);
				mDownloadListener.onDownloadFailed(mAppInfo, "SD卡空间不足");
			}

		} else {
			// Measures the folder above the download folder, since mkdir creates the download
			// folder only afterwards.
			StatFs stat = new StatFs(new File(fullStoragePath).getParent());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long romAvailableSize = availableBlocks * blockSize;
			if (romAvailableSize < DownloadConstants.MIN_ROM_SIZE + mAppInfo.getApp_size()) {
				mAppInfo.setDownloadStatus(8);
				mDownloadListener.onDownloadFailed(mAppInfo, "rom空间不足");
			} else {
				DownloadUtil.mkdir(fullStoragePath);
				result = true;
			}
		}
		return result;
	}

}
