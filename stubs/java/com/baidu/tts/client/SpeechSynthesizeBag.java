// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizeBag (speech engine not served): one utterance of a
// batch.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
	private String mText, mUtteranceId;

	public void setText(String text) { mText = text; }
	public String getText() { return mText; }
	public void setUtteranceId(String utteranceId) { mUtteranceId = utteranceId; }
	public String getUtteranceId() { return mUtteranceId; }
}
