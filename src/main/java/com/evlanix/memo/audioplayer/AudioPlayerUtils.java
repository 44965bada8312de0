/*
 * Static file helpers for audio paths: checking whether a file exists, and creating the parent
 * folder of a file path.
 */
package com.evlanix.memo.audioplayer;

import android.text.TextUtils;

import java.io.File;

public class AudioPlayerUtils {

    public static boolean exists(String mAudioPath) {
        return !TextUtils.isEmpty(mAudioPath) && new File(mAudioPath).exists();
    }

    /**
     * Returns true if the parent folder already exists as a directory or mkdirs creates it. A path
     * with no separator gives an empty folder, so the result is false.
     */
    public static boolean makeDirs(String mAudioPath) {
        boolean success = false;
        String folder = getFolderName(mAudioPath);
        if (!TextUtils.isEmpty(folder)) {
            File file = new File(folder);
            if (file.exists() && file.isDirectory()) {
                success = true;
            } else {
                success = file.mkdirs();
            }
        }
        return success;
    }

    public static String getFolderName(String filePath) {

        if (!TextUtils.isEmpty(filePath)) {
            int filePosi = filePath.lastIndexOf(File.separator);
            // For example, /a/b/c.amr gives /a/b, and c.amr gives an empty string; null or empty
            // input is returned unchanged.
            filePath = (filePosi == -1) ? "" : filePath.substring(0, filePosi);
        }
        return filePath;
    }
}
