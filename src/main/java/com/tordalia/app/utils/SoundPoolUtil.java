/*
 * Plays raw sound resources through one shared SoundPool. Each resource is loaded the first time
 * it is requested, and the returned sample id is stored by resource id, so later requests play
 * that sample directly.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtil {
	Context context;
	SoundPool mSoundPool;
	private final Map<Integer, Integer> mSoundIds = new HashMap<Integer, Integer>();

	private static SoundPoolUtil INSTANCE;  
	  
	public SoundPoolUtil(Context context){  
	    this.context = context.getApplicationContext();  
	    // With maxStreams set to 1, only one sound plays at a time.
	    mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	    mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	        @Override
	        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	            // Each sample plays here once it loads successfully, at full volume on both
	            // channels, with no loop and at normal rate. A failed load plays nothing, but its
	            // id stays in mSoundIds.
	            if (status == 0) {
	                soundPool.play(sampleId, 1, 1, 0, 0, 1);
	            }
	        }
	    });
	} 
	/**
	 * Only the first call creates the instance. Later calls return it and ignore their context
	 * argument.
	 */
	public static SoundPoolUtil getInstance(Context context){  
	    if(null == INSTANCE)  
	          
	        INSTANCE = new SoundPoolUtil(context);  
	      
	    return INSTANCE;  
	}
	public void play(int rawId) {
		// The sound is loaded once and played when loading completes.
		Integer soundId = mSoundIds.get(rawId);
		if (soundId == null) {
			mSoundIds.put(rawId, mSoundPool.load(context, rawId, 1));
		} else {
			mSoundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}
}
