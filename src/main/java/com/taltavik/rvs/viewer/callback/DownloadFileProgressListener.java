/*
 * Reports a file download's progress as current out of total, with its path and a result code.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface DownloadFileProgressListener {
	void onFileDownloading(long requestId, String path, int current, int total, DownloadFileResultCode resultCode);
}
