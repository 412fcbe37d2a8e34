/*
 * Sends requests through HttpURLConnection. open sets redirects, one timeout for both connect and
 * read, the caller's headers and any stored cookies. check sends the request by asking for the
 * status, stores the answer's cookies and rejects errors, and copy moves the bytes. doPost reads
 * the whole answer and disconnects itself, while doGetForStream leaves the stream and connection
 * open for the caller. The cookie store is one static field shared by all calls.
 */
package evvirel.commons.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Plain HttpURLConnection requests. Cookies are kept in memory and sent back while
 * setAcceptCookie(true) is in force. An HTTP status of 400 or more is an IOException.
 */
public class HttpConnectionManager {

	private static Context sContext;
	private static CookieManager sCookies;

	public static void bindApplicationContext(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * Passing true replaces the store with a new, empty one, so cookies gathered before are
	 * dropped; passing false stops both sending and saving cookies.
	 */
	public static void setAcceptCookie(boolean accept) {
		sCookies = accept ? new CookieManager() : null;
	}

	/**
	 * Posts body to url and reads the whole answer; with acceptGzip a gzip-encoded answer is
	 * unpacked.
	 */
	public static HttpResponseResult doPost(String url, boolean followRedirects, int timeout, Map<String, String> headers, InputStream body,
			boolean acceptGzip) throws IOException {
		HttpURLConnection conn = open(url, followRedirects, timeout, headers);
		try {
			conn.setRequestMethod("POST");
			if (acceptGzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				copy(body, out);
			} finally {
				out.close();
			}
			// The body is written and its stream closed before the status is asked for, because
			// asking for the status completes the request.
			check(conn);
			InputStream in = conn.getInputStream();
			// The answer is unpacked whenever the server reports gzip, even if acceptGzip was
			// false.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				copy(in, data);
			} finally {
				in.close();
			}
			return new HttpResponseResult(data.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	/** Gets url and hands back the open answer stream, to be read and closed by the caller. */
	public static HttpResponseResultStream doGetForStream(String url, boolean followRedirects, int timeout, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url, followRedirects, timeout, headers);
		check(conn);
		return new HttpResponseResultStream(conn.getInputStream());
	}

	private static HttpURLConnection open(String url, boolean followRedirects, int timeout, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(followRedirects);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		// The store is read once into a local, so a concurrent setAcceptCookie(false) cannot null
		// it between the check and its use.
		CookieManager cookies = sCookies;
		if (cookies != null) {
			try {
				// URI.create throws IllegalArgumentException on a malformed url; it is rethrown as
				// the declared IOException.
				for (Map.Entry<String, List<String>> h : cookies.get(URI.create(url), conn.getRequestProperties()).entrySet()) {
					for (String value : h.getValue()) {
						conn.addRequestProperty(h.getKey(), value);
					}
				}
			} catch (IllegalArgumentException e) {
				throw new IOException(e);
			}
		}
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		CookieManager cookies = sCookies;
		if (cookies != null) {
			// Cookies are saved before the status check, so those set by an error answer are kept
			// too. getURL is the final address after any redirect.
			cookies.put(URI.create(conn.getURL().toString()), conn.getHeaderFields());
		}
		if (code >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		if (in == null) {
			return;
		}
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
