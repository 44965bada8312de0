/*
 * Front end for video downloads: it turns each URL into a download request and forwards task
 * control to a shared task manager. The name generator maps a URL to a name that serves both as
 * the task key and as the file name under the download folder. Pause, resume, cancel and lookup
 * must therefore be given the same URL that start was given. The instance is a process-wide
 * singleton, built from the first context passed in.
 */
package com.evlanix.memo.videodownloads.impls;

import android.content.Context;
import android.os.Environment;

import com.evlanix.android.app.Application;
import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.videodownloads.base.core.DownloadReq;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.base.services.DownloadTaskMgr;
import com.evlanix.memo.videodownloads.base.services.ITaskMgrController;

import java.io.File;
import java.util.List;

public class VideoDownloader {
	private static final String VIDEO_DOWNLOAD = "downloads";

	private static final String TAG = VideoDownloader.class.getCanonicalName();

	private static VideoDownloader singleton;

	/**
	 * Double-checked creation; a null context falls back to the application instance, and contexts
	 * passed on later calls are ignored.
	 */
	public static VideoDownloader getSingleton(Context c) {
		if (null == singleton) {
			synchronized (VideoDownloader.class) {
				if (null == singleton) {
					singleton = new VideoDownloader(null == c ? Application.instance() : c);
				}
			}
		}
		return singleton;
	}

	final Context context;
	final IVideoDownloadsNameGenerator videoDownloadsNameGenerator;
	final ITaskMgrController taskMgrController;
	/**
	 * Folder that downloaded files are written into; fixed at construction.
	 */
	final String cachePath;

	private VideoDownloader(Context c) {
		context = c;
		videoDownloadsNameGenerator = new FileNameGenerator();
		taskMgrController = DownloadTaskMgr.getTaskMgrController(c);
		// Builds <cache root>/downloads from getCacheDirectory; if that folder can't be created,
		// files go directly into the internal cache directory without the subfolder.
		String p = getCacheDirectory(c, true).getAbsolutePath() + File.separatorChar + VIDEO_DOWNLOAD;
		if (FileUtils.makeFolders(p)) {
			cachePath = p;
			L.d(TAG, "make download folder OK:" + cachePath);
		} else {
			cachePath = c.getCacheDir().getAbsolutePath();
			L.d(TAG, "make download folder " + p + " failed! use " + cachePath);
		}
	}

	public void start(String url, String downloadCategory) {
		start(url, downloadCategory, "");
	}

	/**
	 * The category becomes the task's group name, which getDownloadTaskInfosByGroupName filters
	 * on.
	 */
	public void start(String url, String downloadCategory, String extra) {
		taskMgrController.submit(downloadRequest(url, downloadCategory, extra));
	}

	public void pause(String url) {
		taskMgrController.pause(getFileDownloadName(url));
	}

	public void resume(String url) {
		taskMgrController.resume(getFileDownloadName(url));
	}

	public void cancel(String url) {
		taskMgrController.cancel(getFileDownloadName(url));
	}

	public DownloadTaskInfo getDownloadTaskInfo(String url) {
		return taskMgrController.getDownloadTask(getFileDownloadName(url));
	}

	public List<DownloadTaskInfo> getDownloadTaskInfosByGroupName(String groupName) {
		return taskMgrController.getDownloadTasksByGroupName(groupName);
	}

	public List<DownloadTaskInfo> getTaskList() {
		return taskMgrController.getAllDownloadTasks();
	}

	public void stopAllTask() {
		taskMgrController.pauseAll();
	}

	public void resumeAllTask() {
		taskMgrController.resumeAll();
	}

	public boolean hasPausedTasks() {
		return taskMgrController.hasPausedTasks();
	}

	public boolean hasFailedTasks() {
		return taskMgrController.hasFailedTasks();
	}

	public boolean isExecutingTasks() {
		return taskMgrController.isExecutingTasks();
	}

	private DownloadReq downloadRequest(String url, String downloadCategory, String extra) {
		return new DownloadReq.Builder().setUrl(url).setName(getFileDownloadName(url)).setGroupName(downloadCategory)
				.setFilePath(getFileDownloadPath(url)).setExtra(extra).build();
	}

	public String getFileDownloadName(String url) {
		return videoDownloadsNameGenerator.getFileName(url);
	}

	private String getFileDownloadPath(String url) {
		// The file has no extension: clip.mp4 is saved in this folder as clip.
		return cachePath + File.separatorChar + videoDownloadsNameGenerator.getFileName(url);
	}

	private static File getCacheDirectory(Context c, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		try {
			// A NullPointerException here is treated as not mounted, leaving the empty state.
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			// Null when the external files directory is unavailable, which drops through to the
			// internal cache.
			appCacheDir = c.getExternalFilesDir("");
		}
		if (appCacheDir == null) {
			appCacheDir = c.getCacheDir();
		}
		// Last resort: a fixed path under the package's data directory, used when both system
		// lookups return null.
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + c.getPackageName() + "/files/";
			L.d(TAG, "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

}
