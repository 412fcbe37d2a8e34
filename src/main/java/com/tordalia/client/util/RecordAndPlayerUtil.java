/*
 * Records voice messages as AMR files under the app's private "voice" folder and plays recordings
 * back. RecordVoice starts a MediaRecorder and posts mLevel, which repeats until stopRecorder
 * removes it. stopAndSendRecord then either hands the file to the chat adapter or deletes it.
 * mRecorder, mFile and mStart are shared by these steps, so a recording must be started before it
 * is stopped. Playback keeps one MediaPlayer at a time.
 */
package com.tordalia.client.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.tordalia.client.ui.chat.ChatListAdapter;
import com.tordalia.client.ui.chat.XMPPChatServiceAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR, reporting the level to the handler as what 0 with
 * "maxAmplitude" every 200 ms) and plays recordings.
 */
public class RecordAndPlayerUtil {
	private static final String TAG = "RecordAndPlayerUtil";
	/**
	 * Shortest recording, in milliseconds, that stopAndSendRecord will send; anything shorter is
	 * deleted.
	 */
	private static final long MIN_LENGTH = 1000;
	private final Handler mHandler;
	private final Context mContext;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private File mFile;
	private long mStart;

	public RecordAndPlayerUtil(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	/**
	 * Re-posts itself while mRecorder is set; the null check ends the loop if one run is left
	 * after stopRecorder cleared the recorder.
	 */
	private final Runnable mLevel = new Runnable() {
		@Override
		public void run() {
			if (mRecorder == null)
				return;
			Message msg = mHandler.obtainMessage(0);
			Bundle b = new Bundle();
			b.putInt("maxAmplitude", mRecorder.getMaxAmplitude());
			msg.setData(b);
			mHandler.sendMessage(msg);
			mHandler.postDelayed(this, 200);
		}
	};

	/** Starts recording into a new file. */
	public void RecordVoice() {
		// Releases any recorder still running before a new one is made, so two starts never hold
		// two recorders.
		stopRecorder();
		File dir = new File(mContext.getFilesDir(), "voice");
		dir.mkdirs();
		// The current millisecond clock names the file, so each start gets a fresh name.
		mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			// mStart is taken only after start succeeds, and stopAndSendRecord measures the length
			// from it.
			mStart = System.currentTimeMillis();
			mHandler.post(mLevel);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "record", e);
			// mFile stays set after a failure, so a later stopAndSendRecord finds no recorder,
			// gets false and deletes the file.
			stopRecorder();
		}
	}

	/**
	 * Returns false when nothing was recording or when stop threw, which MediaRecorder does when
	 * stopped with no valid data. Either way the recorder is released and the level loop is
	 * removed.
	 */
	private boolean stopRecorder() {
		if (mRecorder == null)
			return false;
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		mRecorder.release();
		mRecorder = null;
		mHandler.removeCallbacks(mLevel);
		return ok;
	}

	/** Stops recording; sends the recording when asked and at least a second long, else deletes it. */
	public void stopAndSendRecord(XMPPChatServiceAdapter adapter, boolean send) {
		boolean ok = stopRecorder();
		if (mFile == null)
			return;
		// Example: stopped 800 ms after start, 800 < 1000, so the file is deleted even when send
		// is true.
		if (ok && send && adapter != null && System.currentTimeMillis() - mStart >= MIN_LENGTH && mFile.exists())
			adapter.sendFile(mFile.getAbsolutePath());
		else
			mFile.delete();
		mFile = null;
	}

	/** Plays a recording (file path or URL); the chat list's playing mark is cleared when it ends. */
	public void playRecord(String path, ImageView image) {
		// A playback still going is released first, so only one player exists.
		relealseMediaPlayer();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resets the chat list's playing index and redraws it so the playing mark goes
					// away.
					ChatListAdapter.mVoicePlayingNum = -1;
					if (ChatListAdapter.listAdapter != null)
						ChatListAdapter.listAdapter.notifyDataSetChanged();
					relealseMediaPlayer();
				}
			});
			// prepare is synchronous, so a URL path blocks the calling thread until playback can
			// begin.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "play " + path, e);
			relealseMediaPlayer();
		}
	}

	public void relealseMediaPlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
