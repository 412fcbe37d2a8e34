package com.taltavik.rvs.viewer.util;

import java.util.Locale;

public final class AppUtil {
	private AppUtil() {
	}

	/** The language handed to the engine: the default locale's language code, e.g. "zh" or "en". */
	public static String getDefaultRvsLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
