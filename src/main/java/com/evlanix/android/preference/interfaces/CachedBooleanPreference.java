/*
 * Keeps one boolean setting in memory, backed by a long stored through PreferenceUtil as 1 or 0.
 * Both methods are synchronized, so cache and storage updates do not interleave.
 */
package com.evlanix.android.preference.interfaces;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evlanix.android.preference.PreferenceUtil;

/**
 * 方便统一缓存的Boolean参数, 以方便线程安全
 */
public class CachedBooleanPreference {
    private String key;
    /**
     * -1 means not yet loaded; after a put or a first read it holds the stored number.
     */
    private int cachedVal = -1;

    /**
     * 构造, key不能为空
     */
    public CachedBooleanPreference(@NonNull String key) {
        this.key = key;
        if (TextUtils.isEmpty(this.key)) {
            throw new RuntimeException("key should not be null!");
        }
    }

    /**
     * 设置值, 同时更新缓存并保存
     */
    public synchronized void putVal(boolean val) {
        cachedVal = val ? 1 : 0;
        PreferenceUtil.putLong(key, cachedVal);
    }

    /**
     * 获取值
     * @param fallbackVal 错误降级处理的fallback值, 注意当有缓存值时, fallbackVal会失效
     */
    public synchronized boolean getVal(boolean fallbackVal) {
        if (cachedVal < 0) {
            cachedVal = (int) PreferenceUtil.getLongByKey(key, fallbackVal ? 1 : 0);
        }
        // Any stored number other than 1, for example 2, reads as false.
        return cachedVal == 1;
    }
}
