/*
 * Reads and changes the locale of the app's resources. getLocale reads the application
 * configuration and falls back to Locale.CHINA if that throws. The two predicates compare only the
 * language part of that locale. changeLocale rewrites the current activity's resource
 * configuration and collapses any requested locale to either simplified Chinese or English.
 */
package com.evlanix.android.locale;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {

    private static final String     TAG = "LocaleUtils";

    /**
     * check if the language of the locale is English, so variation locales like
     * en_US, en_GB, en_CA etc. match as well
     */
    public static boolean isLocaleEnglish() {
        return getLocale().getLanguage().equals(Locale.ENGLISH.getLanguage());
    }

    /**
     * check if the locale is China
     */
    public static boolean isLocaleChina() {
        // The check uses only the language code "zh", so a zh_TW locale also returns true.
        return getLocale().getLanguage().equals(Locale.CHINA.getLanguage());
    }

    /**
     * get the current locale of system
     */
    public static Locale getLocale() {
        Locale currentLocale = Locale.CHINA;
        try {
            android.app.Application app = com.evlanix.android.app.Application.instance();
            Configuration config = app.getResources().getConfiguration();
            currentLocale = config.locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentLocale;
    }

    public static void changeLocale(Locale locale) {
        try {
            Activity activity = com.evlanix.android.app.Application.getCurrentActivity();
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Any Chinese locale, for example zh_TW, becomes zh_CN, and every other language, say
            // fr, becomes plain English.
            if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
            // Any failure here, such as having no current activity, is only printed and logged and
            // never reaches the caller.
            resources.updateConfiguration(config, dm);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d(TAG, "Change locale failed!");
        }
    }
}
