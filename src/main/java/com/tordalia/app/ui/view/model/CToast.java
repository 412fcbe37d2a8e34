package com.tordalia.app.ui.view.model;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one still showing instead of queueing
 * behind it.
 */
public class CToast {

	private static CToast instance;
	private Toast mToast;

	public static synchronized CToast getInstance() {
		if (instance == null)
			instance = new CToast();
		return instance;
	}

	public void show(Context context, String text) {
		if (mToast != null)
			mToast.cancel();
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
