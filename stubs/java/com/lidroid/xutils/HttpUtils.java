// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String charset = "UTF-8";

	/**
	 * Opens the URL; when the system property server.address (host:port) is set, the request goes
	 * over plain HTTP to that address with the URL's path and query, and the URL's host in "Host"
	 * (which the JDK sends only under -Dsun.net.http.allowRestrictedHeaders=true, as the build sets).
	 */
	static HttpURLConnection open(String url) throws IOException {
		URL u = new URL(url);
		String server = System.getProperty("server.address");
		if (server == null || server.length() == 0)
			return (HttpURLConnection) u.openConnection();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + u.getFile()).openConnection();
		conn.setRequestProperty("Host", u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort());
		return conn;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		charset = charSet;
		return this;
	}

	/**
	 * The expiry is ignored. This stub keeps no response cache, and connect turns caching off,
	 * while xUtils caches GET replies for the given time.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	private HttpURLConnection connect(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = open(url);
			conn.setUseCaches(false);
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				(params == null ? new RequestParams() : params).writeTo(conn);
			}
			int code = conn.getResponseCode();
			if (code >= 300)
				throw new HttpException(code, conn.getResponseMessage());
			return conn;
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			return new ResponseStream(connect(method, url, params).getInputStream(), charset);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		start(callBack, new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					HttpURLConnection conn = connect(method, url, params);
					String body = new ResponseStream(conn.getInputStream(), charset).readString();
					success(callBack, new ResponseInfo<T>(conn.getResponseCode(), (T) body));
				} catch (Exception e) {
					failure(callBack, e);
				}
			}
		});
	}

	/**
	 * autoResume and autoRename are ignored here, and the target file is always written from its
	 * start. xUtils can resume a partial file and rename it after the reply.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		start(callBack, new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = connect(HttpMethod.GET, url, null);
					final long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target);
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						long before = current;
						current += n;
						if (total > 0 && before * 100 / total != current * 100 / total) {
							final long now = current;
							handler.post(new Runnable() {
								public void run() {
									callBack.onLoading(total, now, false);
								}
							});
						}
					}
					out.close();
					in.close();
					success(callBack, new ResponseInfo<File>(conn.getResponseCode(), new File(target)));
				} catch (Exception e) {
					failure(callBack, e);
				}
			}
		});
	}

	/** Calls onStart on the main thread, then runs the request on a background thread. */
	private void start(final RequestCallBack<?> callBack, final Runnable request) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
				new Thread(request).start();
			}
		});
	}

	private <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
