/*
 * Static helpers for the download service: whether the device can reach the network at all,
 * whether a permission is held, and the md5 of a finished file. The two md5 methods share
 * digestFile and differ only in encoding, base64 to match a Content-MD5 header and lowercase hex
 * otherwise.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载调度和校验用到的系统状态与文件 md5
 */
class Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    @SuppressWarnings("deprecation")
    static boolean isAirplaneModeOn(Context context) {
        // The airplane-mode setting lives in Settings.Global from API 17 and in Settings.System
        // before that; a missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 文件 md5 的 base64 形式 (Content-MD5 头的格式), 出错返回 null
     */
    static String getFileMD5BasedOn64(File file) {
        byte[] digest = digestFile(file);
        // NO_WRAP keeps the result on one line; a 16-byte md5 encodes to 24 characters.
        return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * 文件 md5 的小写十六进制形式, 出错返回 null
     */
    static String getFileMD5(File file) {
        byte[] digest = digestFile(file);
        if (digest == null) {
            return null;
        }
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask removes the sign extension of a negative byte. Example: 0xAB (-85) shifted
            // right by 4 is -6, and -6 & 0x0f is 10, giving 'a'; the low nibble 0x0b gives 'b', so
            // the byte becomes "ab".
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] digestFile(File file) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is streamed in 8 KB chunks, so memory use does not grow with the file size.
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }
            return md5.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            ConnectionHelp.closeQuietly(in);
        }
    }
}
