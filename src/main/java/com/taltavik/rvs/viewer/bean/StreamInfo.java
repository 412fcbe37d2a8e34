/*
 * Per-stream state: the stream's avscid, whether its streamer is new, video and audio decoder
 * values held as longs, and the stream's MediaDataDesc.
 */
package com.taltavik.rvs.viewer.bean;

public class StreamInfo {
	private long avscid;
	private boolean newStreamer;
	private long videoDecoder;
	private long audioDecoder;
	private MediaDataDesc desc;

	/**
	 * Both decoders start at 0 and the description starts null until their setters run.
	 */
	public StreamInfo(long avscid, boolean newStreamer) {
		this.avscid = avscid;
		this.newStreamer = newStreamer;
	}

	public long getAvscid() {
		return avscid;
	}

	public void setAvscid(long avscid) {
		this.avscid = avscid;
	}

	public boolean isNewStreamer() {
		return newStreamer;
	}

	public void setNewStreamer(boolean newStreamer) {
		this.newStreamer = newStreamer;
	}

	public long getVideoDecoder() {
		return videoDecoder;
	}

	public void setVideoDecoder(long videoDecoder) {
		this.videoDecoder = videoDecoder;
	}

	public long getAudioDecoder() {
		return audioDecoder;
	}

	public void setAudioDecoder(long audioDecoder) {
		this.audioDecoder = audioDecoder;
	}

	public MediaDataDesc getDesc() {
		return desc;
	}

	public void setDesc(MediaDataDesc desc) {
		this.desc = desc;
	}
}
