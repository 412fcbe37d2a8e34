// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (speech engine not served): a plain engine that
// produces no sound; it logs each utterance and reports it, in order, as synthesized and spoken to the listener
// on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class SpeechSynthesizer {
	public static final String PARAM_SPEAKER = "spk", PARAM_VOLUME = "vol", PARAM_SPEED = "spd", PARAM_PITCH = "pit",
			PARAM_MIX_MODE = "mix_mode", MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK",
			PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file", PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	private static final String TAG = "SpeechSynthesizer";
	private static SpeechSynthesizer sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SpeechSynthesizerListener mListener;
	private int mNextId;
	private boolean mPaused;

	public static synchronized SpeechSynthesizer getInstance() {
		if (sInstance == null) sInstance = new SpeechSynthesizer();
		return sInstance;
	}

	public void setContext(Context context) {
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		mListener = listener;
	}

	public int setAppId(String appId) {
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		return 0;
	}

	/** Voice, speed, volume, model files: the plain engine has no sound to apply them to. */
	public int setParam(String key, String value) {
		return 0;
	}

	/**
	 * This stub always gives 0, and so do setAppId and setApiKey, whatever is passed; the Baidu
	 * engine can answer with a nonzero error code.
	 */
	public int initTts(TtsMode mode) {
		return 0;
	}

	public int speak(String text) {
		return speak(text, String.valueOf(mNextId++));
	}

	public int speak(String text, String utteranceId) {
		return utter(text, utteranceId, true);
	}

	public int synthesize(String text) {
		return synthesize(text, String.valueOf(mNextId++));
	}

	public int synthesize(String text, String utteranceId) {
		return utter(text, utteranceId, false);
	}

	public int batchSpeak(List<SpeechSynthesizeBag> bags) {
		for (SpeechSynthesizeBag bag : bags) {
			utter(bag.getText(), bag.getUtteranceId(), true);
		}
		return 0;
	}

	private int utter(final String text, final String id, final boolean speak) {
		Log.i(TAG, (speak ? "speak " : "synthesize ") + id + ": " + text);
		mHandler.post(new Runnable() {
			public void run() {
				if (mPaused) {
					mHandler.postDelayed(this, 100);
					return;
				}
				SpeechSynthesizerListener l = mListener;
				if (l == null) return;
				l.onSynthesizeStart(id);
				l.onSynthesizeDataArrived(id, new byte[0], text.length());
				l.onSynthesizeFinish(id);
				if (!speak) return;
				l.onSpeechStart(id);
				l.onSpeechProgressChanged(id, text.length());
				l.onSpeechFinish(id);
			}
		});
		return 0;
	}

	public int pause() {
		mPaused = true;
		return 0;
	}

	public int resume() {
		mPaused = false;
		return 0;
	}

	public int stop() {
		mHandler.removeCallbacksAndMessages(null);
		mPaused = false;
		return 0;
	}

	public void release() {
		stop();
		mListener = null;
		synchronized (SpeechSynthesizer.class) {
			sInstance = null;
		}
	}
}
