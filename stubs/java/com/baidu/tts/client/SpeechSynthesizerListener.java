// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizerListener (speech engine not served).
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
	void onSynthesizeStart(String utteranceId);

	void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress);

	void onSynthesizeFinish(String utteranceId);

	void onSpeechStart(String utteranceId);

	void onSpeechProgressChanged(String utteranceId, int progress);

	void onSpeechFinish(String utteranceId);

	/**
	 * The stub engine never calls this.
	 */
	void onError(String utteranceId, SpeechError error);
}
