/*
 * Gives the app a persistent device id: the first call generates a random UUID and stores it in
 * preferences, later calls reuse it, and clearing that preference yields a new id.
 */
package com.evlanix.memo.utils;

import android.text.TextUtils;

import com.evlanix.android.preference.PreferenceUtil;

import java.util.UUID;

/**
 * 设备相关
 */
public class DeviceUtils {

    static final String DEVICE_ID_KEY = "device_id_key";

    static final String DEVICE_ID_SUFFIX = "_android";

    public static String getUniqueDeviceId() {
        String deviceId = PreferenceUtil.getStringByKey(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtil.putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    public static String getUniqueDeviceIdWithPlatform() {
        // Result is the stored UUID followed by _android.
        return getUniqueDeviceId() + DEVICE_ID_SUFFIX;
    }
}
