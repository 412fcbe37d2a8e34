package com.tordalia.roadlens.video;

/** Told of the playing video's position (ms) while it plays. */
public interface VideoProgressNotifyListener {
	void notifyProgress(int currentPosition);
}
