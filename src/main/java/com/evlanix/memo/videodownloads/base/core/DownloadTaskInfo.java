/*
 * Tracks one download task as a LitePal DataSupport record. It holds the task's identity (name,
 * url, filePath, groupName, extra), its progress (state, lastSize, fileSize), server details such
 * as redirects, response code and breakpoint support, and failure details. The fields state,
 * lastSize and failedCount are volatile, so a write on one thread is seen by readers on other
 * threads. Predicates compare state with DownloadStateCode constants. toUniformStateString turns
 * the state and byte counts into a status label, adding a percentage for paused and downloading
 * tasks.
 */
package com.evlanix.memo.videodownloads.base.core;

import com.evlanix.memo.videodownloads.base.services.DownloadStateCode;

import org.litepal.crud.DataSupport;

/**
 * Desc: 下载实体
 */
public class DownloadTaskInfo extends DataSupport {
    /**
     * Default for reqMethod; setReqMethod can replace it for each task.
     */
    private static final String METHOD_GET = "GET";

    // 下载状态：-1 失败，0 排队，1 下载中，2 暂停，3 完成
    private volatile int state = DownloadStateCode.STATE_NONE;
    private volatile long lastSize;//已经下载字节数
    private long fileSize;//文件大小
    private String name;
    private String url;
    private String filePath;
    private String reqMethod = METHOD_GET;  //请求方式，默认：Get
    private String groupName;
    private String extra;

    private boolean redirected; //服务地址是否发生跳转
    private String redirectUrl; //服务地址跳转后url
    private int responseCode;   //服务请求值
    private boolean supportBreakPoint; //服务地址是否支持断点续传
    private String md5Code;//服务文件md5值
    private volatile int failedCount; //服务失败次数
    private String err; //下载出错信息
    private int errCode;//错误码
    /**
     * Field initializers run in order, so lastUpdateTime starts equal to createTime. After that,
     * only lastUpdateTime has a setter.
     */
    private long createTime = System.currentTimeMillis();
    private long lastUpdateTime = createTime;

    public DownloadTaskInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 唯一名称
     */
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getReqMethod() {
        return reqMethod;
    }

    public void setReqMethod(String reqMethod) {
        this.reqMethod = reqMethod;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastSize() {
        return lastSize;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }

    public boolean isRedirected() {
        return redirected;
    }

    public void setRedirected(boolean redirected) {
        this.redirected = redirected;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isSupportBreakPoint() {
        return supportBreakPoint;
    }

    public void setSupportBreakPoint(boolean supportBreakPoint) {
        this.supportBreakPoint = supportBreakPoint;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public int getFailedCount() {
        return failedCount;
    }

    /**
     * failedCount is volatile, so each write is visible across threads at once, but a
     * getFailedCount()+1 followed by setFailedCount is still two separate steps and is not atomic.
     */
    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Treats every negative state as failed, instead of matching one constant the way isFinished
     * and isPaused do.
     */
    public boolean isFailed() {
        return state < 0;
    }

    public boolean isFinished() {
        return state == DownloadStateCode.STATE_FINISHED;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isPaused() {
        return state == DownloadStateCode.STATE_PAUSED;
    }

    @Override
    public String toString() {
        // Includes every instance field for logging; the static METHOD_GET is not included.
        return "DownloadTaskInfo{" +
                "state=" + state +
                ", lastSize=" + lastSize +
                ", fileSize=" + fileSize +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", reqMethod='" + reqMethod + '\'' +
                ", groupName='" + groupName + '\'' +
                ", extra='" + extra + '\'' +
                ", redirected=" + redirected +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", responseCode=" + responseCode +
                ", supportBreakPoint=" + supportBreakPoint +
                ", md5Code='" + md5Code + '\'' +
                ", failedCount=" + failedCount +
                ", err='" + err + '\'' +
                ", errCode=" + errCode +
                ", createTime=" + createTime +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }

    /**
     * Returns 0 when fileSize is 0, and 100 when lastSize is larger than fileSize. Otherwise it
     * returns the floor of lastSize*100/fileSize, computed in long. For example, 512 of 2048 bytes
     * gives 25, and 2047 of 2048 gives 99, so 100 appears only at or past the full size.
     */
    private int getDownloadPercentage() {
        return this.fileSize == 0 ? 0 : this.lastSize > this.fileSize ? 100 : (int) (this.lastSize * 100 / this.fileSize);
    }

    /**
     * Adds a literal percent sign, so 25 becomes "25%".
     */
    private String getDownloadPercentageStr() {
        return String.format("%d%%", getDownloadPercentage());
    }

    /**
     * Builds the status label for this task. isToShowFinished decides whether a finished task gets
     * a done label or an empty string.
     */
    public String toUniformStateString(boolean isToShowFinished) {
        String stateStr = "";
        // The paused and downloading labels append the percentage; the queued and failed labels do
        // not.
        switch (state) {
            case DownloadStateCode.STATE_PAUSED:
                stateStr = "下载暂停 " + getDownloadPercentageStr();
                break;
            case DownloadStateCode.STATE_NONE:
                stateStr = "排队中...";
                break;
            case DownloadStateCode.STATE_DOWNLOADING:
                stateStr = "下载中..." + getDownloadPercentageStr();
                break;
            case DownloadStateCode.STATE_FAILED:
                stateStr = "下载失败";
                break;
            case DownloadStateCode.STATE_FINISHED:
                stateStr = isToShowFinished ? "已下载" : "";
                break;
            // Any state other than the five handled constants yields "".
            default:
                break;
        }
        return stateStr;
    }

    /**
     * Null-tolerant form: a null task gives "" instead of throwing.
     */
    public static String toUniformStateString(DownloadTaskInfo downloadInfo, boolean isToShowFinished) {
        if (downloadInfo == null) {
            return "";
        }
        return downloadInfo.toUniformStateString(isToShowFinished);
    }

}
