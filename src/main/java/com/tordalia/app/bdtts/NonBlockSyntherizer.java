package com.tordalia.app.bdtts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;

/**
 * A synthesizer whose initialization and calls run on its own thread, in order, so the caller's
 * thread never waits for the engine. The init result (0 = ok) is sent to mainHandler as msg.what
 * when one is given.
 */
public class NonBlockSyntherizer extends MySyntherizer {

	private final Handler tHandler;

	public NonBlockSyntherizer(Context context, final InitConfig initConfig, final Handler mainHandler) {
		super(context);
		HandlerThread thread = new HandlerThread("NonBlockSyntherizer");
		thread.start();
		tHandler = new Handler(thread.getLooper());
		tHandler.post(new Runnable() {
			@Override
			public void run() {
				int result = init(initConfig);
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(result);
				}
			}
		});
	}

	@Override
	public int speak(final String text) {
		tHandler.post(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.speak(text);
			}
		});
		return 0;
	}

	@Override
	public int synthesize(final String text) {
		tHandler.post(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.synthesize(text);
			}
		});
		return 0;
	}

	@Override
	public int batchSpeak(final List<Pair<String, String>> texts) {
		tHandler.post(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.batchSpeak(texts);
			}
		});
		return 0;
	}
}
