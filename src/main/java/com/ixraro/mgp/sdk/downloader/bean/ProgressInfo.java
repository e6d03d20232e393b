/*
 * Immutable pair of downloaded bytes and total size from which an integer percentage is derived.
 */
package com.ixraro.mgp.sdk.downloader.bean;

/**
 * 下载进度：已下载大小 / 包大小
 */
public class ProgressInfo {

	private long compeleteSize;
	private long fileSize;

	public ProgressInfo(long compeleteSize, long fileSize) {
		this.compeleteSize = compeleteSize;
		this.fileSize = fileSize;
	}

	/**
	 * 0 到 100
	 */
	public int getProgress() {
		// A size of zero or less, such as -1 for an unknown length, shows 0 instead of dividing by
		// zero.
		if (fileSize <= 0) {
			return 0;
		}
		// Integer division truncates: 420 of 1000 gives 42, and 999 of 1000 gives 99.
		return (int) (compeleteSize * 100 / fileSize);
	}

	/**
	 * 如 "42%"
	 */
	public String getPercent() {
		return getProgress() + "%";
	}

	@Override
	public String toString() {
		return "ProgressInfo [compeleteSize=" + compeleteSize + ", fileSize=" + fileSize + ", percent=" + getPercent() + "]";
	}
}
