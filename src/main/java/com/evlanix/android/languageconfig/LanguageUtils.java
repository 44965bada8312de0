/*
 * Keeps the language setting in step across three places: a LanguageConfig held as an application
 * resource, the current activity's resource locale, and a persisted preference string.
 * updateLanguageConfig writes all three in that order and ignores a null argument. The getters
 * read either the resource object or the preference and fall back to fixed defaults.
 */
package com.evlanix.android.languageconfig;

import java.util.Locale;

public class LanguageUtils {

    public static final String LANG_STORE_KEY = "LocaleUtils.Language.Storekey";

    public static void updateLanguageConfig(LanguageConfig.Languages meLanguages){
        try {
            if (meLanguages != null ) {
                LanguageConfig lc = (LanguageConfig) com.evlanix.app.Application.getApplication().getResource( "com.evlanix.net.locale");
                lc.setLocale(meLanguages);
                // Only LANG_ZN maps to simplified Chinese; LANG_EN and LANG_OTHERS both switch the
                // UI to English.
                com.evlanix.android.locale.LocaleUtils.changeLocale(meLanguages.equals(LanguageConfig.Languages.LANG_ZN)?Locale.SIMPLIFIED_CHINESE:Locale.ENGLISH );
                setStoredLanguageConfig(meLanguages);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getCurrentLanguageConfigValue(){
        // This value, "zh-cn", is returned when the resource is absent or the lookup throws.
        String  strLc = LanguageConfig.Languages.LANG_ZN.toString() ;
        try {
            LanguageConfig lc = (LanguageConfig) com.evlanix.app.Application.getApplication().getResource( "com.evlanix.net.locale");
            if(lc!=null)
                strLc = lc.getLocale().toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return  strLc;
    }

    public static void setStoredLanguageConfig(LanguageConfig.Languages meLanguages){

        com.evlanix.android.preference.PreferenceUtil.putString(LANG_STORE_KEY,meLanguages.toString());
    }

    public static String getStoredLanguageConfigValue(){
        // Returns "others" when no language has been stored yet.
        return com.evlanix.android.preference.PreferenceUtil.getStringByKey(LANG_STORE_KEY, LanguageConfig.Languages.LANG_OTHERS.toString());
    }
}
