/*
 * SQLite store behind the downloader, with two tables: one row per package keyed by download URL,
 * and one row per URL and thread id holding the byte range and bytes done. Writes to the package
 * table and saveDownloadThreadInfo replace any existing row, while updateDownloadThreadInfo
 * changes only a row that already exists. One helper is kept per application context.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;

/**
 * 下载记录：应用包信息表和线程进度表，重新打开下载对话框时从这里继续
 */
public class DBDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "cymg_download.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_APP = "download_app_info";
	private static final String TABLE_THREAD = "download_thread_info";

	private static DBDao sInstance;
	private Context mContext;

	private DBDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public static synchronized DBDao getInstance(Context context) {
		// Using the application context keeps the helper from holding an Activity; the comparison
		// rebuilds it only if that context changes.
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new DBDao(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// download_url as primary key is what lets CONFLICT_REPLACE in updateDownloadAppInfo
		// overwrite the old record instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_APP + " (download_url TEXT PRIMARY KEY, package_id TEXT, app_new_version TEXT,"
				+ " app_size INTEGER, compelete_size INTEGER, download_status INTEGER)");
		// The composite key (url, thread_id) allows one progress row per thread of each URL.
		db.execSQL("CREATE TABLE " + TABLE_THREAD + " (url TEXT, thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
				+ " compelete_size INTEGER, PRIMARY KEY (url, thread_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存应用包信息，没有记录时新增
	 */
	public void updateDownloadAppInfo(DownloadAppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("download_url", appInfo.getDownload_url());
		values.put("package_id", appInfo.getPackage_id());
		values.put("app_new_version", appInfo.getApp_new_version());
		values.put("app_size", appInfo.getApp_size());
		values.put("compelete_size", appInfo.getCompeleteSize());
		values.put("download_status", appInfo.getDownloadStatus());
		// CONFLICT_REPLACE deletes the conflicting row and inserts a new one, so every column is
		// rewritten from appInfo.
		getWritableDatabase().insertWithOnConflict(TABLE_APP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isDownloadAppInfoExist(String url) {
		Cursor cursor = getReadableDatabase().query(TABLE_APP, new String[] { "download_url" }, "download_url=?",
				new String[] { url }, null, null, null);
		try {
			// moveToFirst is true only when at least one matching row exists.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 新建（或替换）一个线程的进度记录
	 */
	public void saveDownloadThreadInfo(DownloadThreadInfo info) {
		ContentValues values = new ContentValues();
		values.put("url", info.getUrl());
		values.put("thread_id", info.getThreadId());
		values.put("start_pos", info.getStartPos());
		values.put("end_pos", info.getEndPos());
		values.put("compelete_size", info.getCompeleteSize());
		getWritableDatabase().insertWithOnConflict(TABLE_THREAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 只更新已有的记录：下载完成删除记录后不会再被写回
	 */
	public void updateDownloadThreadInfo(int threadId, int compeleteSize, String url) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// When no row matches the URL and thread id, nothing changes and no row is created.
		getWritableDatabase().update(TABLE_THREAD, values, "url=? AND thread_id=?",
				new String[] { url, String.valueOf(threadId) });
	}

	/**
	 * 该地址各线程已下载大小之和，没有记录为 0
	 */
	public int getCompeleteSize(String url) {
		// Summing over thread ids lets several thread rows add up to one total; start writes only
		// thread 0, so here the sum equals that row's value.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT SUM(compelete_size) FROM " + TABLE_THREAD + " WHERE url=?",
				new String[] { url });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void delDownloadThreadInfoByUrl(String url) {
		// Removes every thread row for the URL, whatever its thread id.
		getWritableDatabase().delete(TABLE_THREAD, "url=?", new String[] { url });
	}
}
