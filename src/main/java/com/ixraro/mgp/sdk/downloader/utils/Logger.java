/*
 * Wraps android.util.Log for one class: each message goes out under the fixed tag LOG_TAG with the
 * class name and "::" in front. One constant flag gates verbose through warn, the other gates
 * error, and any other priority prints nothing.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.util.Log;

public class Logger {

	private static final boolean mIsLoggable = true;
	private static final boolean mIsExceptionLoggable = true;
	public static final String LOG_TAG = "CYMGDownloader";
	private String mClassSimpleName;

	public Logger(String classSimpleName) {
		mClassSimpleName = classSimpleName;
	}

	private void log(String data, int prio) {
		String msg = mClassSimpleName + "::" + data;

		switch (prio) {
		case Log.VERBOSE:
			if (mIsLoggable) {
				Log.v(LOG_TAG, msg);
			}
			break;
		case Log.DEBUG:
			if (mIsLoggable) {
				Log.d(LOG_TAG, msg);
			}
			break;
		case Log.INFO:
			if (mIsLoggable) {
				Log.i(LOG_TAG, msg);
			}
			break;
		case Log.WARN:
			if (mIsLoggable) {
				Log.w(LOG_TAG, msg);
			}
			break;
		case Log.ERROR:
			if (mIsExceptionLoggable) {
				Log.e(LOG_TAG, msg);
			}
			break;

		default:
			break;
		}
	}

	public void verboseLog(String data) {
		log(data, Log.VERBOSE);
	}

	public void debugLog(String data) {
		log(data, Log.DEBUG);
	}

	public void infoLog(String data) {
		log(data, Log.INFO);
	}

	public void warnLog(String data) {
		log(data, Log.WARN);
	}

	public void errorLog(String data) {
		log(data, Log.ERROR);
	}

	/**
	 * Writes to standard error through Throwable.printStackTrace, not to Android's log under
	 * LOG_TAG.
	 */
	public void printStackTrace(Throwable tr) {
		tr.printStackTrace();
	}
}
