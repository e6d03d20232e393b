/*
 * Callback pair for the result of the size and progress probe; each doInit call delivers one of
 * them.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

/**
 * 下载初始化（读取包大小和已保存的进度）结果，在主线程回调
 */
public interface DownloadInitListener {

	void onInitSuccess(DownloadAppInfo appInfo, ProgressInfo progressInfo);

	void onInitFail(DownloadAppInfo appInfo, String errorInfo);
}
