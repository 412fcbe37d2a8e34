package com.tordalia.app.bdtts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the synthesizer is initialized with: credentials, mode, engine parameters and listener.
 */
public class InitConfig {
	String appId;
	String appKey;
	String secretKey;
	TtsMode ttsMode;
	Map<String, String> params;
	SpeechSynthesizerListener listener;

	public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode, Map<String, String> params,
			SpeechSynthesizerListener listener) {
		this.appId = appId;
		this.appKey = appKey;
		this.secretKey = secretKey;
		this.ttsMode = ttsMode;
		this.params = params;
		this.listener = listener;
	}
}
