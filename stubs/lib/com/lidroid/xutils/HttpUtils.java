/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is served by no registry): real HTTP GET/POST and file
 * download over HttpURLConnection, each on its own thread. The callback runs on the main looper:
 * onStart, then onLoading while a download is written, then onSuccess (the body text, or the
 * file) or onFailure (an HTTP status of 300 or more, or an I/O error, code 0).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final int connTimeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	/**
	 * Here send and download return nothing, unlike xUtils 2, where each returns an HttpHandler
	 * that can cancel the request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		run(url, callBack, new Body<T>() {
			@SuppressWarnings("unchecked")
			public T read(HttpURLConnection conn, InputStream in) throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, -1, null);
				// The body is always decoded as UTF-8 in this stub, unlike xUtils 2, which takes
				// the charset from the response when it gives one.
				return (T) out.toString("UTF-8");
			}

			public void request(HttpURLConnection conn) throws IOException {
				conn.setRequestMethod(method.name());
				if (params != null && params.getBodyEntity() != null) {
					String type = params.getContentType();
					if (type == null && params.getBodyEntity().getContentType() != null) {
						type = params.getBodyEntity().getContentType().getValue();
					}
					if (type != null) {
						conn.setRequestProperty("Content-Type", type);
					}
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					params.getBodyEntity().writeTo(out);
					out.close();
				}
			}
		});
	}

	public void download(String url, final String target, final RequestCallBack<File> callBack) {
		run(url, callBack, new Body<File>() {
			public File read(HttpURLConnection conn, InputStream in) throws IOException {
				File file = new File(target);
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out, conn.getContentLength(), callBack);
				} finally {
					out.close();
				}
				return file;
			}

			public void request(HttpURLConnection conn) throws IOException {
				conn.setRequestMethod("GET");
			}
		});
	}

	private interface Body<R> {
		void request(HttpURLConnection conn) throws IOException;

		R read(HttpURLConnection conn, InputStream in) throws IOException;
	}

	private <T> void run(final String url, final RequestCallBack<T> callBack, final Body<T> body) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		// Each request gets its own daemon thread in this stub, unlike xUtils 2, which runs
		// requests on a shared thread pool.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(connTimeout);
					conn.setReadTimeout(connTimeout);
					body.request(conn);
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(callBack, new HttpException(code, conn.getResponseMessage()));
						return;
					}
					InputStream in = conn.getInputStream();
					final T result;
					try {
						result = body.read(conn, in);
					} finally {
						in.close();
					}
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(0, e.toString()));
				}
			}
		}, "HttpUtils");
		t.setDaemon(true);
		t.start();
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException e) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack)
			throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			done += n;
			if (callBack != null) {
				final long current = done;
				// Progress is posted for every buffer read here, unlike xUtils 2, which limits
				// onLoading to its callback's rate.
				mainHandler.post(new Runnable() {
					public void run() {
						callBack.onLoading(total, current, false);
					}
				});
			}
		}
	}
}
