/*
 * Wraps one VideoView. A constructor sets its source, and playVideo starts playback along with a
 * main-thread loop that reports the position every 500 ms while the video plays. destoryVideo
 * stops both.
 */
package com.tordalia.roadlens.video;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.Locale;

/** Drives a VideoView on one video (a local path or a URL): play, pause, seek, and the position reported every half second while it plays. */
public class VideoViewManager {
	private final VideoView videoView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoProgressNotifyListener listener;
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (listener != null && videoView.isPlaying()) {
				listener.notifyProgress(videoView.getCurrentPosition());
			}
			// Reposts itself even while the video is paused, so the loop keeps running until
			// destoryProgressThread removes it.
			handler.postDelayed(this, 500);
		}
	};

	public VideoViewManager(VideoView videoView, String path) {
		this.videoView = videoView;
		videoView.setVideoPath(path);
	}

	public VideoViewManager(VideoView videoView, String url, boolean isNetwork) {
		this.videoView = videoView;
		videoView.setVideoURI(Uri.parse(url));
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public void setProgressNotityListener(VideoProgressNotifyListener listener) {
		this.listener = listener;
	}

	public boolean playVideo() {
		videoView.start();
		// Removed first so that repeated calls to play do not start a second loop.
		handler.removeCallbacks(progress);
		handler.post(progress);
		return true;
	}

	public boolean pauseVideo() {
		if (!videoView.canPause()) {
			return false;
		}
		videoView.pause();
		return true;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void seekVideo(int position) {
		videoView.seekTo(position);
	}

	public String getVideoDurationFormatTime() {
		// A negative duration, as a VideoView reports before it knows the length, shows as 00:00.
		return formatLongToTimeStr((long) Math.max(0, videoView.getDuration()));
	}

	/** mm:ss, or h:mm:ss from an hour on. */
	public String formatLongToTimeStr(Long ms) {
		long s = ms / 1000;
		// For example, 65000 ms gives 01:05 and 3725000 ms gives 1:02:05; milliseconds below a
		// whole second are dropped.
		return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	public void destoryProgressThread() {
		handler.removeCallbacks(progress);
	}

	public void destoryVideo() {
		destoryProgressThread();
		videoView.stopPlayback();
	}
}
