/*
 * Immutable description of one byte range and its saved progress for a URL, matching one row of
 * DBDao's thread table.
 */
package com.ixraro.mgp.sdk.downloader.bean;

/**
 * 一个下载线程负责的数据段及其进度
 */
public class DownloadThreadInfo {

	private int threadId;
	private int startPos;
	/**
	 * 结束位置，含这个字节（DownloadThread 读到 startPos + compeleteSize > endPos 为止）
	 */
	private int endPos;
	private int compeleteSize;
	private String url;

	/**
	 * start passes threadId 0, startPos 0 and endPos app_size - 1, so one thread covers the whole
	 * file.
	 */
	public DownloadThreadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
