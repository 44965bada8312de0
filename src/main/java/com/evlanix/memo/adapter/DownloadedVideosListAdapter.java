/*
 * Lists the download tasks held by the VideoDownloader singleton in reversed order. Each task is
 * shown with the video info whose id matches the task's name. After startRefreshDownloadInfos, a
 * timer reloads the tasks at a fixed interval; each reload runs on the UI thread, replaces the
 * data, refreshes the list and then tells the listener. stopRefreshDownloadInfos ends the reloads.
 * The adapter serves as its own add-select interceptor and lets every task be selected.
 */
package com.evlanix.memo.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.adapter.base.interfaces.ICommonSelectableAdapter;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;
import com.evlanix.memo.view.video.IDownloadViewVideoInfoOperator;
import com.evlanix.memo.view.video.IViewVideoInfoOperator;
import com.evlanix.memo.view.video.ViewVideoInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadedVideosListAdapter extends CommonVideoInfoAdapter<DownloadTaskInfo> implements ICommonSelectableAdapter.OnSelectableInterceptor<DownloadTaskInfo>{
 Timer timer;
 public interface OnUpdateTimerReachedListener{
  void onUpdateTimerReached();
 }
 OnUpdateTimerReachedListener onUpdateTimerReachedListener;
 /**
  * Video info keyed by its id as a string, since tasks are matched by name; the order of the given
  * list is kept.
  */
 final Map<String, MemoVideoInfo> memoVideoInfoMap;
 public DownloadedVideosListAdapter(Context context, List<MemoVideoInfo> memoVideoInfos, ViewVideoInfoFactory<DownloadTaskInfo> videoInfoViewFactory) {
  // Starts with no data, so nothing is shown until the first timer tick.
  super(context, new ArrayList<>(), videoInfoViewFactory);
  memoVideoInfoMap = createMemoVideoInfoMap(memoVideoInfos);
  setOnAddSelectInterceptor(this);
 }


 private Map<String,MemoVideoInfo> createMemoVideoInfoMap(List<MemoVideoInfo> memoVideoInfos){
  Map<String,MemoVideoInfo> m = new LinkedHashMap<>();
  if (memoVideoInfos !=null) {
   for (MemoVideoInfo memoVideoInfo : memoVideoInfos) {
    // If two entries share an id, the later one replaces the earlier.
    m.put(memoVideoInfo.getId()+"",memoVideoInfo);
   }
  }
  return m;
 }

 public void startRefreshDownloadInfos(int interval){
  // A start while a timer already exists is ignored, even with a different interval.
  if(timer==null){
    // The timer runs on a daemon thread, so it does not keep the process alive.
    timer = new Timer("refresh.downloadInfos",true);
    timer.scheduleAtFixedRate(new TimerTask() {
     @Override
     public void run() {
      // Timer ticks run on a background thread. The list work is posted to the UI thread because
      // adapter data and views may only change there.
      ThreadUtility.postOnUiThreadNonReuse(()->{
       List<DownloadTaskInfo> downloadTaskInfos  =VideoDownloader.getSingleton(DownloadedVideosListAdapter.this.context).getTaskList();
       // Reversed in place before it becomes the adapter's data.
       Collections.reverse(downloadTaskInfos);
       DownloadedVideosListAdapter.this.replaceData(downloadTaskInfos);
       DownloadedVideosListAdapter.this.notifyDataSetChanged();
       if (onUpdateTimerReachedListener !=null) {
        onUpdateTimerReachedListener.onUpdateTimerReached();
       }
      });
     }
    }, 0, interval);
  }
 }
 public void stopRefreshDownloadInfos(){
  if(timer !=null){
   // A cancelled Timer cannot be scheduled again, so the field is cleared and the next start
   // builds a new timer.
   timer.cancel();
   timer = null;
  }
 }


 @Override
 protected void convert(BaseViewHolder helper, DownloadTaskInfo item) {
  if (helper.itemView instanceof IViewVideoInfoOperator) {
   // Looked up by task name; a task with no matching id gives null video info.
   MemoVideoInfo memoVideoInfo = memoVideoInfoMap.get(item.getName());
   ((IViewVideoInfoOperator)helper.itemView).setVideoInfo(memoVideoInfo);
   ((IViewVideoInfoOperator)helper.itemView).setDownloadStatusStr(DownloadTaskInfo.toUniformStateString(item,false));
   ((IViewVideoInfoOperator)helper.itemView).setSelectMode(
            !isInSelectMode()?
            (item.isFinished()?IViewVideoInfoOperator.SelectedMode.NONE: IViewVideoInfoOperator.SelectedMode.UNSELECTABLE):
            (onSelectable(item)
            ?(isSelected(item) ? IViewVideoInfoOperator.SelectedMode.SELECTED : IViewVideoInfoOperator.SelectedMode.UNSELECTED)
            : IViewVideoInfoOperator.SelectedMode.UNSELECTABLE));
  }
  if(helper.itemView instanceof  IDownloadViewVideoInfoOperator){
   ((IDownloadViewVideoInfoOperator)helper.itemView).setGroupNameStr(item.getExtra());
  }
 }

 @Override
 public boolean onSelectable(DownloadTaskInfo downloadTaskInfo) {
  // Every task passes, so the add interceptor blocks nothing.
  return true;
 }

 @Override
 public List<DownloadTaskInfo> onSelectable(List<DownloadTaskInfo> selectedList) {
  // Keeps the items that pass the single-item check, which with the check above is all of them.
  return ListUtils.searchItems(selectedList, (object)->{return  onSelectable(object);});
 }


 public void setOnUpdateTimerReachedListener(OnUpdateTimerReachedListener l){
  onUpdateTimerReachedListener = l;
 }

}
