/*
 * Holds a custom permission name as a string constant.
 */
package com.evlanix.memo;

public final class Manifest {
    public static final class permission {
        public static final String memo="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.evlanix.memo";
    }
}
