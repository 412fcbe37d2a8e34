package com.tordalia.roadlens;

import android.content.Context;

/**
 * The dash-cam part's view of the application: its context, the app's own (set by
 * com.tordalia.app.MyApplication when it is created).
 */
public final class MyApplication {

	public static Context APP_CONTEXT;

	private MyApplication() {
	}
}
