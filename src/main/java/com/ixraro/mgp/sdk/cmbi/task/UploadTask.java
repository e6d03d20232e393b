/*
 * Runs one log-shipping cycle when enabled. It appends an online record built from the ids passed
 * to updateInfo, zips everything in the log directory into a timestamped archive in the parent
 * directory, and clears the log directory. If the network is connected, it posts every .zip in the
 * parent directory in one request and deletes those archives only when the server's JSON reply
 * reports success.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.HttpPostUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：上传日志
 *
 */
public class UploadTask extends BaseTask {

	/**
	 * These keep their defaults (0 and null) until updateInfo is called. The serverId is converted
	 * to text before check is applied.
	 */
	private int serverId;
	private String userId;
	/**
	 * This is false by default, so run does nothing until setEnable(true) has been called.
	 */
	private boolean enable;

	public UploadTask(Context ctx, MbiConfig config) {
		super(ctx, config);
	}

	public void updateInfo(int serverId, String userId) {
		this.serverId = serverId;
		this.userId = userId;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void run() {
		if (enable) {
			// 在线
			File onlineFile = new File(getMbiConfig().getMbiLogDir(),
					"online.log");
			String log = MbiUtils.getOnlineContent(getContext(),
					getMbiConfig(), check(String.valueOf(serverId)),check(userId));
			writeLog(onlineFile, log);
			MbiLog.d("write online log:" + log);

			// 打包日志
			File[] files = getMbiConfig().getMbiLogDir().listFiles();
		
			// The just-written online.log is included in this archive.
			if (files.length > 0) {
				MbiLog.d("start zip log length = " + files.length);
				StringBuffer zipName = new StringBuffer();
				// The name is MBI001_<appkey>_<yyyyMMddHHmmss>_<sdkVersion>.zip, so the time has
				// one-second resolution.
				zipName.append("MBI001").append("_")
						.append(getMbiConfig().getAppkey()).append("_")
						.append(MbiDateUtils.formatDate(new Date(), "yyyyMMddHHmmss"))
						.append("_").append(getMbiConfig().getSdkVersionName())
						.append(".zip");

				// The archive is placed in the parent directory, outside the log directory, so
				// deleting the log directory afterwards does not remove it.
				File zipFile = new File(getMbiConfig().getMbiParent(),
						zipName.toString());
				try {
					MbiFileUtils.zipFiles(files, zipFile);
					// Clears the packed logs so the same entries are not zipped again on the next
					// run. A failed zip leaves them for the next run.
					MbiFileUtils.deleteFileDir(getMbiConfig().getMbiLogDir());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 上传日志
			if (NetWorkUtils.isNetworkConnected(getContext())) {
				Map<String, File> uploadFiles = new HashMap<String, File>();
				// This picks up zips left over from earlier runs that had no network or a failed
				// upload, as well as the one just made.
				for (File f : getMbiConfig().getMbiParent().listFiles()) {
					if (f.getName().endsWith(".zip")) {
						uploadFiles.put(f.getName(), f);
					}
				}
				if (uploadFiles.size() > 0) {
					MbiLog.d("upload log file start,size=" + uploadFiles.size());
					try {
						String url = "http://mon.example:81/AppServer/UploadFileServlet";
						String content = HttpPostUtils.httpPostFile(getMbiConfig(),url,uploadFiles);
						JSONObject json = new JSONObject(content);
						// On a false result, an IOException, or a reply that is not JSON or has no
						// "success" key, the archives are kept and sent again on the next run.
						if(json.getBoolean("success")){
							Iterator<Map.Entry<String, File>> it = uploadFiles.entrySet().iterator();
							while(it.hasNext()){
								it.next().getValue().delete();
							}
						}
						MbiLog.d(content);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				MbiLog.d("Network no connection,next time upload log file");
			}
		}
	}

}
