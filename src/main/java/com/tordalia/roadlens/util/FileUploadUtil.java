/*
 * Builds and sends a multipart/form-data POST: every non-null form field first, then each file
 * part, then the closing boundary. uploadForm sizes all parts before it connects so that progress
 * can be given as a percent. Bitmaps are turned into PNG bytes up front, while files are streamed
 * from disk as they are sent. The listener is called after every chunk is written and can abort
 * the upload by returning false. The reply body is returned only for HTTP 200.
 */
package com.tordalia.roadlens.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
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

/** Posts form fields and files (or bitmaps, sent as PNG) to a URL as multipart/form-data, reporting progress. */
public class FileUploadUtil {

	/** Told after each chunk; returning false stops the upload. */
	public interface FileUploadListener {
		boolean onProgressUpdate(int progress, int fileSize, int currentSize);
	}

	/** One file part: the form field name, the file name sent, and the file or bitmap. */
	public static class FileUploadInfo {
		private String fileFormName;
		private String fileNewName;
		private File uploadFile;
		private Bitmap uploadBitmap;

		public void setFileFormName(String fileFormName) { this.fileFormName = fileFormName; }

		public void setFileNewName(String fileNewName) { this.fileNewName = fileNewName; }

		public void setUploadFile(File uploadFile) { this.uploadFile = uploadFile; }

		public Bitmap getUploadBitmap() { return uploadBitmap; }

		public void setUploadBitmap(Bitmap uploadBitmap) { this.uploadBitmap = uploadBitmap; }

		/**
		 * The bitmap wins when both a bitmap and a file are set; otherwise the whole file is read
		 * into memory.
		 */
		private byte[] bytes() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (uploadBitmap != null) {
				uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				InputStream in = new FileInputStream(uploadFile);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			return out.toByteArray();
		}
	}

	/** Returns the server's answer; throws when the upload fails or the listener stops it. */
	public static byte[] uploadForm(Map<String, String> params, String url, FileUploadListener listener, FileUploadInfo... files) throws IOException {
		// A random UUID serves as the boundary, so it is unlikely to appear inside the field
		// values or the file bytes.
		String boundary = UUID.randomUUID().toString();
		byte[][] parts = new byte[files.length][];
		int total = 0;
		for (int i = 0; i < files.length; i++) {
			// Only bitmaps are encoded here; file parts stay null and are read from disk in the
			// send loop below.
			parts[i] = files[i].uploadBitmap != null ? files[i].bytes() : null;
			total += parts[i] != null ? parts[i].length : (int) files[i].uploadFile.length();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			// Streams the body in 8 KB chunks instead of buffering all of it to work out a
			// Content-Length.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			int sent = 0;
			for (int i = 0; i < files.length; i++) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + files[i].fileFormName + "\"; filename=\"" + files[i].fileNewName
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream src = parts[i] != null ? new ByteArrayInputStream(parts[i]) : new FileInputStream(files[i].uploadFile);
				try {
					byte[] chunk = new byte[8192];
					int n;
					while ((n = src.read(chunk)) != -1) {
						out.write(chunk, 0, n);
						sent += n;
						// The percent covers all parts together: for example, 50000 of 200000
						// bytes sent gives 25, and with nothing to send it reports 100. The
						// multiplication is done in long, so sent * 100 cannot overflow an int.
						if (listener != null && !listener.onProgressUpdate(total == 0 ? 100 : (int) (sent * 100L / total), total, sent)) {
							throw new IOException("upload stopped");
						}
					}
				} finally {
					src.close();
				}
				// Each part's data must end with CRLF before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			// Any status other than 200, including other 2xx codes, is thrown as an IOException
			// that carries the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
