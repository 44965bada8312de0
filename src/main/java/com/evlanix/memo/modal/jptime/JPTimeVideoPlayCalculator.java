/*
 * Keeps a running total of video watch time in milliseconds and a per-video record, fed by player
 * status events received on the main thread through EventBus. start registers the singleton and
 * sets the submit interval, and stop unregisters it. Progress updates add the time since the
 * previous event to both counts, and the record's whole seconds go to the server on the interval,
 * on pause or completion, and when the video changes. setJPTime and the calibration event
 * overwrite the total, and each status event and setJPTime broadcasts it as an
 * OnJPTimeCountingEvent.
 */
package com.evlanix.memo.modal.jptime;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.MemoApplication;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.jinpao.JPTimeVideoPlayInfo;
import com.evlanix.memo.modal.jptime.interfaces.IJPTimeVideoPlayCalculator;
import com.evlanix.memo.task.UpdateVideoPlayEndTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.view.video.videox.VideoXPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 时间用 milliseconds 或 seconds来表示，见方法具体说明
 */
public class JPTimeVideoPlayCalculator implements IJPTimeVideoPlayCalculator {
    public static final JPTimeVideoPlayCalculator singleton = new JPTimeVideoPlayCalculator();
    public static final String TAG = JPTimeVideoPlayCalculator.class.getCanonicalName();
    private JPTimeVideoPlayCalculator() {
    }

    // 用于存储一个视频的播放时间信息
    private JPTimeVideoPlayInfo jpTimeVideoPlayInfo;

    /**
     * Running total; setJPTime clamps negatives to 0, while adjustTotalPlayTime adds its offset as
     * given.
     */
    private long totalPlayTimeInMilli;
    private long lastUpdateSystemTimeInMilli;
    private long lastSubmitSystemTimeInMilli;
    /**
     * Only grows across start calls and is capped at 60000: start(5000) then start(3000) keeps
     * 5000. It is 0 before start, so then every progress update submits.
     */
    private int submitIntervalInMilli;

    /**
     * @param submitIntervalInMillisecond 每隔多久提交一次视频的播放时间，不小于当前间隔，最大1分钟
     */
    @Override
    public void start(int submitIntervalInMillisecond) {
        //间隔取新旧间隔中较大的一个，但不超过1分钟
        this.submitIntervalInMilli =
                Math.min(Math.max(submitIntervalInMillisecond, submitIntervalInMilli), 60 * 1000);

        // register In EventBus 注册到事件管理器
        EventBusUtils.safeResister(this);
    }

    @Override
    public void stop() {
        //反注册事件通知
        EventBusUtils.safeUnresister(this);
    }

    /**
     * 服务端拿到用户当前的金拍时间之后，重新调用该方法
     *
     * @param newJpTime 单位毫秒
     */
    @Override
    public void setJPTime(int newJpTime) {
        // Resetting lastUpdateSystemTimeInMilli means the next progress update counts only time
        // after this call.
        totalPlayTimeInMilli = Math.max(newJpTime, 0);
        lastUpdateSystemTimeInMilli = System.currentTimeMillis();
        notifyOnJPTimerCountingEvent();
    }

    @Override
    public void adjustTotalPlayTime(int offsetInMilli) {
        totalPlayTimeInMilli += offsetInMilli;
    }

    /**
     * @return 获取当前观看的总时间，单位秒
     */
    @Override
    public int getJPTimerInSeconds() {
        // Integer division drops the remainder: 61999 ms gives 61.
        return (int) (totalPlayTimeInMilli / 1000);
    }

    /**
     * 根据播放器状态统计某个视频的播放时长
     *
     * @param xPlayerStatusEvent the xPlayerStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXPlayerStatusEvent(VideoXPlayer.XPlayerStatusNotifier.XPlayerStatusEvent xPlayerStatusEvent) {
        final int status = xPlayerStatusEvent.getStatus();
        final int vid = xPlayerStatusEvent.getVid();
        int deviations = 0;
        // 当前时间
        long currentSystemTimeInMilli = System.currentTimeMillis();
        switch (status) {
            // 切换视频 提交以前的时间数据，然后为新视频重新开始统计
            case VideoXPlayer.XPlayerStatusNotifier.STATUS_PREPARED:
            case VideoXPlayer.XPlayerStatusNotifier.STATUS_RESUMED:
                // Preparing or resuming gives any open record a final submit and starts a fresh
                // one for vid.
                submitJPTimeVideoPlayInfo(true);
                jpTimeVideoPlayInfo = new JPTimeVideoPlayInfo(vid);
                break;
            case VideoXPlayer.XPlayerStatusNotifier.STATUS_PROGRESS_UPDATE:
                // Progress with no open record, such as after a pause or completion, adds nothing.
                if (jpTimeVideoPlayInfo != null) {
                    // 视频id变了，先把旧视频的数据提交
                    if (jpTimeVideoPlayInfo.getVid() != vid) {
                        submitJPTimeVideoPlayInfo(true);
                        jpTimeVideoPlayInfo = new JPTimeVideoPlayInfo(vid);
                    }
                    // 只有正在播放时才累计时间
                    boolean isPlaying = (boolean) xPlayerStatusEvent.getAttr();
                    // getAttr must hold a Boolean here. Only playing time counts: events at 10000
                    // and 10750 ms add 750 to both counts.
                    deviations = isPlaying ? (int) (currentSystemTimeInMilli - lastUpdateSystemTimeInMilli) : 0;
                    //升级jp的总播放时间
                    totalPlayTimeInMilli += deviations;
                    //对于当前视频添加用户的播放时间
                    jpTimeVideoPlayInfo.addPlayTime(deviations);

                    // With a 30000 interval and the last submit at 0, any update from 30000 on
                    // sends an interim submit that keeps the record open.
                    if (currentSystemTimeInMilli - lastSubmitSystemTimeInMilli >= submitIntervalInMilli) {
                        //提交数据
                        submitJPTimeVideoPlayInfo(false);
                    }

                }
                break;
            // 播放结束或退出，提交数据
            case VideoXPlayer.XPlayerStatusNotifier.STATUS_PAUSED:
            case VideoXPlayer.XPlayerStatusNotifier.STATUS_COMPLETE:
                submitJPTimeVideoPlayInfo(true);
                break;
            default:
                break;
        }
        // Set for every status, so after a pause the gap until the resume is not counted.
        lastUpdateSystemTimeInMilli = currentSystemTimeInMilli;

        // 最终event分发给外界
        notifyOnJPTimerCountingEvent();
    }

    /**
     * 为了保持数据准确性，需要校准一下jp时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPTimerTotalTimedEvent(Events.OnJPTimerTotalTimedEvent event) {
        if (event != null) {
            // The event carries seconds, converted to the milliseconds setJPTime expects.
            setJPTime(event.getTotalTimeInSeconds() * 1000);
        }
    }

    //多种情况都需要发送这个event，用于给外部
    private void notifyOnJPTimerCountingEvent() {
        EventBus.getDefault().post(new OnJPTimeCountingEvent(totalPlayTimeInMilli));
    }

    private void submitJPTimeVideoPlayInfo(boolean isFinished) {

        if (jpTimeVideoPlayInfo != null) {
            final JPTimeVideoPlayInfo info = jpTimeVideoPlayInfo;
            if (isFinished) {
                // A final submit clears the field, but the local copy is still sent and later
                // reset by the callback.
                jpTimeVideoPlayInfo = null;
            }
            // Set when the request starts, not when it completes, which restarts the interval.
            lastSubmitSystemTimeInMilli = System.currentTimeMillis();
            // 只按整秒提交，不足一秒的毫秒部分从总时间中减去
            int deviations = info.getMillisecondsPartOfPlayTime();
            totalPlayTimeInMilli -= deviations;
            UpdateVideoPlayEndTask.updateVideoPlayEnd(
                    MemoApplication.instance(), info.getVid(),
                    info.getTotalPlayTimeInSeconds(),
                    new DefaultTaskEndListener() {
                        // The record's time is cleared only here, so after an interim submit it
                        // keeps its seconds until the task ends.
                        @Override
                        public void onTaskEnd(Object message) {
                            //提交完毕后，清零该视频已统计的时间
                            info.resetTotalTime();
                        }
                    });
        }
    }

    public final static class OnJPTimeCountingEvent {
        long totalPlayTime;

        OnJPTimeCountingEvent(long totalPlayTime) {
            this.totalPlayTime = totalPlayTime;
        }

        public long getTotalPlayTime() {
            return totalPlayTime;
        }

    }

}
