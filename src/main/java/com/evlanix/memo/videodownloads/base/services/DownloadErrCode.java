/*
 * Negative integer codes recording why a download task failed; a completed download stores errCode
 * 0 instead, so none of these codes overlaps success.
 */
package com.evlanix.memo.videodownloads.base.services;

/**
 * 任务失败的错误代码
 * <p>
 * err code of failed task
 */
public class DownloadErrCode {

    public final static int ERR_UNKNOWN = -1;
    public final static int ERR_BAD_PARAMS = -1001;
    public final static int ERR_CREATE_FILE = -1002;
    public final static int ERR_BAD_REDIRECT = -1003;
    public final static int ERR_BAD_CONNECTION = -1004;
    public final static int ERR_BAD_STREAM = -1005;
    public final static int ERR_BAD_IO = -1006;
    public final static int ERR_FILE_SIZE_NEGATIVE = -1007;
    public final static int ERR_MD5_DISMATCH = -1010;
}
