/*
 * Holds the per-appkey settings for the logging SDK. The constructor reads and then sets an
 * activation flag in the private preferences named "MbiConfig", picks the log directory root,
 * loads or creates a stored device id, and gathers device details into one DeviceInfo. All fields
 * are final and set once in the constructor; other classes read them through the getters.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareConfig;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 
 * 描述：Mbi的配置
 * 
 */
public class MbiConfig extends ShareConfig {

	public static final String MBI_VERSION = "v2.3";
	private final File mbiParent;
	private final File mbiLogDir;
	private final String pathMbi;
	private final String appkey;
	private final String cmbiId;
	private final String gameVersionName;
	private final String sdkVersionName;
	private final DeviceInfo deviceInfo;
	private final boolean active;

	public MbiConfig(Context context, String appkey, String cmbiId,
			String gameVersionName, String sdkVersionName, String imei) {
		super(context, "MbiConfig", Context.MODE_PRIVATE);
		this.appkey = appkey;
		this.cmbiId = cmbiId;
		this.gameVersionName = gameVersionName;
		this.sdkVersionName = sdkVersionName;
		// This reads the flag before the commit below stores true, so it is false only on the
		// first construction for an install. If the two steps were swapped, isActive would always
		// return true.
		this.active = getBoolean("active", false);
		/** 已经激活 */
		this.commitBoolean("active", true);
		File rootFile;
		// Logs go to external storage when it is mounted, else to app-private files; both roots
		// use IxraRo/<appkey>/MBI.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			rootFile = Environment.getExternalStorageDirectory();
		} else {
			rootFile = context.getFilesDir();
		}
		// This relative path is used twice: under the chosen log root here, and under getFilesDir
		// for the device id file.
		this.pathMbi = "IxraRo" + File.separator + appkey + File.separator
				+ "MBI";
		this.mbiParent = new File(rootFile.getAbsolutePath(), pathMbi);
		this.mbiLogDir = new File(mbiParent, "log");
		// This must come after pathMbi is assigned, because getDeviceId builds its file path from
		// it. The imei argument is only a fallback for when no stored id is read.
		this.deviceInfo = new DeviceInfo(context, getDeviceId(context, imei),
				MbiSystemUtils.getOperator(context), MbiSystemUtils
						.getProduct()
						+ " " + MbiSystemUtils.getModel(),
				getResolution(context),
				MbiSystemUtils.getRootAhth() ? 1 : 0);
	}

	public File getMbiParent() {
		return mbiParent;
	}

	public File getMbiLogDir() {
		return mbiLogDir;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getCmbiId() {
		return cmbiId;
	}

	public String getGameVersionName() {
		return gameVersionName;
	} 

	public String getSdkVersionName() {
		return sdkVersionName;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * 分隔符
	 */
	private static final char SEPARATOR2 = 2;

	/**
	 * Returns the id stored in the app-private deviceId file, else the passed id, else a new
	 * random one. The result is written back to the file on every call.
	 */
	private String getDeviceId(Context context, String deviceId) {
		File deviceParentFile = new File(context.getFilesDir(), pathMbi);
		File deviceIdFile = new File(deviceParentFile, "deviceId");

		if (deviceIdFile.exists()) {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(deviceIdFile));
				// An existing file overrides the passed id even if it is empty: readLine returns
				// null for an empty file, and that null leads to a new random id below.
				deviceId = reader.readLine();
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Parent directories are created only in this branch. If mkdirs fails, the write below
			// throws, the error is printed, and the id is returned without being saved, so the
			// next construction makes a new one.
			if (!deviceIdFile.getParentFile().exists()) {
				deviceIdFile.getParentFile().mkdirs();
			}
		}
		StringBuilder deviceIdBuilder = new StringBuilder();
		if (TextUtils.isEmpty(deviceId)) {
			// The UUID with its dashes removed gives 32 hex characters. They follow a fixed prefix
			// and are followed by two SEPARATOR2 characters (code 2).
			String randomDeviceId = UUID.randomUUID().toString()
					.replaceAll("\\-", "");
			deviceId = deviceIdBuilder.append("cyou").append(randomDeviceId)
					.append(SEPARATOR2).append(SEPARATOR2).toString();
		}
		// The file is rewritten on every call, so a passed-in id is saved on the first run and
		// read back on later runs.
		try {
			BufferedWriter writer;
			writer = new BufferedWriter(new FileWriter(deviceIdFile));
			writer.write(deviceId);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MbiLog.d("DeviceId = " + deviceId);
		return deviceId;
	}

	/**
	 * 获得屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	private String getResolution(Context context) {
		int height = MbiSystemUtils.getScreenHeightSize(context);
		int width = MbiSystemUtils.getScreenWidthSize(context);
		// Width and height are swapped so the smaller comes first, which makes the result the same
		// in either orientation. For example, a 1920 wide, 1080 high screen gives "1080*1920".
		if (width > height) {
			int temp = width;
			width = height;
			height = temp;
		}
		return width + "*" + height;
	}
}
