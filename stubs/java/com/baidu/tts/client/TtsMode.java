// Stand-in for Baidu TTS's com.baidu.tts.client.TtsMode (speech engine not served).
package com.baidu.tts.client;

public enum TtsMode {
	ONLINE, MIX, OFFLINE
}
