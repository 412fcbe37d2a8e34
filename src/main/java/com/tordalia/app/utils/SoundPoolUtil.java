package com.tordalia.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolUtil {
	Context context;
	SoundPool mSoundPool;

	private static SoundPoolUtil INSTANCE;  
	  
	public SoundPoolUtil(Context context){  
	    // The application context keeps this long-lived singleton from holding an Activity.
	    this.context = context.getApplicationContext();  
	    mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	} 
	public static SoundPoolUtil getInstance(Context context){  
	    if(null == INSTANCE)  
	          
	        INSTANCE = new SoundPoolUtil(context);  
	      
	    return INSTANCE;  
	}
	public void play(int rawId) {
		// The sound is loaded again on every call.
		int soundId = mSoundPool.load(context, rawId, 1);
		mSoundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
