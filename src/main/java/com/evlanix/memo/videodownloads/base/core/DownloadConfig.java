/*
 * Fixed timeout, retry count and retry interval constants for downloads, shared as static fields.
 */
package com.evlanix.memo.videodownloads.base.core;

public class DownloadConfig {

    public static final int IO_READ_TIMEOUT = 15000;
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int RETRY_NUM = 3;
    public static final int RETRY_INTERVAL = 3000;

}
