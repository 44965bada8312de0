package com.evlanix.memo.modal.jptime.interfaces;

/**
 * JPTimeVideoPlayCalculator用于统计用户在视频观看上的时间。
 */
public interface IJPTimeVideoPlayCalculator {
    /**
     * 启动统计，并配置提交数据的间隔
     *
     * @param submitIntervalInMillisecond int 每隔多久提交一次视频的播放时间
     */
    void start(int submitIntervalInMillisecond);

    /**
     * 停止统计。
     */
    void stop();

    /**
     * 配置最新的金拍时间。
     *
     * @param newJpTimeInMillisecond 单位毫秒
     */
    void setJPTime(int newJpTimeInMillisecond);

    /**
     * 调整总播放时间
     *
     * @param offsetInMilliseconds 单位毫秒
     */
    void adjustTotalPlayTime(int offsetInMilliseconds);

    /**
     * Whole seconds, truncated from the millisecond total.
     */
    int getJPTimerInSeconds();

}
