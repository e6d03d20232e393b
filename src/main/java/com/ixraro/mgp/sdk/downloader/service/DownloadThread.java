/*
 * Downloads one byte range of a file over HTTP into a shared local file, resuming from the
 * progress saved for that thread. run() requests the range from startPos plus compeleteSize
 * through endPos and writes each chunk at its offset with RandomAccessFile. After each chunk it
 * reports progress to the listener and saves compeleteSize through DBDao. Another thread can call
 * setDownloadState(3) to make the loop save progress and stop. When the range is complete, the
 * file loses its unfinished suffix and the listener is told of success.
 */
package com.ixraro.mgp.sdk.downloader.service;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 断点续传下载线程：负责下载文件中的一段数据，并把进度记录到数据库
 *
 */
public class DownloadThread extends Thread {

	/**
	 * Total attempts, counting the first, that run() makes before it reports a pause or a failure.
	 */
	private final int MAX_RETRY_SUM = 3;
	private Context mContext;

	Logger mLogger = new Logger(DownloadThread.class.getSimpleName());

	private static final int BUFFER_SIZE = 1024 * 4;
	private int mThreadId;
	/**
	 * 下载的起始位置
	 */
	private int startPos;
	/**
	 * 结束位置
	 */
	private int endPos;
	/**
	 * 之前已完成下载的大小
	 */
	private int compeleteSize = 0;
	/**
	 * 文件存放路径
	 */
	private File localfile;

	private String downloadUrl;

	/**
	 * 数据库访问实例
	 */
	private DBDao mDao;
	/**
	 * 下载监听
	 */
	private DownloadInnerListener mInnerListener;

	private DownloadAppInfo mAppInfo;
	/**
	 * 记录下载暂停状态
	 */
	private int mDownloadState = 0;
	
	/**
	 * Set true only after the whole range has been written and a listener is present; set back to
	 * false when the last attempt fails.
	 */
	private boolean mIsComepleted = false;
	/**
	 * 线程是否已成功连接并获取到响应
	 */
	private boolean isConnected = false;

	public boolean isIsComepleted() {
		return mIsComepleted;
	}

	/**
	 * Synchronized so that a state written by the controlling thread is seen by run(), which
	 * checks it before every read; the value 3 means pause.
	 */
	public synchronized void setDownloadState(int state) {
		mDownloadState = state;
	}

	public synchronized int getDownloadState() {
		return mDownloadState;
	}

	/**
	 * Attempt counter kept across loop turns; a completed download sets it to MAX_RETRY_SUM to end
	 * the loop.
	 */
	private int reTrySum = 0;

	public DownloadThread(Context context, DownloadThreadInfo threadInfo, DownloadAppInfo appInfo, File localFile,
			DBDao dbDao, DownloadInnerListener listener) {
		this.downloadUrl = threadInfo.getUrl();
		this.mContext = context;
		this.localfile = localFile;
		this.mInnerListener = listener;
		this.mThreadId = threadInfo.getThreadId();
		this.startPos = threadInfo.getStartPos();
		this.endPos = threadInfo.getEndPos();
		this.compeleteSize = threadInfo.getCompeleteSize();
		this.mDao = dbDao;
		this.mAppInfo = appInfo;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		BufferedInputStream is = null;
		RandomAccessFile rand = null;
		while (reTrySum < MAX_RETRY_SUM) {
			reTrySum++;
			try {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				conn.setRequestMethod("GET");
				// Example: startPos 1000, compeleteSize 200 and endPos 1999 ask for
				// bytes=1200-1999, an inclusive range of 800 bytes, so a resumed thread fetches
				// only the missing part.
				conn.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
				int responseCode = conn.getResponseCode();
				// A server that ignores Range sends the whole file, which fits only a segment that starts at 0.
				if (responseCode != HttpURLConnection.HTTP_PARTIAL && startPos + compeleteSize > 0) {
					throw new IOException("Range ignored, HTTP " + responseCode);
				}
				// Stays true for later attempts, so a failure after any earlier good response is
				// reported as a pause rather than a failure.
				isConnected = true;
				System.out.println("responseCode:" + responseCode);
				is = new BufferedInputStream(conn.getInputStream());
				// Mode rwd writes each chunk's content synchronously to storage, and seeking to
				// the same offset as the Range start keeps these bytes in this thread's own
				// segment.
				rand = new RandomAccessFile(localfile, "rwd");
				rand.seek(startPos + compeleteSize);
				byte[] buffer = new byte[BUFFER_SIZE];
				// Only a segment with no saved progress announces the start; resumed segments stay
				// silent.
				if (0 == compeleteSize) {
					if (mInnerListener != null) {
						if (null != mInnerListener) {
							mLogger.infoLog("线程: " + mThreadId + " #下载开始#");
							mInnerListener.onDownloadStart(mAppInfo); // 该线程从头开始下载时告诉上层下载开始
						}
					}
				}
				int len = -1;
				// Ends when the offset passes endPos or the server closes the stream. Only the first
				// counts as success below.
				while (startPos + compeleteSize <= endPos) {

					/**
					 * 
					 * 当判断当前下载状态为暂停状态的时候，保存当前的下载进度信息到数据库，不在下载
					 * 
					 */
					if (getDownloadState() == 3) { // 3：暂停状态
						is.close();
						rand.close();
						mLogger.infoLog("线程: " + mThreadId + " #下载暂停#");
						if (null != mInnerListener) {
							mInnerListener.onDownloadPaused(mAppInfo);
							mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, downloadUrl);
						}
						// The return still passes through the finally block, which saves progress
						// again and closes the streams.
						return;
					}
					len = is.read(buffer, 0, BUFFER_SIZE);
					if (-1 == len) {
						break;
					}
					rand.write(buffer, 0, len);
					compeleteSize += len;
					if (null != mInnerListener) {
						mInnerListener.onDownloading(mAppInfo, compeleteSize); // 不断去调用下载中...的监听
					}
					mLogger.infoLog("线程: " + mThreadId + " #下载中...#");
					// Progress is stored after every chunk of up to 4 KB, so a restart resumes
					// from the last chunk written.
					mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, downloadUrl);
				}
				if (startPos + compeleteSize <= endPos) {
					throw new IOException("Connection closed at byte " + (startPos + compeleteSize));
				}
				if (null != mInnerListener) {
					mIsComepleted = true;
					mLogger.debugLog("线程：" + mThreadId + "#下载成功！#");
					// Success is reported after the rename; renameFile also deletes the saved
					// thread records for this URL.
					if(renameFile()){
						mInnerListener.onDownloadSuccess(mAppInfo);
					}
				}
				/**
				 * 当下载结束，就跳出重新连接线程
				 */
				reTrySum = MAX_RETRY_SUM;
			} catch (Exception e) {
				// Earlier attempts only log and loop again, keeping compeleteSize so the next
				// Range request resumes where this one stopped.
				if (reTrySum < MAX_RETRY_SUM) {
					mLogger.errorLog("线程：" + mThreadId + " #下载异常，重新连接#" + "，原因：" + e.getMessage());
				}else{
					if (null != mInnerListener) {
						if (isConnected) { // 之前已连接成功过，则视为暂停，否则视为失败
							mLogger.errorLog("线程：" + mThreadId + " #下载暂停#" + "，原因：" + e.getMessage());
							mInnerListener.onDownloadPaused(mAppInfo);
						}else{
							mLogger.errorLog("线程：" + mThreadId + " #下载失败#" + "，原因：" + e.getMessage());
							mInnerListener.onDownloadFailed(mAppInfo, e.getMessage());
						}
						mIsComepleted = false;
					}
				}
				mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, downloadUrl);
				e.printStackTrace();
				
			} finally {
				try {
					mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, downloadUrl);// 无论失败还是成功，都需要去更新下载进度到数据库
					if (null != is) {
						is.close();
					}
					if (null != rand) {
						rand.close();
					}
					if (null != conn) {
						conn.disconnect();
					}
					

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 重命名文件
	 */
	private boolean renameFile() {
		// Strips UNFINISHED_SUFFIX from the path and renames the file, then drops the saved thread
		// progress for the URL; a path without the suffix is left as it is.
		String filePath = localfile.getAbsolutePath();
		if (filePath.endsWith(DownloadConstants.UNFINISHED_SUFFIX)) { //如果文件带未完成后缀,就重命名去掉后缀
			filePath = filePath.substring(0, filePath.length() - DownloadConstants.UNFINISHED_SUFFIX.length());
			File newFile = new File(filePath);
			localfile.renameTo(newFile);
			mLogger.debugLog("下载完成，把xx.temp文件重命名去掉后缀");
			mDao.delDownloadThreadInfoByUrl(downloadUrl);
		}
		return true;
	}
}
