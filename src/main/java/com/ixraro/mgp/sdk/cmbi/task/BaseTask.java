/*
 * Base for runnable tasks that carry a context and an MbiConfig, with helpers to append lines to a
 * log file and to normalize string values.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 
 * 描述：任务基类
 *
 */
public abstract class BaseTask implements Runnable {

	private final Context context;
	private final MbiConfig mbiConfig;

	public BaseTask(Context context, MbiConfig mbiConfig) {
		this.context = context;
		this.mbiConfig = mbiConfig;
	}

	public Context getContext() {
		return context;
	}

	public MbiConfig getMbiConfig() {
		return mbiConfig;
	}

	/**
	 * 追加一行日志,目录不存在时创建
	 */
	public void writeLog(File file, String log) {
		// Locking on the class rather than the instance serializes appends from every task, so
		// lines from concurrent tasks don't interleave.
		synchronized (BaseTask.class) {
			// The file must have a parent path for getParentFile; mkdirs does nothing when the
			// folders already exist.
			file.getParentFile().mkdirs();
			try {
				Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
				writer.write(log + "\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * null 或 "null" 视为空
	 */
	protected String check(String value) {
		return value == null || "null".equals(value) ? "" : value;
	}
}
