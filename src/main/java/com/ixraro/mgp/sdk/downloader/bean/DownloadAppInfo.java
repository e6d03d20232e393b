/*
 * Mutable record for one update package: the update metadata, plus the file name, size, progress
 * and status that the downloader fills in and the UI reads. It is Serializable so it can travel in
 * a Bundle.
 */
package com.ixraro.mgp.sdk.downloader.bean;

import java.io.Serializable;

/**
 * 下载的应用包信息，经 Bundle 在更新对话框之间传递
 */
public class DownloadAppInfo implements Serializable {

	/**
	 * A fixed value lets a serialized copy be restored even where the compiler would derive a
	 * different default id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the key used across the downloader: the listener and thread maps and both database
	 * tables.
	 */
	private String download_url;
	private int update_level;
	private String app_new_version;
	private String update_title;
	private String update_description;
	/**
	 * 文件名，取自下载地址
	 */
	private String package_id;
	/**
	 * 包大小（字节）
	 */
	private int app_size;
	/**
	 * 已下载大小（字节）
	 */
	private int compeleteSize;
	/**
	 * 0 未下载, 1 等待中, 2 下载中, 3 已暂停, 4 恢复下载, 5 下载完成, 8 下载失败
	 */
	private int downloadStatus;

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_level() {
		return update_level;
	}

	public void setUpdate_level(int update_level) {
		this.update_level = update_level;
	}

	public String getApp_new_version() {
		return app_new_version;
	}

	public void setApp_new_version(String app_new_version) {
		this.app_new_version = app_new_version;
	}

	public String getUpdate_title() {
		return update_title;
	}

	public void setUpdate_title(String update_title) {
		this.update_title = update_title;
	}

	public String getUpdate_description() {
		return update_description;
	}

	public void setUpdate_description(String update_description) {
		this.update_description = update_description;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public int getApp_size() {
		return app_size;
	}

	public void setApp_size(int app_size) {
		// doInit stores the HEAD Content-Length here, which is -1 when the server sends none; as
		// an int it holds at most about 2 GB.
		this.app_size = app_size;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		// CYMGDownloader writes these codes from the init, start and thread callbacks, and DBDao
		// stores the current value with the package record.
		this.downloadStatus = downloadStatus;
	}
}
