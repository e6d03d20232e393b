/*
 * Callbacks a DownloadThread uses to report start, progress, pause, success and failure;
 * CYMGDownloader implements it to update status and pass each report on to the UI listener.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;

/**
 * 下载线程向下载器报告，在下载线程中回调
 */
public interface DownloadInnerListener {

	void onDownloadStart(DownloadAppInfo appInfo);

	void onDownloading(DownloadAppInfo appInfo, int compeleteSize);

	void onDownloadPaused(DownloadAppInfo appInfo);

	void onDownloadSuccess(DownloadAppInfo appInfo);

	void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo);
}
