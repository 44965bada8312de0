/*
 * Shows one group's videos along with their download state and whether each can be selected.
 * startRefreshDownloadInfos runs a daemon timer that, every delta ms, posts to the UI thread a
 * rebuild of downloadTaskInfoMap from the downloader's tasks for the group, then redraws the list.
 * stopRefreshDownloadInfos cancels the timer. convert and onSelectable look up a video's task in
 * that map by its file download name, so both follow the latest poll.
 */
package com.evlanix.memo.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.adapter.base.interfaces.ICommonSelectableAdapter;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.base.services.DownloadStateCode;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.video.IViewVideoInfoOperator;
import com.evlanix.memo.view.video.ViewVideoInfoFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserVideoPkgsDetailsListAdapter extends CommonVideoInfoAdapter<MemoVideoInfo>
    implements ICommonSelectableAdapter.OnSelectableInterceptor<MemoVideoInfo>{


    /**
     * Non-null only while polling is running; null means stopped.
     */
    Timer timer;
    String groupIdStr;

    public UserVideoPkgsDetailsListAdapter(Context context, @Nullable List<MemoVideoInfo> data, ViewVideoInfoFactory<MemoVideoInfo> viewThumbFactory) {
        super(context, data, viewThumbFactory);
        // Installs this adapter's onSelectable methods as the interceptor for adding selections.
        setOnAddSelectInterceptor(this);
    }


    /**
     * @param groupId 视频组ID
     * @param delta 检测刷新间隔
     */
    public void startRefreshDownloadInfos(final int groupId, int delta) {
        groupIdStr = "" + groupId;

        // A second start while the timer exists only updates groupIdStr; the running task keeps
        // polling the groupId it captured first.
        if(timer == null) {
            // A daemon thread does not keep the process alive. The first run is immediate, and
            // later runs come every delta ms; Timer rejects a delta of zero or less with
            // IllegalArgumentException.
            timer = new Timer("refresh.downloadInfos", true);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The map is rebuilt and the list notified on the UI thread, the same thread
                    // that draws rows and reads the map.
                    ThreadUtility.postOnUiThreadNonReuse(() -> {
                        setupDownloadInfoMap(VideoDownloader.getSingleton(context).getDownloadTaskInfosByGroupName("" + groupId));
                        UserVideoPkgsDetailsListAdapter.this.notifyDataSetChanged();
                    });
                }
            }, 0, delta);
        }
    }


    final Map<String, DownloadTaskInfo> downloadTaskInfoMap = new HashMap<>();

    private void setupDownloadInfoMap(List<DownloadTaskInfo> downloadTaskInfos) {
        // A null result keeps the previous map. Any non-null list, even an empty one, replaces it.
        if(downloadTaskInfos != null) {
            downloadTaskInfoMap.clear();
            for(DownloadTaskInfo downloadTaskInfo : downloadTaskInfos) {
                // Entries are keyed by task name and rebuilt on each poll; tasks no longer
                // returned are dropped from the map.
                downloadTaskInfoMap.put(downloadTaskInfo.getName(), downloadTaskInfo);
            }
        }
    }

    public void stopRefreshDownloadInfos() {
        if(timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start creates a new one.
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, MemoVideoInfo item) {
        if(helper.itemView instanceof IViewVideoInfoOperator) {
            ((IViewVideoInfoOperator) helper.itemView).setVideoInfo(item);
            String name = VideoDownloader.getSingleton(context).getFileDownloadName(item.getVideoPlayUrl());
            // The map is keyed by task name, so this lookup finds a task only when
            // getFileDownloadName returns that same name.
            DownloadTaskInfo downloadTaskInfo = downloadTaskInfoMap.get(name);
            ((IViewVideoInfoOperator) helper.itemView).setDownloadStatusStr(DownloadTaskInfo.toUniformStateString(downloadTaskInfo, true));
            ((IViewVideoInfoOperator) helper.itemView).setSelectMode(!isInSelectMode() ? IViewVideoInfoOperator.SelectedMode.NONE :
                    (onSelectable(item) ? (isSelected(item) ? IViewVideoInfoOperator.SelectedMode.SELECTED : IViewVideoInfoOperator.SelectedMode.UNSELECTED) : IViewVideoInfoOperator.SelectedMode.UNSELECTABLE));
        }
    }

    // only videos without a download task, or with state -1, can be selected
    @Override
    public boolean onSelectable(MemoVideoInfo selectedItem) {
        // A video with a download task that is running or finished is not selectable and is drawn
        // as UNSELECTABLE in selection mode.
        String name = VideoDownloader.getSingleton(context).getFileDownloadName(selectedItem.getVideoPlayUrl());
        DownloadTaskInfo downloadTaskInfo = downloadTaskInfoMap.get(name);
        return downloadTaskInfo == null || downloadTaskInfo.getState() == DownloadStateCode.STATE_FAILED;
    }

    @Override
    public List<MemoVideoInfo> onSelectable(List<MemoVideoInfo> selectedList) {
        // Narrows a proposed selection to the items that pass the single-item check.
        return ListUtils.searchItems(selectedList, object -> onSelectable(object));
    }

}
