/*
 * Describes a stream's media format: the video codec type and frame size, plus the audio codec
 * type, sample rate, channel count and depth. No field is checked, and any field left unset stays
 * null or 0.
 */
package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;

public class MediaDataDesc {
	private VideoType videoType;
	private int videoWidth;
	private int videoHeight;
	private AudioType audioType;
	private int sampRate;
	private int channel;
	private int depth;

	/**
	 * Empty description for the setters to fill in.
	 */
	public MediaDataDesc() {
	}

	/**
	 * Audio-only constructor: the video type stays null and the video size stays 0 by 0.
	 */
	public MediaDataDesc(AudioType audioType, int sampRate, int channel, int depth) {
		this.audioType = audioType;
		this.sampRate = sampRate;
		this.channel = channel;
		this.depth = depth;
	}

	public VideoType getVideoType() {
		return videoType;
	}

	public void setVideoType(VideoType videoType) {
		this.videoType = videoType;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public AudioType getAudioType() {
		return audioType;
	}

	public void setAudioType(AudioType audioType) {
		this.audioType = audioType;
	}

	public int getSampRate() {
		return sampRate;
	}

	public void setSampRate(int sampRate) {
		this.sampRate = sampRate;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
