/*
 * Reduces the default locale's language code to "zh" when it contains that code, and to "en" in
 * every other case, English included.
 */
package com.tordalia.oxygen.util;

import java.util.Locale;

public class LanguageUtils {
    public static final String CHINA = "zh";
    public static final String ENGLISH = "en";

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String country() {
        if (getLanguage().contains(CHINA)) {
            return CHINA;
        } else if (getLanguage().contains(ENGLISH)) {
            return ENGLISH;
        }
        return ENGLISH;
    }
}
