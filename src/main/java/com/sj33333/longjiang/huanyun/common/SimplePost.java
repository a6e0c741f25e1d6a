/*
 * Sends string fields and files to a URL as one multipart/form-data POST and returns the response
 * body decoded as UTF-8. Text fields are written first. Then each file is written as a part whose
 * bytes are streamed from disk, followed by the closing boundary. The status is read only after
 * the request stream is closed, and any status other than 200 becomes an IOException carrying the
 * code.
 */
package com.sj33333.longjiang.huanyun.common;

import com.sj33333.longjiang.huanyun.beans.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 方式提交表单字段和文件
 */
public class SimplePost {
	private static final String LINE_END = "\r\n";

	public static String post(String url, Map<String, String> params, List<FormFile> files) throws IOException {
		// A fresh random UUID separates the parts, so it is very unlikely to appear inside field
		// values or file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// params must not be null. Each entry becomes one text part made of a boundary line, a
			// disposition header, a blank line and then the value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			// files may be null, in which case only the text fields are sent.
			if (files != null) {
				for (FormFile formFile : files) {
					File file = new File(formFile.getPath());
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + formFile.getFieldName() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						// Closed in finally so that an I/O error during the copy still releases
						// the file.
						in.close();
					}
					// CRLF ends the file data so the next boundary starts on its own line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The trailing -- marks this as the final boundary, which tells the server the body is
			// complete.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit path, including the IOException thrown for a non-200 status.
			conn.disconnect();
		}
	}
}
