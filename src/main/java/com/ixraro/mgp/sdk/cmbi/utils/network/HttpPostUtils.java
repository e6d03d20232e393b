/*
 * Uploads files as one multipart/form-data POST. An "appkey" field from the MbiConfig comes first,
 * then one part per map entry with each file streamed into the request, and the server's body
 * comes back as UTF-8 text. A non-200 status or an I/O error surfaces as an IOException, and the
 * connection is released in every case.
 */
package com.ixraro.mgp.sdk.cmbi.utils.network;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 描述：文件上传(multipart/form-data)
 * 
 */
public class HttpPostUtils {

	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件,返回服务器的应答内容
	 */
	public static String httpPostFile(MbiConfig config, String url,
			Map<String, File> files) throws IOException {
		// A random UUID serves as the boundary, which makes an accidental match with the file
		// bytes unlikely.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			// writeBytes keeps only the low byte of each char, so it is used just for ASCII
			// framing; values that may hold other characters are written as UTF-8 bytes.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"appkey\"" + LINE_END + LINE_END);
			out.write(config.getAppkey().getBytes("UTF-8"));
			out.writeBytes(LINE_END);
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.writeBytes("--" + boundary + LINE_END);
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName() + "\"" + LINE_END)
						.getBytes("UTF-8"));
				// Every file part is labeled application/zip, whatever the file holds.
				out.writeBytes("Content-Type: application/zip" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(entry.getValue());
				copy(in, out);
				in.close();
				out.writeBytes(LINE_END);
			}
			// The closing delimiter is the boundary followed by "--"; with an empty map the body
			// holds only the appkey part.
			out.writeBytes("--" + boundary + "--" + LINE_END);
			out.close();
			int code = conn.getResponseCode();
			// Only exactly 200 counts as success; any other 2xx code throws too.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed, http code " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
