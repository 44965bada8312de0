/*
 * Shows the videos tracked by VideoDownloader in a three-column grid and lets the user pause or
 * resume all downloads, or delete selected ones. On the first resume it turns each download task's
 * name into a numeric video id and fetches those videos asynchronously. Only when that fetch ends
 * does it build the adapter, which drives the periodic state refresh. The adapter field stays null
 * until then, so the edit button and the refresh start and stop all check it. One image button
 * serves three roles chosen by image level, recomputed from downloader state and select mode.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.adapter.DownloadedVideosListAdapter;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.task.HomePageVideosRetrieveTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.memo.view.video.DownloadViewVideoInfoV2_;
import com.evlanix.memo.view.video.IViewVideoInfoOperator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DownloadedVideosPage extends ToolbarPage {
    /**
     * Image levels for operatorButton: PAUSE is shown while tasks run, RESUME when they do not,
     * and DELETE while items are being selected.
     */
    static final int DOWNLOAD_OPERATOR_LEVEL_PAUSE = 0;
    static final int DOWNLOAD_OPERATOR_LEVEL_RESUME = 1;
    static final int DOWNLOAD_OPERATOR_LEVEL_DELETE = 2;

    @ViewById
    ImageView operatorButton;
    @ViewById
    RecyclerView recylerView;
    /**
     * Looked up from the action-bar view in onSetuptActionBar rather than injected, and relabelled
     * by setSelectionMode.
     */
    TextView actionbarEditBtn;

    /**
     * Null until the video infos fetched in onResumePage arrive; every use outside
     * setupDownloadVideosList has to tolerate that.
     */
    DownloadedVideosListAdapter downloadedVideosListAdapter;
    @Override
    public String onSetupPageTitle() {
        return "我的缓存";
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        mActionBarLayoutId = R.layout.action_bar_download_videos_page;
        return inflater.inflate(R.layout.fragment_downloaded_videos_page, null);
    }

    @Override
    public void onSetuptActionBar(ViewGroup actionBarView) {
        super.onSetuptActionBar(actionBarView);

        actionbarEditBtn = actionBarView.findViewById(R.id.actionBarRightBbutton);
        actionbarEditBtn.setOnClickListener( v -> onActionBarEditBtnClicked());

    }

    private void onActionBarEditBtnClicked(){
        // 列表尚未加载完成时忽略
        if(downloadedVideosListAdapter==null){
            return;
        }
        setSelectionMode(!downloadedVideosListAdapter.isInSelectMode());
    }

    /**
     * The edit button's label offers the opposite action (delete outside select mode, cancel
     * inside it), and the operator button is reset to match the new mode.
     */
    private void setSelectionMode(boolean selectMode){
        if(!selectMode){
            actionbarEditBtn.setText("删除");
            downloadedVideosListAdapter.exitSelectMode();
        }else{
            actionbarEditBtn.setText("取消");
            downloadedVideosListAdapter.enterSelectMode(false);
        }

        resetDownloadOperatorButton(selectMode);
    }

    @Override
    public void onResumePage(boolean isFirstResume) {
        // Loads only once; later resumes rely on the periodic refresh instead of rebuilding the
        // list.
        if(isFirstResume){
            resetDownloadOperatorButton(false);
            List<DownloadTaskInfo> downloadTaskInfos = VideoDownloader.getSingleton(getSafeActivity()).getTaskList();
            // A LinkedHashSet drops duplicate ids while keeping task order, and a name that does
            // not parse as a long is logged and skipped, so names "12", "12", "abc" yield the
            // single id 12.
            Set<Long> ids = new LinkedHashSet<>();
            for(DownloadTaskInfo downloadTaskInfo:downloadTaskInfos){
                try{
                    ids.add(Long.parseLong(downloadTaskInfo.getName()));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            HomePageVideosRetrieveTask.getVideoInfosByIdsAsync(true, ids, new DefaultTaskEndListener(){
                @Override
                public void onTaskEnd(Object t) {
                    // The result is cast unchecked to a list of VideoInfoX, so the task must
                    // deliver exactly that type.
                    ExceptionCatchRun.run(() -> setupDownloadVideosList((List<VideoInfoX>) t));
                }
            });
        }
    }

    private void setupDownloadVideosList(List<VideoInfoX> videoInfoXs){
        List<MemoVideoInfo> memoVideoInfos = new ArrayList<>();
        for(VideoInfoX videoInfoX:videoInfoXs){
            memoVideoInfos.add(videoInfoX.getVideoInfo());
        }
        downloadedVideosListAdapter = new DownloadedVideosListAdapter(
                getSafeActivity(),
                memoVideoInfos,
                context -> DownloadViewVideoInfoV2_.build(getSafeActivity())
        );

        downloadedVideosListAdapter.bindToRecyclerView(recylerView);
        // The adapter's refresh timer re-evaluates the operator button, but not in select mode,
        // where it must keep showing the delete icon.
        downloadedVideosListAdapter.setOnUpdateTimerReachedListener(() -> {
            if(!downloadedVideosListAdapter.isInSelectMode()){
                resetDownloadOperatorButton(false);
            }
        });
        downloadedVideosListAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            ExceptionCatchRun.run(() -> {
                // Only finished downloads play; the video to play is read from the tapped item
                // view, not from the adapter row.
                DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) adapter.getData().get(position);
                if(downloadTaskInfo.isFinished()){
                    IViewVideoInfoOperator downloadViewVideoInfo = (IViewVideoInfoOperator) view;
                    VideoPlayerUtils.playMemoVideo((MemoVideoInfo)downloadViewVideoInfo.getVideoInfo());
                }
            });


        });
        recylerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getSafeActivity(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getSafeActivity().getResources().getDrawable( R.drawable.divider_0dot1dp_vertical));
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getSafeActivity(),DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration2.setDrawable(getSafeActivity().getResources().getDrawable( R.drawable.divider_0dot1dp));
        recylerView.addItemDecoration(dividerItemDecoration);
        recylerView.addItemDecoration(dividerItemDecoration2);
        // Started here because onSupportVisible may already have run while the adapter was null,
        // which made its call a no-op.
        refreshDownloadStatePeriodically();

        // Bound last, once the adapter exists, so onOperatorButtonClicked can use it without a
        // null check.
        operatorButton.setOnClickListener( v -> onOperatorButtonClicked() );
    }

    private void onOperatorButtonClicked(){
        // In select mode the button deletes; with nothing selected the click does nothing and
        // select mode stays on.
        if(downloadedVideosListAdapter.isInSelectMode()){
            List<DownloadTaskInfo> selectedDownloadTaskInfos = downloadedVideosListAdapter.getSelectedDataList();
            if(selectedDownloadTaskInfos.size()>0){
                CommonSelectorDialog commonSelectorDialog = new CommonSelectorDialog.Builder(getSafeActivity())
                        .setDesc("是否确定要删除选中的缓存?")
                        .setPositiveButtonString("是")
                        .setNegativeButtonString("否")
                        .build();
                // doModal returns the id of the pressed button; only the positive one cancels each
                // selected task by its URL, but either answer leaves select mode.
                if(commonSelectorDialog.doModal()==R.id.positiveButton){
                    for(DownloadTaskInfo downloadTaskInfo:selectedDownloadTaskInfos){
                        VideoDownloader.getSingleton(getSafeActivity()).cancel(downloadTaskInfo.getUrl());
                    }
                    T.showShort("删除成功");
                }
                setSelectionMode(false);
            }
        }else{
            // With no paused and no failed tasks everything is stopped and the icon switches to
            // resume; if even one task is paused or failed, all tasks are resumed and the icon
            // switches to pause.
            if((!VideoDownloader.getSingleton(getSafeActivity()).hasPausedTasks())
                    &&!VideoDownloader.getSingleton(getSafeActivity()).hasFailedTasks()){
                ProgressWindowHelper.showProgressWindow(300);
                VideoDownloader.getSingleton(getSafeActivity()).stopAllTask();
                operatorButton.setImageLevel(DOWNLOAD_OPERATOR_LEVEL_RESUME);
                T.showShort("全部停止下载");
            }else{
                ProgressWindowHelper.showProgressWindow(300);
                VideoDownloader.getSingleton(getSafeActivity()).resumeAllTask();
                operatorButton.setImageLevel(DOWNLOAD_OPERATOR_LEVEL_PAUSE);
                T.showShort("全部恢复下载");
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        refreshDownloadStatePeriodically();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        // Paired with the restart in onSupportVisible, so the adapter refreshes only while the
        // page is visible.
        stopRefreshDownloadState();
    }

    private void refreshDownloadStatePeriodically(){
        if(downloadedVideosListAdapter!=null){
            downloadedVideosListAdapter.startRefreshDownloadInfos(2000);
        }
    }

    private void stopRefreshDownloadState(){
        if(downloadedVideosListAdapter!=null){
            downloadedVideosListAdapter.stopRefreshDownloadInfos();
        }
    }

    /**
     * Outside select mode the icon shows pause while tasks execute and resume otherwise, and the
     * button is visible only if something is running, failed or paused; one paused task with
     * nothing running gives a visible resume icon, while all-finished downloads hide the button.
     */
    private void resetDownloadOperatorButton(boolean isInSelectionMode){
        if(!isInSelectionMode){
            boolean isDownloading = VideoDownloader.getSingleton(getSafeActivity()).isExecutingTasks();
            boolean hasFailedTasks = VideoDownloader.getSingleton(getSafeActivity()).hasFailedTasks();
            boolean hasPausedTasks= VideoDownloader.getSingleton(getSafeActivity()).hasPausedTasks();
            operatorButton.setImageLevel(isDownloading?DOWNLOAD_OPERATOR_LEVEL_PAUSE:DOWNLOAD_OPERATOR_LEVEL_RESUME);
            operatorButton.setVisibility((isDownloading||hasFailedTasks||hasPausedTasks)?View.VISIBLE:View.GONE);
        }else{
            operatorButton.setVisibility(View.VISIBLE);
            operatorButton.setImageLevel(DOWNLOAD_OPERATOR_LEVEL_DELETE);
        }
    }
}
