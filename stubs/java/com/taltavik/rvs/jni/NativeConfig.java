// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// streamer information, which the engine only has for connected streamers (none here).
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.StreamerInfo;

public class NativeConfig {
	private static final NativeConfig INSTANCE = new NativeConfig();

	public static NativeConfig getInstance() {
		return INSTANCE;
	}

	public StreamerInfo getStreamerInfo(long cid) {
		return null;
	}
}
