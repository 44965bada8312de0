/*
 * Wraps one VideoInfoX and derives from it what the player needs. setVideoInfoX keeps the two
 * owned operators in step with the current video: it feeds them the bound words and subtitle
 * lines, or resets both to null when there is no subtitle. The play URL getter chooses between a
 * finished download on disk and the cache proxy. The other getters return "", 0 or true when no
 * video info is set.
 */
package com.evlanix.memo.view.video.impls;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.gui.pages.videoplayer.sub.impl.VideoBoundInfosOperateHelperImpl;
import com.evlanix.memo.gui.pages.videoplayer.sub.interfaces.IVideoBoundInfosOperateHelper;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.videocaches.VideoCacheManager;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.video.interfaces.ISubtitleBeansOperator;
import com.evlanix.memo.view.video.interfaces.IVideoInfoXOperatorHelper;

import java.io.File;

public class VideoInfoXOperatorHelperImpl implements IVideoInfoXOperatorHelper {

    private static final String TAG =VideoInfoXOperatorHelperImpl.class.getCanonicalName();

    private VideoInfoX videoInfoX;

    private  final IVideoBoundInfosOperateHelper infosOperateHelper =new VideoBoundInfosOperateHelperImpl();

    private final ISubtitleBeansOperator subtitleBeansOperator =new SubtitleBeansOperatorImpl();

    @Override
    public void setVideoInfoX(VideoInfoX videoInfoX) {
        this.videoInfoX = videoInfoX;

        // findBoundsWordInfosAndAttachToSubtitleBean runs before getBindWords and getSubtitle are
        // read, so both operators receive the subtitle as it stands after that call.
        if ( videoInfoX !=null && videoInfoX.getSubtitle() !=null){

            videoInfoX.getSubtitle().findBoundsWordInfosAndAttachToSubtitleBean();

            infosOperateHelper.setVideoBoundWordInfos( videoInfoX.getSubtitle().getBindWords());

            subtitleBeansOperator.setSubtitleBeans(videoInfoX.getSubtitle().getSubtitle());

        }else{

            infosOperateHelper.setVideoBoundWordInfos(null);
            subtitleBeansOperator.setSubtitleBeans(null);

        }

    }

    @Override
    public VideoInfoX getVideoInfoX() {
        return this.videoInfoX;
    }

    @Override
    public MemoVideoInfo getVideoInfo() {
        return videoInfoX == null ? null : videoInfoX.getVideoInfo();
    }

    @Override
    public IVideoBoundInfosOperateHelper getVideoBoundInfosOperator() {
        return infosOperateHelper;
    }

    @Override
    public ISubtitleBeansOperator getSubtitleBeansOperator() {
        return subtitleBeansOperator;
    }

    @Override
    public String getVideoPlayUrl() {

        String url ="";

        if ( getVideoInfo() !=null){

            url = getVideoInfo().getVideoPlayUrl();
            // A null or empty play URL is returned as it is, without the download or proxy lookup.
            if ( !TextUtils.isEmpty(url)){

                // 判定是否已经下载好
                DownloadTaskInfo downloadTaskInfo =  VideoDownloader.getSingleton(null).getDownloadTaskInfo(url);
                // The local file is used only when the download is marked finished and its size on
                // disk equals the recorded size; a partial file falls through to the proxy URL.
                if ( downloadTaskInfo != null && downloadTaskInfo.isFinished() && FileUtils.getFileSize(downloadTaskInfo.getFilePath())== downloadTaskInfo.getFileSize() ){

                    // Replaces the remote URL with a file URI for the downloaded path.
                    Uri playUri  =Uri.fromFile(new File(downloadTaskInfo.getFilePath()));
                            Log.d(TAG,"getVideoPlayUrl()" +url +  " is " + playUri.toString());
                    url = playUri.toString();

                }else{
                    url = VideoCacheManager.singleton.getProxyUrl(url);
                }



            }

        }

        return url;
    }

    @Override
    public String getOriginalVideoPlayUrl() {

        return getVideoInfo()!=null? getVideoInfo().getVideoPlayUrl():"";

    }

    @Override
    public String getVideoCoverUrl() {

        MemoVideoInfo videoInfo = getVideoInfo();

        // Uses the cover URL, falls back to the icon URL when the cover is null or empty, and
        // returns "" when there is no video info.
        return  ( videoInfo == null ? "" : ( ( !TextUtils.isEmpty( videoInfo.getCoverUrl() ) ? videoInfo.getCoverUrl() : getVideoInfo().getVideoIconUrl() ) ) );
    }

    @Override
    public int getVideoInfoId() {
        return getVideoInfo()!=null? getVideoInfo().getId():0;
    }

    @Override
    public boolean isPortrait() {
        // 横竖屏
        MemoVideoInfo videoInfo =getVideoInfo();
        // Only a direction of 1 counts as portrait; with no video info the result is true.
        return videoInfo ==null ?true : (videoInfo.getDirection() ==1);
    }
}
