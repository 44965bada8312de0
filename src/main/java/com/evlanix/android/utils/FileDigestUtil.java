/*
 * Turns text or bytes into an MD5 digest written as lower-case hex, two characters per digest
 * byte: getStringMD5 encodes the text as UTF-8 and hands the bytes to getByteArrayMD5, which
 * digests them and formats the result through toHex.
 */
package com.evlanix.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class FileDigestUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the string's UTF-8 bytes.
     */
    public static String getStringMD5(String str) {
        try {
            return getByteArrayMD5(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getByteArrayMD5(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] digest) {
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The shift carries the sign of a negative byte, so the mask keeps only the high
            // nibble; e.g. byte 0xAB (-85) >> 4 is -6, and & 0x0f gives 10, 'a', while the low
            // nibble gives 11, 'b'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
