// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: RequestParams, an ordered POST body.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	// Each part is {name, String | File | InputStream, fileName}, in insertion order.
	private List<Object[]> parts = new ArrayList<Object[]>();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		parts.add(new Object[] { name, value, null });
	}

	public void addBodyParameter(String name, File file) {
		parts.add(new Object[] { name, file, file.getName() });
		multipart = true;
	}

	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		parts.add(new Object[] { name, stream, fileName });
		multipart = true;
	}

	public List<NameValuePair> getBodyParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Object[] p : parts)
			if (!(p[1] instanceof File || p[1] instanceof InputStream))
				list.add(new BasicNameValuePair((String) p[0], (String) p[1]));
		return list.isEmpty() ? null : list;
	}

	/** Writes the body: form-urlencoded UTF-8, or multipart/form-data when a file or stream part exists. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : parts) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode((String) p[0], "UTF-8"));
				if (p[1] != null)
					sb.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----part" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] p : parts) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] == null || p[1] instanceof String) {
				out.write((head + "\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
			} else {
				out.write((head + "; filename=\"" + p[2] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = p[1] instanceof File ? new FileInputStream((File) p[1]) : (InputStream) p[1];
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
