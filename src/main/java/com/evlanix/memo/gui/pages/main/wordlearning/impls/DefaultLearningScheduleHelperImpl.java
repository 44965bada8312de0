/*
 * Keeps an ordered list of videos to learn and a cursor into it. A new list replaces the old one
 * only when it differs in length, or at some position in the word id of the first bound word. A
 * replaced list moves the cursor back to 0 and reports a change with becomeEmpty false. A null or
 * empty list clears the schedule and reports becomeEmpty true. Passing the same schedule again
 * keeps the cursor where it is and sends no notification.
 */
package com.evlanix.memo.gui.pages.main.wordlearning.impls;

import com.evlanix.memo.gui.pages.main.wordlearning.interfaces.ILearningScheduleHelper;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultLearningScheduleHelperImpl implements ILearningScheduleHelper {

    private int index = 0;

    private final List<VideoInfoX> schedule = new ArrayList<>();

    @Override
    public void setLearningScheduleVideoInfoX(List<VideoInfoX> videoInfoXs) {
        if (videoInfoXs == null || videoInfoXs.size() == 0) {
            forceResetEmptyInternal();
            return;
        }

        if (!isSameLearningSchedule(videoInfoXs)) {
            index = 0;
            schedule.clear();
            schedule.addAll(videoInfoXs);
            notifyOnLearningScheduleChanged(false);
        }
    }

    private OnLearningScheduleChangedListener onLearningScheduleChangedListener;

    @Override
    public void setOnLearningScheduleChangedListener(OnLearningScheduleChangedListener onLearningScheduleChangedListener) {
        this.onLearningScheduleChangedListener = onLearningScheduleChangedListener;
    }

    /**
     * Throws when the schedule is empty. Callers must check that it holds at least one video
     * first.
     */
    @Override
    public VideoInfoX getCurrentVideoInfoX() {
        return schedule.get(index);
    }

    @Override
    public boolean hasNext() {
        // For example, with three videos and the cursor at 2, this gives 2 < 2, which is false.
        // next is valid only after this returns true.
        return index < schedule.size() - 1;
    }

    @Override
    public VideoInfoX next() {
        return schedule.get(++index);
    }

    @Override
    public void forceResetEmpty() {
        forceResetEmptyInternal();
    }

    private void forceResetEmptyInternal() {
        index = 0;
        schedule.clear();
        // Notifies even if the schedule was already empty.
        notifyOnLearningScheduleChanged(true);
    }

    private boolean isSameLearningSchedule(List<VideoInfoX> newSchedule) {
        if (newSchedule == null || this.schedule.size() != newSchedule.size()) {
            return false;
        }

        final int COUNT = newSchedule.size();

        for (int i = 0; i < COUNT; i++) {
            if (!isSameVideoX(this.schedule.get(i), newSchedule.get(i))) {
                return false;
            }
        }

        return true;
    }

    private static boolean isSameVideoX(VideoInfoX first, VideoInfoX second) {
        boolean same = false;

        try {
            // Any failure while reading the first bound word of either video makes the pair count
            // as different. Two such videos therefore force the schedule to be replaced.
            same = ((VideoBoundWordInfo) first.getSubtitle().getBindWords().get(0)).getBaseDictWord().getWordId()
                    == ((VideoBoundWordInfo) second.getSubtitle().getBindWords().get(0)).getBaseDictWord().getWordId();
        } catch (Exception e) {
        }

        return same;
    }

    private void notifyOnLearningScheduleChanged(boolean becomeEmpty) {
        if (onLearningScheduleChangedListener != null) {
            onLearningScheduleChangedListener.onLearningScheduleChanged(becomeEmpty);
        }
    }
}
