package com.tordalia.app.bdtts;

import android.content.Context;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Baidu synthesizer: sets it up from an InitConfig and passes texts on to it.
 */
public class MySyntherizer {

	protected SpeechSynthesizer mSpeechSynthesizer;

	protected Context context;

	public MySyntherizer(Context context) {
		this.context = context;
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
	}

	/**
	 * Applies the credentials and parameters, then starts the engine; returns its result (0 = ok).
	 */
	protected int init(InitConfig config) {
		mSpeechSynthesizer.setContext(context);
		mSpeechSynthesizer.setSpeechSynthesizerListener(config.listener);
		mSpeechSynthesizer.setAppId(config.appId);
		mSpeechSynthesizer.setApiKey(config.appKey, config.secretKey);
		if (config.params != null) {
			for (Map.Entry<String, String> e : config.params.entrySet()) {
				mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
			}
		}
		return mSpeechSynthesizer.initTts(config.ttsMode);
	}

	public int speak(String text) {
		return mSpeechSynthesizer.speak(text);
	}

	public int synthesize(String text) {
		return mSpeechSynthesizer.synthesize(text);
	}

	/**
	 * Each pair is (text, utterance id).
	 */
	public int batchSpeak(List<Pair<String, String>> texts) {
		List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
		for (Pair<String, String> pair : texts) {
			SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
			bag.setText(pair.first);
			bag.setUtteranceId(pair.second);
			bags.add(bag);
		}
		return mSpeechSynthesizer.batchSpeak(bags);
	}
}
