/*
 * Delivers the icon bytes of a requested cloud file, tagged with the request id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface CloudFileIconCallback {
	void onRecvCloudFileIcon(long requestId, String fileName, byte[] iconData);
}
