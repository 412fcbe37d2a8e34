package com.taltavik.rvs.viewer.ui;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 decoding with the platform MediaCodec: frames in, 4:2:0 frames out in the codec's color
 * format (-1 until the codec has reported one).
 */
class HardwareDecoder {
	private MediaCodec codec;
	private int colorFormat = -1;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	void start(int width, int height) throws IOException {
		codec = MediaCodec.createDecoderByType("video/avc");
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
		codec.configure(format, null, null, 0);
		codec.start();
		MediaFormat out = codec.getOutputFormat();
		colorFormat = out != null && out.containsKey(MediaFormat.KEY_COLOR_FORMAT) ? out.getInteger(MediaFormat.KEY_COLOR_FORMAT) : -1;
	}

	int getCurrentColorFormat() {
		return colorFormat;
	}

	/** Returns the byte count of the decoded frame copied to out, or 0 when none is ready. */
	int decodeH264Frame(byte[] data, int length, long timestamp, byte[] out) {
		if (codec == null) {
			return 0;
		}
		int in = codec.dequeueInputBuffer(10000);
		while (in < 0) {
			// all input buffers busy: free codec output so it can take more input, then retry
			int drained = codec.dequeueOutputBuffer(info, 10000);
			if (drained == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				colorFormat = codec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
			} else if (drained >= 0) {
				codec.releaseOutputBuffer(drained, false);
			}
			in = codec.dequeueInputBuffer(10000);
		}
		if (in >= 0) {
			ByteBuffer buf = codec.getInputBuffer(in);
			buf.clear();
			buf.put(data, 0, length);
			codec.queueInputBuffer(in, 0, length, timestamp * 1000, 0);
		}
		int idx = codec.dequeueOutputBuffer(info, 10000);
		if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			colorFormat = codec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
			return 0;
		}
		if (idx < 0) {
			return 0;
		}
		ByteBuffer outBuf = codec.getOutputBuffer(idx);
		int n = Math.min(info.size, out.length);
		outBuf.position(info.offset);
		outBuf.get(out, 0, n);
		codec.releaseOutputBuffer(idx, false);
		return n;
	}

	void stop() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			codec.release();
			codec = null;
		}
		colorFormat = -1;
	}
}
