/*
 * Runs a playback loop and a capture loop on two threads that share one callback. startAudio opens
 * the device and starts a thread that loops while its volatile run flag is set. Pausing only skips
 * the callback, while releaseAudio clears the run flags so each loop exits and releases its
 * device. Buffer lengths are read when a thread starts, so setAuidoCallback must come before
 * startAudio.
 */
package com.taltavik.rvs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Plays the PCM the callback supplies (onPcmInput) and hands recorded PCM to it (onPcmOutput),
 * 8 kHz mono 16 bit, each on its own thread. One instance per process.
 */
public final class AudioIOHandler {
	private static final int SAMPLE_RATE = 8000;
	private static AudioIOHandler instance;

	public interface AuidoCallback {
		int onPcmInput(short[] pcm, int size);

		void onPcmOutput(short[] pcm, int size);
	}

	private AuidoCallback callback;
	/**
	 * Counted in 16-bit samples, not bytes, so the device buffer is at least twice this in bytes:
	 * 2048 samples need at least 4096 bytes.
	 */
	private int inputSize = 2048;
	private int outputSize = 320;
	private volatile boolean playing;
	private volatile boolean recording;
	private volatile boolean playPaused;
	private volatile boolean recordPaused;
	private Thread playThread;
	private Thread recordThread;

	private AudioIOHandler(Context context) {
	}

	public static synchronized AudioIOHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AudioIOHandler(context);
		}
		return instance;
	}

	public void setAuidoCallback(AuidoCallback callback, int inputSize, int outputSize) {
		this.callback = callback;
		this.inputSize = inputSize;
		this.outputSize = outputSize;
	}

	/**
	 * A side starts only when it is asked for and not already running, so a repeated call never
	 * opens a second device.
	 */
	public synchronized void startAudio(boolean play, boolean record) {
		if (play && !playing) {
			final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(inputSize * 2, AudioTrack.getMinBufferSize(SAMPLE_RATE,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)), AudioTrack.MODE_STREAM);
			track.play();
			playing = true;
			playThread = new Thread(new Runnable() {
				@Override
				public void run() {
					short[] buf = new short[inputSize];
					while (playing) {
						// Copied to a local so the null check and the call use the same callback
						// even if setAuidoCallback runs in between.
						AuidoCallback cb = callback;
						// With no callback, or with playback paused, nothing is written; a count
						// of 0 or less makes the loop sleep 20 ms instead of spinning.
						int n = cb == null || playPaused ? 0 : cb.onPcmInput(buf, buf.length);
						if (n > 0) {
							// Clamped so that a callback reporting more than the buffer holds
							// cannot overrun it.
							track.write(buf, 0, Math.min(n, buf.length));
						} else {
							sleep();
						}
					}
					track.stop();
					track.release();
				}
			}, "AudioIOHandler-play");
			playThread.start();
		}
		if (record && !recording) {
			final AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(outputSize * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			rec.startRecording();
			recording = true;
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					short[] buf = new short[outputSize];
					while (recording) {
						int n = rec.read(buf, 0, buf.length);
						AuidoCallback cb = callback;
						// While recording is paused the microphone is still read and the data
						// dropped, so the device keeps draining.
						if (n > 0 && cb != null && !recordPaused) {
							cb.onPcmOutput(buf, n);
						} else if (n <= 0) {
							sleep();
						}
					}
					rec.stop();
					rec.release();
				}
			}, "AudioIOHandler-record");
			recordThread.start();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt status instead of discarding it.
			Thread.currentThread().interrupt();
		}
	}

	public void pauseAudioPlay() {
		playPaused = true;
	}

	public void resumeAudioPlay() {
		playPaused = false;
	}

	public void pauseAudioRecord() {
		recordPaused = true;
	}

	public void resumeAudioRecord() {
		recordPaused = false;
	}

	/**
	 * Only clears flags, so it does not wait for the threads. Each thread stops and releases its
	 * device after its current pass. The pause flags are reset so that a later start does not
	 * begin paused.
	 */
	public synchronized void releaseAudio() {
		playing = false;
		recording = false;
		playPaused = false;
		recordPaused = false;
		playThread = null;
		recordThread = null;
	}
}
