/*
 * Delivers a cloud file listing for a cid, with the request id and a result code.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface CloudFileListCallback {
	void onCloudFileList(long requestId, long cid, CloudFileInfo[] files, CloudResultCode resultCode);
}
