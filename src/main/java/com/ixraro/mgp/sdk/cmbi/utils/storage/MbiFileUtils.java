/*
 * Helpers to pack a set of files into one zip archive and to empty a folder of its direct entries.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * 描述：文件工具类
 * 
 */
public class MbiFileUtils {

	/**
	 * 把文件打包到 zipFile,每个文件一个条目(用文件名)
	 */
	public static void zipFiles(File[] files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Entries are named by file name alone, so two files with the same name from
				// different folders make putNextEntry throw a ZipException.
				zos.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer)) != -1) {
					zos.write(buffer, 0, len);
				}
				in.close();
				zos.closeEntry();
			}
		} finally {
			// Closing in finally releases the output even when a read fails, which leaves a
			// partial archive.
			zos.close();
		}
	}

	/**
	 * 清空目录:删除其中的文件,目录保留
	 */
	public static void deleteFileDir(File dir) {
		// listFiles gives null when dir is missing or is not a folder.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// delete fails on a subfolder that is not empty, so such a folder stays in place.
				file.delete();
			}
		}
	}
}
