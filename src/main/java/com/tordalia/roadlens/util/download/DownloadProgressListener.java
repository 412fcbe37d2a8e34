package com.tordalia.roadlens.util.download;

/** Told of the progress of a download: fi's progress (0..100) and the file's size in bytes. */
public interface DownloadProgressListener {
	void onProgressUpdate(FileInfo fi, long size);
}
