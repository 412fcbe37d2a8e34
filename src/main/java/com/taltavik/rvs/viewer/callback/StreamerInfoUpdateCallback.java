/*
 * StreamerInfoMgr calls this when message 1 of source 13 arrives, naming which kind of info
 * changed.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface StreamerInfoUpdateCallback {
	void onStreamerInfoUpdate(long streamerId, StreamerInfoType streamerInfoType);
}
