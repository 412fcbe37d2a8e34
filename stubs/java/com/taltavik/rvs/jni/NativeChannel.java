// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// the return (talk-back) channels to a streamer; none can be opened without a connection.
package com.taltavik.rvs.jni;

public class NativeChannel {
	private static final NativeChannel INSTANCE = new NativeChannel();

	public static NativeChannel getInstance() {
		return INSTANCE;
	}

	public int init() {
		return 0;
	}

	public void destroy() {
	}

	public long pushVideoStart(long cid, int camera, int stream) {
		return 0;
	}

	public void pushVideoStop(long cid) {
	}

	public long pushAudioStart(long cid, int camera) {
		return 0;
	}

	public void pushAudioStop(long cid) {
	}
}
