// Stand-in for danikula videocache's com.danikula.videocache.HttpProxyCacheServer (library not served): a local HTTP
// proxy on 127.0.0.1 that fetches a video with okhttp3, streams it to the player and keeps a copy; once a video is
// fully cached its proxy URL is the cached file itself.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
	private static final String TAG = "HttpProxyCacheServer";
	private final File mCacheDir;
	private final OkHttpClient mClient = new OkHttpClient();
	private ServerSocket mServer;

	public HttpProxyCacheServer(Context context) {
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		mCacheDir = new File(base, "video-cache");
		// Nothing here trims this folder. The library limits the cache's total size by default and
		// deletes the least recently used files.
		mCacheDir.mkdirs();
		try {
			mServer = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread(new Runnable() {
				public void run() {
					while (!mServer.isClosed()) {
						try {
							final Socket socket = mServer.accept();
							new Thread(new Runnable() {
								public void run() {
									serve(socket);
								}
							}).start();
						} catch (IOException e) {
							Log.w(TAG, "accept: " + e);
						}
					}
				}
			}, TAG);
			accept.setDaemon(true);
			accept.start();
		} catch (IOException e) {
			Log.w(TAG, "no proxy, videos play directly: " + e);
		}
	}

	public String getProxyUrl(String url) {
		File cached = cacheFile(url);
		if (cached.exists()) return Uri.fromFile(cached).toString();
		if (mServer == null) return url;
		try {
			return "http://127.0.0.1:" + mServer.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
		} catch (IOException e) {
			return url;
		}
	}

	private File cacheFile(String url) {
		try {
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
			return new File(mCacheDir, md5);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers one "GET /<encoded url>" with the remote content, writing it to the cache as it goes. */
	private void serve(Socket socket) {
		File part = null;
		try {
			Scanner head = new Scanner(socket.getInputStream(), "UTF-8");
			// Only the request line is read. Headers such as Range are ignored, so each request
			// fetches and sends the whole video from the start, while the library answers ranges,
			// for seeking, from what it has cached.
			String[] requestLine = head.nextLine().split(" ");
			String url = URLDecoder.decode(requestLine[1].substring(1), "UTF-8");
			OutputStream out = socket.getOutputStream();
			Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
			try {
				String type = response.header("Content-Type", "video/mp4");
				long length = response.body().contentLength();
				out.write(("HTTP/1.1 " + response.code() + " " + response.message() + "\r\nContent-Type: " + type
						+ (length >= 0 ? "\r\nContent-Length: " + length : "") + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				InputStream in = response.body().byteStream();
				part = new File(mCacheDir, cacheFile(url).getName() + "." + Thread.currentThread().getId() + ".download");
				FileOutputStream copy = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						copy.write(buffer, 0, n);
						out.write(buffer, 0, n);
					}
				} finally {
					copy.close();
				}
				out.flush();
				if (response.isSuccessful() && part.renameTo(cacheFile(url))) part = null;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "proxy: " + e);
		} finally {
			if (part != null) part.delete();
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
