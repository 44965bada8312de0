/*
 * Integer task states stored on each record; Dispatcher compares them numerically, so FAILED (-1)
 * sorts below PAUSED.
 */
package com.evlanix.memo.videodownloads.base.services;

/**
 * 任务的状态码
 */
public class DownloadStateCode {
    public final static int STATE_NONE = 0;
    public final static int STATE_DOWNLOADING = 1;
    public final static int STATE_PAUSED = 2;
    public final static int STATE_FINISHED = 3;
    public final static int STATE_FAILED = -1;
}
