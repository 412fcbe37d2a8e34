/*
 * Delivers the record files for a request: the total count, fileNum, and the entries themselves.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface RecordFileListCallback {
	void onRecordFileList(long requestId, int total, int fileNum, RecordFileInfo[] files);
}
