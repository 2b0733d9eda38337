/*
 * Uploads form fields and an optional file as a multipart/form-data POST on a new thread, then
 * sends the result as a Message to the caller's Handler. upload writes the body by hand with a
 * random boundary: one part per field, a file part when the path names an existing file, then the
 * closing boundary. The HTTP status and the reply's JSON code together decide the Message's what
 * value.
 */
package com.android.offering.util;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 上传表单和文件，结果通过 Handler 返回：
 * what 0 成功（obj 为返回的 JSONObject），1 服务端返回失败，2 HTTP 状态错误，3 请求异常
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	/**
	 * Created on first use; the class holds no per-upload state, so one shared instance serves
	 * every caller.
	 */
	private static UploadUtil uploadUtil;

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void uploadFile(final String filePath, final String fileKey, final String url,
			final Map<String, String> params, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// The message is handled on the thread of the Handler's Looper, not on this worker
				// thread.
				handler.sendMessage(upload(filePath, fileKey, url, params));
			}
		}.start();
	}

	private Message upload(String filePath, String fileKey, String url, Map<String, String> params) {
		Message msg = Message.obtain();
		// A random UUID boundary keeps field values and file bytes from being read as a part
		// break.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits, one for connecting and one for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// A null params map throws here, and the catch turns that into what 3.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
				// Values are written as they are, and each part ends with CRLF before the next
				// boundary.
				sb.append(entry.getValue()).append("\r\n");
			}
			out.write(sb.toString().getBytes("UTF-8"));
			File file = filePath == null ? null : new File(filePath);
			// A null path, or one that is not a regular file, skips the file part so only the
			// fields are sent.
			if (file != null && file.isFile()) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes("UTF-8"));
				copy(new FileInputStream(file), out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary is the only one with two trailing dashes.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, even another 2xx, is reported as what 2 with a text such
			// as "HTTP 500".
			if (status != HttpURLConnection.HTTP_OK) {
				msg.what = 2;
				msg.obj = "HTTP " + status;
			} else {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body);
				JSONObject reply = new JSONObject(body.toString("UTF-8"));
				LogUtil.d(TAG, "upload reply: " + reply);
				// Reply code 0 gives what 0; any other code, or a missing one (taken as -1), gives
				// what 1. In both cases obj holds the whole reply.
				msg.what = reply.optInt("code", -1) == 0 ? 0 : 1;
				msg.obj = reply;
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.e(TAG, "upload failed: " + e);
			msg.what = 3;
			msg.obj = e.toString();
		}
		return msg;
	}

	/** Copies the stream to out and closes it. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
	}
}
