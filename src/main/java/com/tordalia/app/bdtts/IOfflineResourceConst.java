package com.tordalia.app.bdtts;

import com.baidu.tts.client.TtsMode;

/**
 * Constants of the offline speech resources.
 */
public interface IOfflineResourceConst {
	/** Mixed mode: online synthesis, with the offline models as fallback. */
	TtsMode DEFAULT_OFFLINE_TTS_MODE = TtsMode.MIX;
}
