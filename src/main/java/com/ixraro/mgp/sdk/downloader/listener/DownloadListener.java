/*
 * UI-facing callbacks, one listener per download URL; since most of them arrive off the main
 * thread, implementations that touch views must post to the main thread.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

/**
 * 下载器向界面报告下载状态：进度、暂停、完成和下载失败在下载线程回调，
 * 等待、恢复和 StorageUtil 的检查失败在调用下载的线程回调
 */
public interface DownloadListener {

	void onDownloadWaiting(DownloadAppInfo appInfo);

	/**
	 * progressInfo is built at each report from the downloaded bytes and app_size.
	 */
	void onDownloading(DownloadAppInfo appInfo, ProgressInfo progressInfo);

	void onDownloadPaused(DownloadAppInfo appInfo);

	boolean onDownloadResume(DownloadAppInfo appInfo);

	void onDownloadSuccess(DownloadAppInfo appInfo);

	void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo);
}
