/*
 * Stand-in for ikacommonlib's NetLoader: loads a URL on a worker thread with HttpURLConnection
 * (GET, or POST when post data is given) and the headers of the IMakeHttpHead, and hands the body
 * to the parser on the main thread. With useCache each body read from the network is kept in
 * /sdcard/ikacommonlib/cache, and a load that fails (no network, an error reply) is answered from
 * that copy (isNetData false). A load that fails with nothing cached reaches the parser as null.
 * Spaces and non-ASCII characters in the URL are sent %-escaped as UTF-8.
 */
package com.ikags.util.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetLoader {
	private static NetLoader instance;
	protected final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "NetLoader");
		t.setDaemon(true);
		return t;
	});

	protected NetLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetLoader getDefault(Context context) {
		if (instance == null) {
			instance = new NetLoader(context);
		}
		return instance;
	}

	public void loadUrl(final String url, final String post, final IMakeHttpHead head, final IBaseParser parser,
			final String tag, final boolean useCache) {
		workers.execute(() -> load(url, post, head, parser, tag, useCache));
	}

	/** Loads one URL on the calling thread and posts the result to the main thread. */
	protected void load(String url, String post, IMakeHttpHead head, final IBaseParser parser, final String tag,
			boolean useCache) {
		byte[] data = null;
		String charset = null;
		boolean isNet = false;
		File cached = useCache ? cacheFile(url) : null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (head != null && head.getHttpHead() != null) {
				for (Map.Entry<String, String> e : head.getHttpHead().entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream os = conn.getOutputStream();
				os.write(post.getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() < 400) {
				String type = conn.getContentType();
				if (type != null && type.toLowerCase().contains("charset=")) {
					charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
				}
				data = readStream(conn.getInputStream());
				isNet = true;
				if (cached != null) {
					write(cached, data);
				}
			}
			conn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (data == null && cached != null && cached.isFile()) {
			data = read(cached);
		}
		final byte[] body = data;
		final String cs = charset;
		final boolean net = isNet;
		final String u = url;
		mainHandler.post(() -> {
			try {
				parser.parseData(u, body, cs, tag, net);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	/** The URL with spaces and non-ASCII characters %-escaped as UTF-8 (as Android's HTTP stack sends them). */
	static String escape(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c > 0x7e || c <= 0x20) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private File cacheFile(String url) {
		File dir = new File("/sdcard/ikacommonlib/cache");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = new File(context.getCacheDir(), "ikacommonlib");
			dir.mkdirs();
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return new File(dir, sb.toString());
		} catch (Exception ex) {
			return null;
		}
	}

	private static byte[] readStream(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception ex) {
			return null;
		}
	}

	private static void write(File f, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
