/*
 * Holds the app's selected language as a mutable enum value, where each constant carries a locale
 * tag.
 */
package com.evlanix.android.languageconfig;

public class LanguageConfig {

    public enum Languages{
        LANG_EN("en-us"),
        LANG_ZN("zh-cn"),
        LANG_OTHERS("others");
        private String locale = null;

        Languages(String locale) {
            this.locale = locale;
        }

        /**
         * Returns the tag, such as "zh-cn", instead of the constant name; stored preference values
         * are these tags.
         */
        public String toString() {
            return this.locale;
        }
    };

    private Languages locale;

    public LanguageConfig(Languages lc) { locale =  lc; }

    public Languages getLocale() { return this.locale; }

    public void setLocale(Languages lc) { this.locale = lc; }

}
