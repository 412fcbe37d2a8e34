/*
 * Reduces the JVM default locale's language to "zh" or "en", falling back to English for anything
 * else. getLanguageForH5 returns "zh_CN" instead of "zh" for web pages.
 */
package com.tordalia.app.utils;

import java.util.Locale;

public class LanguageUtils {
	public static final String CHINA = "zh";
	public static final String ENGLISH = "en";

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String country() {
		String currentLanguage = getLanguage();
		// A substring test, not equality, so any language code containing "zh" counts as Chinese.
		if (currentLanguage.contains(CHINA)) {
			return CHINA;
		} else if (currentLanguage.contains(ENGLISH)) {
			return ENGLISH;
		}
		return ENGLISH;
	}
	
	public static String getLanguageForH5() {
		String currentLanguage = getLanguage();
		if (currentLanguage.contains(CHINA)) {
			return CHINA+"_CN";
		} else if (currentLanguage.contains(ENGLISH)) {
			return ENGLISH;
		}
		return ENGLISH;
	}
	
	/**
	 * True for every language except Chinese, because country() only yields "zh" or "en".
	 */
	public static boolean getLanguageEnglish() {
		String currentlanguage = country();
		if (currentlanguage.equals(CHINA)) {
			return false;
		} else if (currentlanguage.equals(ENGLISH)) {
			return true;
		}
		return true; //默认英文
	}
}
