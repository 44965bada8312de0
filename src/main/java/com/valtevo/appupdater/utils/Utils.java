/*
 * Static helpers that check for files, send work to the main thread, format update log and size
 * text, and end the process.
 */
package com.valtevo.appupdater.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

public class Utils {
	public static boolean isFileExist(String filePath) {
		boolean isExist = false;
		if (!TextUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			// Directories, and null or empty paths, give false.
			isExist = f.exists() && f.isFile();
		}
		return isExist;
	}
	
	public static boolean isMain() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void postOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void postOnMainThreadReused(Runnable runnable) {
		// Runs inline when already on the main thread, unlike postOnMainThread, which always
		// defers to a later turn of the main looper.
		if (isMain()) {
			runnable.run();
		} else {
			postOnMainThread(runnable);
		}
	}
	
	public static String parsePatchLog(String origin) {
		return TextUtils.isEmpty(origin)?"":origin.replaceAll("<br>", "\n");
	}
	
	public static String parsePatchSize(long size){
		float converSize = 1048576.0F;
		// Converts bytes to mebibytes: 1572864 gives 1.5, printed as 1.50MB.
		float patchSize = (float)size* (1.0F) / converSize;
		return String.format("%.2fMB", patchSize);
	}
	
	public static void exitForcely() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(-1);
	}
}
