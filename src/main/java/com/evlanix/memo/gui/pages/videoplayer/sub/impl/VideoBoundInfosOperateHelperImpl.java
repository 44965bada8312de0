/*
 * Keeps an in-memory list of the words bound to one video and answers lookups against it by
 * position, by word id, or by bind time. loadByVideoInfo fetches the list through VideoWordTask,
 * and its callback passes a List result to setVideoBoundWordInfos. That method replaces the list's
 * contents and then notifies each registered listener. Callers keep seeing the same list object
 * across reloads, because only its contents are swapped.
 */
package com.evlanix.memo.gui.pages.videoplayer.sub.impl;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.gui.pages.videoplayer.sub.interfaces.IVideoBoundInfosOperateHelper;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.VideoWordTask;

import java.util.ArrayList;
import java.util.List;

public class VideoBoundInfosOperateHelperImpl implements IVideoBoundInfosOperateHelper {

    private final List<VideoBoundWordInfo> videoBoundWordInfos = new ArrayList<>();

    private final List<OnVideoBoundInfosChangedListener> listeners = new ArrayList<>();

    @Override
    public void loadByVideoInfo(MemoVideoInfo videoInfo) {
        if (videoInfo != null) {
            // The result arrives later through the callback. A non-List result is ignored, so the
            // old list stays and no listener fires. A null videoInfo does nothing at all.
            VideoWordTask.getVideoBindWords(videoInfo, true, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object result) {
                    if (result instanceof List) {
                        setVideoBoundWordInfos((List<VideoBoundWordInfo>) result);
                    }
                }
            });
        }
    }

    @Override
    public int getWordIndexInVideoBindedInfos(int wordId) {
        try {
            for (VideoBoundWordInfo info : videoBoundWordInfos) {
                if (info.getWordId() == wordId) {
                    // indexOf searches again from the start using equals. The method returns -1
                    // when no entry has the given word id.
                    return videoBoundWordInfos.indexOf(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public VideoBoundWordInfo getVideoBindedWordAt(int i) {
        VideoBoundWordInfo boundWordInfo = null;
        try {
            // An out-of-range index is caught and logged, so the caller gets null instead of an
            // exception. For the same reason getFirstVideoBindedWord returns null on an empty
            // list.
            boundWordInfo = videoBoundWordInfos.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boundWordInfo;
    }

    @Override
    public VideoBoundWordInfo getFirstVideoBindedWord() {
        return getVideoBindedWordAt(0);
    }

    @Override
    public int getVideoBoundInfosCount() {
        return videoBoundWordInfos.size();
    }

    @Override
    public int getNearestBindedWordByBindTime(int bindTime) {

        int nearest = -1;
        long minDiff = Long.MAX_VALUE;
        for (int i = 0; i < videoBoundWordInfos.size(); i++) {
            VideoBoundWordInfo info = videoBoundWordInfos.get(i);
            long diff = Math.abs(info.getBindTime() - bindTime);
            // Only entries within 200 of bindTime qualify, and the strict < keeps the earlier
            // index on a tie. Example: with bindTime 1000 and entries at 850 and 1150, both differ
            // by 150 and index 0 wins. An entry at 1300 (diff 300) is never chosen, and -1 means
            // nothing fell within range.
            if (diff <= 200/* 允许的绑定时间误差 */ && diff < minDiff) {
                minDiff = diff;
                nearest = i;
            }
        }

        return nearest;
    }

    public List<VideoBoundWordInfo> getVideoBoundWordInfos() {
        // Returns the backing list itself, so any change a caller makes alters this helper's state
        // without notifying listeners.
        return videoBoundWordInfos;
    }

    public void addOnVideoBoundInfosChangedListener(OnVideoBoundInfosChangedListener listener) {
        // A listener that is already registered is not added again, so it is notified only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnVideoBoundInfosChangedListener(OnVideoBoundInfosChangedListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setVideoBoundWordInfos(List<VideoBoundWordInfo> videoBoundWordInfos) {
        // The list is cleared before the null check, so passing null empties it and still notifies
        // listeners.
        this.videoBoundWordInfos.clear();
        if (videoBoundWordInfos != null) {
            this.videoBoundWordInfos.addAll(videoBoundWordInfos);
        }
        notifyOnVideoBoundInfosChanged();
    }

    private void notifyOnVideoBoundInfosChanged() {
        for (OnVideoBoundInfosChangedListener listener : listeners) {
            // Each listener's exception is caught and logged, so a failing listener does not stop
            // the rest from being notified.
            try {
                listener.onVideoBoundInfosChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
