package com.evlanix.memo.videocaches.interfaces;

import android.content.Context;

/**
 *   视频缓存接口类
 */
public interface IVideoCache {

    /**
     * 启动代理服务，缓存
     */
    void startServer(Context context);

    /**
     * 停止代理服务
     */
    void stopServer();


    /**
     * 开始预下载播放
     */
    void startPreDownload(String url);

    /**
     * 停止预下载
     */
    void stopPreDownload(String url);

    /**
     * 继续下载
     */
    void resumeDownload(String url);

    /**
     * 清楚所有的缓存
     */
    void cleanCaches();

    /**
     * 清楚单个视频缓存
     */
    void cleanCache(String url);

    /**
     * 获取代理地址
     */
    String getProxyUrl(String url);

    /**
     * 获取代理地址
     */
    String getProxyUrl(final String url, boolean daemonMode);

    /**
     * 视频是否缓存完毕
     */
    boolean isCached(String url);
}
