/*
 * Each method builds a toast with Toast.makeText, shows it at once and returns it, so the caller
 * can cancel it later.
 */
package evvirel.commons.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast and hands it back.
 */
public class ToastManager {

	/**
	 * resId is a string resource id; the CharSequence forms show the text as given.
	 */
	public static Toast showShort(Context context, int resId) {
		return show(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
	}

	public static Toast showShort(Context context, CharSequence text) {
		return show(Toast.makeText(context, text, Toast.LENGTH_SHORT));
	}

	public static Toast showLong(Context context, int resId) {
		return show(Toast.makeText(context, resId, Toast.LENGTH_LONG));
	}

	public static Toast showLong(Context context, CharSequence text) {
		return show(Toast.makeText(context, text, Toast.LENGTH_LONG));
	}

	private static Toast show(Toast toast) {
		toast.show();
		return toast;
	}
}
