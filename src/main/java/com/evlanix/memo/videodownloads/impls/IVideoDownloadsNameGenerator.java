/*
 * Maps a URL to the name that identifies its download task and file.
 */
package com.evlanix.memo.videodownloads.impls;

interface IVideoDownloadsNameGenerator {
    String getFileName(String url);
}
