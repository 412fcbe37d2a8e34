// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// commands to streamers. No streamer is connected, so nothing is sent (id 0, or -1 for failure).
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;

/**
 * Every call sends nothing: command calls give 0, sendCustomData gives -1, and the record-file
 * lookups give empty arrays.
 */
public class NativeCommand {
	private static final NativeCommand INSTANCE = new NativeCommand();

	public static NativeCommand getInstance() {
		return INSTANCE;
	}

	public int init() {
		return 0;
	}

	public void destroy() {
	}

	public long sendInternalCmd(long cid, int type, int flag, byte[] data) {
		return 0;
	}

	public int sendCustomData(long cid, byte[] data) {
		return -1;
	}

	public void forceIFrame(long cid, int cameraIndex, int streamIndex) {
	}

	public long switchTorch(long cid, int cameraIndex) {
		return 0;
	}

	public long switchCamera(long cid) {
		return 0;
	}

	public long rotateCamera(long cid, int cameraIndex, int type) {
		return 0;
	}

	public long ctrlPtz(long cid, int cameraIndex, int action, int x, int y, int z) {
		return 0;
	}

	public long changeEncoderQuality(long cid, int cameraIndex, int streamIndex, int bitrate, int frameRate, int iFrameInterval, int quality) {
		return 0;
	}

	public long searchRmtRecordFileList(long cid, int startIndex, int endIndex, int rvsRecordType, String beginTime, String endTime, int recordType) {
		return 0;
	}

	public long delRmtRecordFileByName(long cid, String fileName, int recordType) {
		return 0;
	}

	public long delRmtRecordFileByTime(long cid, int month, String startTime, String endTime, int recordType) {
		return 0;
	}

	public RecordFileInfo[] getRecordFileByAddress(long index, int fileNum) {
		return new RecordFileInfo[0];
	}

	public RecordFileInfo[] getRecordFileByAddress2(long index, int fileNum) {
		return new RecordFileInfo[0];
	}
}
