/*
 * Exposes user-adjustable settings as static getters and setters over CachedBooleanPreference
 * keys, each read with a default supplied at the call site. The red-envelope notify switch works
 * differently: an int field caches the stored long value, with -1 meaning not yet loaded. Writes
 * to it go to both the field and PreferenceUtil, so the field and the store agree after any write
 * made here.
 */
package com.evlanix.memo.config;

import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.preference.interfaces.CachedBooleanPreference;

/**
 * Config related to user, which can be configured by User
 */
public class UserConfig {

    private static final String SETTING_RED_ENVELOPE_NOTIFY = "setting_red_envelope_notify";
    private static final CachedBooleanPreference SETTING_HOMEPAGE_PLAYER_SHOW_DESC = new CachedBooleanPreference("setting_homepg_showdesc");
    private static final CachedBooleanPreference SETTING_WORDLEARNINGPAGE_IS_OLD_MODE = new CachedBooleanPreference("setting_wordlearning_pg_is_old_mode");
    private static final CachedBooleanPreference SETTING_PLAYER_SHOW_EN_SUBTITLE = new CachedBooleanPreference("setting_showsubtitle_en");
    private static final CachedBooleanPreference SETTING_PLAYER_SHOW_CN_SUBTITLE = new CachedBooleanPreference("setting_showsubtitle_cn");
    private static final CachedBooleanPreference SETTING_PLAYER_SHOW_WORDCARD = new CachedBooleanPreference("setting_show_wordcard");
    private static final CachedBooleanPreference SETTING_PLAYER_SHOW_JPTIMER = new CachedBooleanPreference("setting_show_jptimer");

    /**
     * Public, so callers read and write these three directly and pick their own defaults when
     * reading.
     */
    public static final CachedBooleanPreference SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_SEARCH_RESULT = new CachedBooleanPreference("setting_show_sample_first_in_search_result");
    public static final CachedBooleanPreference SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING_OLD = new CachedBooleanPreference("setting_show_sample_first_in_learning_old");
    public static final CachedBooleanPreference SETTING_PLAYER_SHOW_SAMPLE_FIRST_IN_LEARNING = new CachedBooleanPreference("setting_show_sample_first_in_learning");

    private static final CachedBooleanPreference SETTING_SHOW_RED_ENVELOPE = new CachedBooleanPreference("setting_show_red_envelope");

    public static boolean isEnSubtitleOn() {
        // Defaults to true, so English subtitles show until the user turns them off.
        return SETTING_PLAYER_SHOW_EN_SUBTITLE.getVal(true);
    }

    public static void setEnSubtitleOnOff(final boolean onOff) {
        SETTING_PLAYER_SHOW_EN_SUBTITLE.putVal(onOff);
    }

    public static boolean isCnSubtitleOn() {
        return SETTING_PLAYER_SHOW_CN_SUBTITLE.getVal(true);
    }

    public static void setCnSubtitleOnOff(final boolean onOff) {
        SETTING_PLAYER_SHOW_CN_SUBTITLE.putVal(onOff);
    }

    public static boolean isShowWordCardOn() {
        return SETTING_PLAYER_SHOW_WORDCARD.getVal(true);
    }

    public static void setsShowWordCardOnOff(final boolean onOff) {
        SETTING_PLAYER_SHOW_WORDCARD.putVal(onOff);
    }

    public static boolean isWordDescOn() {
        return SETTING_HOMEPAGE_PLAYER_SHOW_DESC.getVal(true);
    }

    public static void toggleWordDescOnOff() {
        // Reads the current value and then stores its inverse. On first use the unset key reads as
        // true, so false is stored.
        SETTING_HOMEPAGE_PLAYER_SHOW_DESC.putVal(!isWordDescOn());
    }

    public static boolean isOldLearningMode() {
        // Unlike the other switches here, this one defaults to false.
        return SETTING_WORDLEARNINGPAGE_IS_OLD_MODE.getVal(false);
    }

    public static void toggleLearningMode() {
        SETTING_WORDLEARNINGPAGE_IS_OLD_MODE.putVal(!isOldLearningMode());
    }

    public static boolean isJPTimerShown() {
        return SETTING_PLAYER_SHOW_JPTIMER.getVal(true);
    }

    public static void setJPTimerShowHide(final boolean onOff) {
        SETTING_PLAYER_SHOW_JPTIMER.putVal(onOff);
    }

    public static boolean isRedEnvelopeOn() {
        return SETTING_SHOW_RED_ENVELOPE.getVal(true);
    }

    public static void closeRedEnvelopeActivity() {
        // Only ever writes false. Nothing in this class sets it back to true.
        SETTING_SHOW_RED_ENVELOPE.putVal(false);
    }

    /**
     * -1 means not yet read from preferences; 0 and 1 mirror the stored value.
     */
    private static int isRedEnvelopeNotifyOn = -1;

    public static boolean isRedEnvelopeNotifyOn() {
        if (isRedEnvelopeNotifyOn < 0) {
            // An unset key defaults to 0, so notifications start off. The long is narrowed to int
            // before caching.
            isRedEnvelopeNotifyOn = (int) PreferenceUtil.getLongByKey(SETTING_RED_ENVELOPE_NOTIFY, 0);
        }
        // Any cached value other than 1, including unexpected stored numbers, reads as off.
        return isRedEnvelopeNotifyOn == 1 ? true : false;
    }

    public static void openEnvelopeNotify() {
        // Checks the cache without loading it first, so from the unloaded -1 state it always
        // writes. The write is skipped only when 1 is already cached.
        if (isRedEnvelopeNotifyOn != 1) {
            isRedEnvelopeNotifyOn = 1;
            PreferenceUtil.putLong(SETTING_RED_ENVELOPE_NOTIFY, isRedEnvelopeNotifyOn);
        }
    }

    public static void closeRedEnvelopeNotify() {
        // Writes unconditionally, even when the switch is already off.
        isRedEnvelopeNotifyOn = 0;
        PreferenceUtil.putLong(SETTING_RED_ENVELOPE_NOTIFY, isRedEnvelopeNotifyOn);
    }
}
