package com.evlanix.android.utils;

public class IntegerUtils {

    /**
     * The int as 4 bytes, most significant first (big-endian, network order); e.g. 0x01020304
     * gives {1, 2, 3, 4}. The user-vocabulary hash (WordRequest) is built from these bytes, so
     * the server packs word ids the same way.
     */
    public static byte[] int2byte(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
