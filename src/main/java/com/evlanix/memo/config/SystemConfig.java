/*
 * Holds fixed endpoint addresses and a debug flag, plus a silent-update switch persisted through
 * PreferenceUtil as a long.
 */
package com.evlanix.memo.config;

import com.evlanix.android.preference.PreferenceUtil;

/**
 * Config related to System
 */
public class SystemConfig {

    public static final boolean DEBUG_MODE = false;

    public static final String APP_DOWNLOAD_URL = "http://private1.cdn.vendor.example/public/downloads/android/wordsvideo.apk";

    public static final String APP_VERSION_CHECKING_URL = "http://private1.cdn.vendor.example/public/client/info/android/version.json";

    public static final String HTTP_PUBLIC_CDN_URL = "http://public1.cdn.vendor.example";
    public static final String HTTPS_PUBLIC_CDN_URL = "https://public1.cdn.vendor.example";

    public static final String HTTP_PRIVATE_CDN_URL = "http://private1.cdn.vendor.example";
    public static final String HTTPS_PRIVATE_CDN_URL = "https://private1.cdn.vendor.example";

    public static final String SERVER_ADDR = "mobile.vendor.example";

    public static final String SILENT_UPDATE_SETTING_PREF_KEY = "mc_silent_update_setting";
    public static final boolean isSilentUpdateOn() {
        // An unset key defaults to 1, so silent update starts on; any stored value other than 1
        // reads as off.
        return PreferenceUtil.getLongByKey(SILENT_UPDATE_SETTING_PREF_KEY, 1) == 1;
    }
    public static final void updateSilentUpdateSetting(boolean isOn) {
        PreferenceUtil.putLong(SILENT_UPDATE_SETTING_PREF_KEY, isOn ? 1 : 0);
    }

    /**
     * Format template taking two integer values and a string. For example, format with 12, 34 and
     * "nick" ends in "words_review/12?inviter_id=34&nickname=nick". String.format does not
     * URL-encode the nickname.
     */
    public static final String SHARE_FOR_RED_ENVELOPE_URL = HTTPS_PUBLIC_CDN_URL + "/mobile/share_pages/share_at_mobile/words_review/%d?inviter_id=%d&nickname=%s";
}
