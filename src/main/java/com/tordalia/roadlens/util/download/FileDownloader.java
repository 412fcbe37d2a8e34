/*
 * Fetches a record's URL into fileSaveDir/localFileName, writing progress to FileInfoDao and to
 * the listener as it goes. Before each progress write it rereads the stored record, so a pause or
 * delete done elsewhere (state no longer 0) ends the loop. On success the record becomes state 3
 * with progress 100; any exception goes to PhotoDownloadService.downloadFail.
 */
package com.tordalia.roadlens.util.download;

import android.content.Context;

import com.tordalia.roadlens.service.PhotoDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one FileInfo's file into its save folder, keeping its progress in FileInfoDao and telling the listener
 * at each new percent. It stops when the record leaves the running state (paused or deleted); a failed download is
 * marked failed through PhotoDownloadService.downloadFail.
 */
public class FileDownloader {
	private final Context context;
	private final FileInfo fi;

	public FileDownloader(Context context, FileInfo fi) {
		this.context = context;
		this.fi = fi;
	}

	public void download(DownloadProgressListener listener) {
		FileInfoDao dao = FileInfoDao.getInstance();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fi.getDownloadUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			File dir = new File(fi.getFileSaveDir());
			dir.mkdirs();
			File file = new File(dir, fi.getLocalFileName());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			long done = 0;
			// Starts at -1 so that the first chunk always counts as a new percent.
			int percent = -1;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Scaled to 99 so that 100 is reached only after the stream ends; for example,
					// 500 of 1000 bytes gives 49. With no Content-Length (-1) it stays 0, so only
					// one update is made.
					int p = total > 0 ? (int) (done * 99 / total) : 0;
					if (p != percent) {
						percent = p;
						FileInfo stored = dao.getByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), fi.getDeviceId());
						if (stored == null || stored.getState() != 0) {
							// Returns with the file partly written and the stored record left as
							// it is.
							return;
						}
						fi.setProgress(p);
						dao.updateProgressByResourceidAndTypeAndDeviceId(p, fi.getResourceid(), fi.getType(), fi.getDeviceId());
						listener.onProgressUpdate(fi, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			fi.setProgress(100);
			fi.setState(3);
			dao.updateStateByResourceidAndTypeAndDeviceId(3, fi.getResourceid(), fi.getType(), fi.getDeviceId());
			// The final call passes the number of bytes received rather than the Content-Length.
			listener.onProgressUpdate(fi, done);
		} catch (Exception e) {
			e.printStackTrace();
			PhotoDownloadService.downloadFail(fi.getResourceid());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
