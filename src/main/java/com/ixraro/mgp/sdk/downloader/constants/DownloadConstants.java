/*
 * Shared names and space limits for downloaded packages; each minimum is 10 * 1024 * 1024 =
 * 10485760 bytes.
 */
package com.ixraro.mgp.sdk.downloader.constants;

public class DownloadConstants {

	/**
	 * 未下载完成的文件后缀，下载完成后去掉
	 */
	public static final String UNFINISHED_SUFFIX = ".temp";
	/**
	 * 存储根目录下的下载文件夹
	 */
	public static final String DEFAULT_STORAGE_FOLDER = "mgp_download";
	/**
	 * 下载后SD卡至少要留出的空间（字节）
	 */
	public static final long MIN_SDCARD_SIZE = 10 * 1024 * 1024L;
	/**
	 * 下载后内部存储至少要留出的空间（字节）
	 */
	public static final long MIN_ROM_SIZE = 10 * 1024 * 1024L;
}
