// Stand-in for the native RVS video engine (libsdk30/libviewer30 through com.taltavik.rvs.jni):
// media streams and decoders. Streams come from connected streamers, and without a login there
// are none: every open gives stream id 0, reads give no data.
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

/**
 * Opens no stream or decoder: start, init and lookup calls give 0, local recording gives -1,
 * getVideoRaw2 and getAudioRaw2 set info[0] and info[1] to 0, frame reads give 0, and cloud
 * lookups give empty arrays; pause, seek, write and close calls do nothing.
 */
public class NativeMedia {
	private static final NativeMedia INSTANCE = new NativeMedia();

	public static NativeMedia getInstance() {
		return INSTANCE;
	}

	public int init() {
		return 0;
	}

	public void destroy() {
	}

	public long startLiveStream(long cid, boolean isNew, int videoBufSegNum, int channel, int profile) {
		return 0;
	}

	public long startRecordStream(long cid, boolean isNew, String fileName, int recordType) {
		return 0;
	}

	public long startCloudStream(long cid, String fileName) {
		return 0;
	}

	public long startBroadCastStream(String uuid) {
		return 0;
	}

	public long startLocalRecordFileStream(String filePath) {
		return 0;
	}

	public void stopStream(boolean isNew, long streamId, int type) {
	}

	public long getMediaDes(MediaDataDesc desc, boolean isNew, long streamId, long videoDecoder, int type) {
		return 0;
	}

	public long initVideoDecoder(int videoType) {
		return 0;
	}

	public long initAudioDecoder(int audioType) {
		return 0;
	}

	public void destroyVideoDecoder(long decoder) {
	}

	public void destroyAudioDecoder(long decoder) {
	}

	public void resampleAudio(long decoder, int channel, int depth, int sampRate, int mode) {
	}

	public void getVideoRaw2(boolean isNew, long streamId, byte[] data, long[] info) {
		info[0] = 0;
		info[1] = 0;
	}

	public void getAudioRaw2(boolean isNew, long streamId, byte[] data, long[] info) {
		info[0] = 0;
		info[1] = 0;
	}

	public int getYUVFrame(boolean isNew, long streamId, long decoder, byte[] y, byte[] u, byte[] v, int[] frameInfo, int type) {
		return 0;
	}

	public int getYUVFrameEx(boolean isNew, long streamId, long decoder, byte[] y, byte[] u, byte[] v, int[] frameInfo, int type) {
		return 0;
	}

	public int getPcmFrame(boolean isNew, long streamId, long decoder, byte[] pcm) {
		return 0;
	}

	public int getPcmFrame2(boolean isNew, long streamId, long decoder, short[] pcm, int type) {
		return 0;
	}

	public void pauseStream(boolean isNew, long streamId) {
	}

	public void resumeStream(boolean isNew, long streamId) {
	}

	public void setPlayTime(boolean isNew, long streamId, int seekTime) {
	}

	public int startLocalRecord(boolean isNew, long streamId, String filePath, int width, int height) {
		return -1;
	}

	public int stopLocalRecord(boolean isNew, long streamId) {
		return -1;
	}

	public void setRecvJpegListener(RecvJpegListener listener) {
	}

	public long getJpegLive(long cid, int width, int height, int jpegType) {
		return 0;
	}

	public long getJpegFile(long cid, String fileName, int recordType) {
		return 0;
	}

	public long getFileNumPerDay(long cid) {
		return 0;
	}

	public long searchFileInfoList(long cid, int recordType, int startIndex, int endIndex, int rvsRecordType, String strDate) {
		return 0;
	}

	public long getFileIcon(long cid, String fileName) {
		return 0;
	}

	public CloudFileInfo[] getCloudFileArray(long index, int fileNum) {
		return new CloudFileInfo[0];
	}

	public byte[] getCloudIconData(long index, int size) {
		return new byte[0];
	}

	public int[] getCloudFileCountPerdayArray(long index, int fileNum) {
		return new int[0];
	}

	public long videoOpenWritenChannel(int camera, int stream, int videoType, int width, int height) {
		return 0;
	}

	public void videoWriteData(long channel, byte[] data) {
	}

	public void videoCloseWritenChannel(long channel) {
	}

	public long audioOpenWritenChannel(int camera, int audioType, int sampRate, int channel, int depth) {
		return 0;
	}

	public void audioWriteData(long cid, boolean isNew, long channel, short[] pcm, int length) {
	}

	public void audioWriteData2(long cid, boolean isNew, long channel, byte[] data, int length) {
	}

	public void audioCloseWritenChannel(long channel) {
	}

	public long downFile(long cid, String filePath) {
		return 0;
	}

	public long downFileCancle(long downloadId) {
		return 0;
	}
}
