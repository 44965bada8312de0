/*
 * Exposes one process-wide cache proxy as IKSYVideoCache. init builds the single instance, which
 * owns a KSYProxyService set to keep at most 100 files and to ignore URL suffix parameters. Nearly
 * every call is forwarded to that service. Calls that take a URL first pass Utils.checkUrl, except
 * cleanCache and registerCacheStatusListener, and a failed check returns nothing, "", false or
 * null without reaching the service.
 */
package com.evlanix.memo.videocaches;

import android.content.Context;

import com.velberia.media.httpcache.KSYProxyService;
import com.velberia.media.httpcache.OnCacheStatusListener;
import com.velberia.media.httpcache.OnErrorListener;
import com.evlanix.memo.videocaches.interfaces.IKSYVideoCache;

import java.io.File;
import java.util.HashMap;

public class VideoCacheManager implements IKSYVideoCache {
	/**
	 * Public and mutable; it stays null until init runs with a non-null context.
	 */
	public static VideoCacheManager singleton = null;

	public static void init(Context context) {
		if (singleton == null) {
			synchronized (VideoCacheManager.class) {
				// The second check inside the lock stops two racing threads from both
				// constructing. A null context leaves singleton null, so a later init can still
				// succeed.
				if (singleton == null && context != null) {
					singleton = new VideoCacheManager(context);
				}
			}
		}
	}

	private final KSYProxyService proxyService;

	private VideoCacheManager(Context context) {
		proxyService = new KSYProxyService(context);
		proxyService.setMaxFilesCount(100);
		proxyService.setIgnoreUrlSuffixParam(true);
	}

	/**
	 * The context argument is ignored; the service received its context at construction.
	 */
	@Override
	public void startServer(Context context) {
		proxyService.startServer();
	}

	@Override
	public void stopServer() {
		proxyService.shutDownServer();
	}

	@Override
	public void startPreDownload(String url) {
		if (Utils.checkUrl(url)) {
			proxyService.startPreDownload(url);
		}
	}

	@Override
	public void stopPreDownload(String url) {
		if (Utils.checkUrl(url)) {
			proxyService.stopPreDownload(url);
		}
	}

	/**
	 * Always throws RuntimeException; this implementation offers no resume.
	 */
	@Override
	public void resumeDownload(String url) {
		throw new RuntimeException("not supported!");
	}

	@Override
	public void cleanCaches() {
		proxyService.cleanCaches();
	}

	@Override
	public void cleanCache(String url) {
		proxyService.cleanCache(url);
	}

	@Override
	public String getProxyUrl(String url) {
		return getProxyUrl(url, false);
	}

	@Override
	public String getProxyUrl(String url, boolean newCache) {
		return Utils.checkUrl(url) ? proxyService.getProxyUrl(url, newCache) : "";
	}

	@Override
	public boolean isCached(String url) {
		return Utils.checkUrl(url) && proxyService.isCached(url);
	}

	@Override
	public HashMap<String, Integer> getCachingPercentsList() {
		return proxyService.getCachingPercentsList();
	}

	@Override
	public File getCacheFile(String url) {
		return Utils.checkUrl(url) ? proxyService.getCacheFile(url) : null;
	}

	@Override
	public void registerErrorListener(OnErrorListener errorListener) {
		proxyService.registerErrorListener(errorListener);
	}

	@Override
	public void registerCacheStatusListener(OnCacheStatusListener scacheStatusListener, String url) {
		proxyService.registerCacheStatusListener(scacheStatusListener, url);
	}
}
