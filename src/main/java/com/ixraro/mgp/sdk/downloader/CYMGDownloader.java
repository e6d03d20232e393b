/*
 * Runs one app-package download per URL. doInit probes the package size with a HEAD request and
 * loads saved progress; doDownload and doResume both go through start, which checks the
 * environment, records a single thread row in DBDao and launches a DownloadThread. The thread
 * reports back through mInnerListener, which updates the shared DownloadAppInfo and forwards each
 * report to the DownloadListener registered for that URL. registListener must come before start
 * for the waiting and check-failure callbacks, while later callbacks look the listener up each
 * time. The context must be an Activity, because getFilePath and start cast it.
 */
package com.ixraro.mgp.sdk.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.service.DownloadThread;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载器：读取包大小和已保存的进度，用 DownloadThread 断点续传下载整个包，进度经 DBDao 保存，
 * 下载状态报告给 DownloadListener，下载完成后发出安装意图
 */
public class CYMGDownloader {

	private static CYMGDownloader sInstance;

	private Logger mLogger = new Logger(CYMGDownloader.class.getSimpleName());
	private Context mContext;
	private DBDao mDao;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 按下载地址保存的界面监听和下载线程
	 */
	private Map<String, DownloadListener> mListeners = new ConcurrentHashMap<String, DownloadListener>();
	/**
	 * A later start for the same URL replaces the entry, so doPause reaches the newest thread.
	 */
	private Map<String, DownloadThread> mThreads = new HashMap<String, DownloadThread>();

	private CYMGDownloader(Context context) {
		mContext = context;
		mDao = DBDao.getInstance(context);
	}

	/**
	 * @param context 更新对话框所在的 Activity
	 */
	public static synchronized CYMGDownloader getInstance(Context context) {
		// The comparison is by identity: the same Activity reuses the instance, and any other
		// context replaces it with a downloader whose listener and thread maps are empty.
		if (sInstance == null || sInstance.mContext != context) {
			sInstance = new CYMGDownloader(context);
		}
		return sInstance;
	}

	/**
	 * 在后台线程读取包大小（HEAD 的 Content-Length）和该地址已保存的进度，在主线程回调。
	 * 完成的文件已存在时状态为 5，有进度时为 3，否则为 0。
	 */
	public void doInit(final DownloadAppInfo appInfo, final DownloadInitListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = appInfo.getDownload_url();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(8000);
					conn.setRequestMethod("HEAD");
					// getResponseCode sends the request; the length is read after it and is -1
					// when the server sends no Content-Length.
					int responseCode = conn.getResponseCode();
					int size = conn.getContentLength();
					conn.disconnect();
					if (responseCode >= 400) {
						throw new IOException("HTTP " + responseCode);
					}
					appInfo.setApp_size(size);
					// The file name is the text after the last '/', so a URL ending in
					// "/pkg/game.apk" gives "game.apk".
					appInfo.setPackage_id(url.substring(url.lastIndexOf('/') + 1));
					int compeleteSize = getSavedSize(appInfo);
					appInfo.setCompeleteSize(compeleteSize);
					if (new File(getFilePath(appInfo)).exists()) {
						appInfo.setDownloadStatus(5);
					} else {
						appInfo.setDownloadStatus(compeleteSize > 0 ? 3 : 0);
					}
					final ProgressInfo progressInfo = new ProgressInfo(compeleteSize, size);
					mLogger.infoLog("初始化成功：" + size + " 字节, " + progressInfo);
					// Results are posted to mMainHandler because this code runs on a plain
					// background thread.
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onInitSuccess(appInfo, progressInfo);
						}
					});
				} catch (final Exception e) {
					// Any exception ends here, including the status check for 400 or above; for a
					// 404 the listener gets "下载初始化失败：HTTP 404".
					mLogger.errorLog("初始化失败：" + e);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onInitFail(appInfo, "下载初始化失败：" + e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	public void registListener(DownloadAppInfo appInfo, DownloadListener listener) {
		mListeners.put(appInfo.getDownload_url(), listener);
	}

	/**
	 * 从头下载
	 */
	public void doDownload(DownloadAppInfo appInfo) {
		// Clearing every thread row for the URL means getCompeleteSize later sums only the fresh
		// row that start saves.
		mDao.delDownloadThreadInfoByUrl(appInfo.getDownload_url());
		start(appInfo, 0);
	}

	public void doPause(DownloadAppInfo appInfo) {
		DownloadThread thread = mThreads.get(appInfo.getDownload_url());
		if (thread != null) {
			// This only sets a flag on the running thread; when no thread exists for the URL the
			// call does nothing.
			thread.setDownloadState(3);
		}
	}

	/**
	 * 从数据库保存的进度继续下载
	 */
	public void doResume(DownloadAppInfo appInfo) {
		DownloadListener listener = mListeners.get(appInfo.getDownload_url());
		if (listener != null) {
			listener.onDownloadResume(appInfo);
		}
		// getSavedSize returns 0 if the .temp file is gone, and the download then starts over from
		// the beginning.
		start(appInfo, getSavedSize(appInfo));
	}

	public void doInstall(DownloadAppInfo appInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URI points to the finished path, which has no unfinished suffix.
		intent.setDataAndType(Uri.fromFile(new File(getFilePath(appInfo))), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private String getFilePath(DownloadAppInfo appInfo) {
		// This StorageUtil has a null listener and is used here only to look up the path.
		return new StorageUtil((Activity) mContext, appInfo, null).getFilePath(mContext, appInfo);
	}

	/**
	 * 数据库中的进度；未完成的文件已不在时为 0
	 */
	private int getSavedSize(DownloadAppInfo appInfo) {
		// Saved progress counts only while the partial file is still on disk; otherwise a resume
		// would skip bytes that no longer exist.
		if (!new File(getFilePath(appInfo) + DownloadConstants.UNFINISHED_SUFFIX).exists()) {
			return 0;
		}
		return mDao.getCompeleteSize(appInfo.getDownload_url());
	}

	/**
	 * StorageUtil 检查网络、包大小和存储空间（失败时状态 8 报告给监听），通过后用一个线程下载
	 * [compeleteSize, app_size) 到 <存储路径><package_id>.temp
	 */
	private void start(DownloadAppInfo appInfo, int compeleteSize) {
		String url = appInfo.getDownload_url();
		DownloadListener listener = mListeners.get(url);
		StorageUtil storageUtil = new StorageUtil((Activity) mContext, appInfo, listener);
		// On failure nothing is saved and no thread starts; any report to the listener comes from
		// StorageUtil.
		if (!storageUtil.isEnvironmentAllow()) {
			return;
		}
		File file = new File(storageUtil.getFilePath(mContext, appInfo) + DownloadConstants.UNFINISHED_SUFFIX);
		// DownloadThread 请求 Range bytes=x-endPos，endPos 为包的最后一个字节（含）
		DownloadThreadInfo threadInfo = new DownloadThreadInfo(0, 0, appInfo.getApp_size() - 1, compeleteSize, url);
		// For a 1000-byte package the range is 0 to 999, and a resume with 400 saved bytes records
		// 400 in the same row. Saving with replace before the thread starts guarantees the row
		// exists for updateDownloadThreadInfo, which changes only existing rows.
		mDao.saveDownloadThreadInfo(threadInfo);
		appInfo.setCompeleteSize(compeleteSize);
		appInfo.setDownloadStatus(1);
		if (listener != null) {
			listener.onDownloadWaiting(appInfo);
		}
		DownloadThread thread = new DownloadThread(mContext, threadInfo, appInfo, file, mDao, mInnerListener);
		// The thread is stored before it starts, so doPause can find it as soon as it runs.
		mThreads.put(url, thread);
		thread.start();
	}

	/**
	 * 下载线程的报告：更新状态后在下载线程中交给界面监听（界面经 Handler 切到主线程），
	 * 这样完成时重命名之前的进度回调都已处理完
	 */
	private DownloadInnerListener mInnerListener = new DownloadInnerListener() {

		// Persisting the app info when the thread begins makes sure the package table has a record
		// for this URL.
		@Override
		public void onDownloadStart(DownloadAppInfo appInfo) {
			mDao.updateDownloadAppInfo(appInfo);
		}

		@Override
		public void onDownloading(DownloadAppInfo appInfo, int compeleteSize) {
			// Progress updates only the in-memory info and the UI here, not the package table.
			appInfo.setCompeleteSize(compeleteSize);
			appInfo.setDownloadStatus(2);
			DownloadListener listener = mListeners.get(appInfo.getDownload_url());
			if (listener != null) {
				listener.onDownloading(appInfo, new ProgressInfo(compeleteSize, appInfo.getApp_size()));
			}
		}

		@Override
		public void onDownloadPaused(DownloadAppInfo appInfo) {
			appInfo.setDownloadStatus(3);
			DownloadListener listener = mListeners.get(appInfo.getDownload_url());
			if (listener != null) {
				listener.onDownloadPaused(appInfo);
			}
		}

		@Override
		public void onDownloadSuccess(DownloadAppInfo appInfo) {
			// The size is forced to app_size, so the stored record and the UI show 100% whatever
			// the last progress report was.
			appInfo.setCompeleteSize(appInfo.getApp_size());
			appInfo.setDownloadStatus(5);
			mDao.updateDownloadAppInfo(appInfo);
			DownloadListener listener = mListeners.get(appInfo.getDownload_url());
			if (listener != null) {
				listener.onDownloadSuccess(appInfo);
			}
		}

		@Override
		public void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo) {
			// The failed status is kept in memory only; the package table keeps its last saved
			// status.
			appInfo.setDownloadStatus(8);
			DownloadListener listener = mListeners.get(appInfo.getDownload_url());
			if (listener != null) {
				listener.onDownloadFailed(appInfo, errorInfo);
			}
		}
	};
}
