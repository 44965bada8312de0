/*
 * Extends the basic cache contract with calls specific to the cache library: finding a URL's cache
 * file, reading caching percentages per URL, and registering error listeners and per-URL cache
 * status listeners.
 */
package com.evlanix.memo.videocaches.interfaces;

import com.velberia.media.httpcache.OnCacheStatusListener;
import com.velberia.media.httpcache.OnErrorListener;

import java.io.File;
import java.util.HashMap;

public interface IKSYVideoCache extends IVideoCache {

	File getCacheFile(String url);

	/**
	 * 获得正在缓存的视频信息
	 */
	HashMap<String, Integer> getCachingPercentsList();

	/**
	 * 添加错误回调事件
	 */
	void registerErrorListener(OnErrorListener errorListener);

	/**
	 * 添加缓存回调事件
	 */
	void registerCacheStatusListener(OnCacheStatusListener scacheStatusListener, String url);
}
