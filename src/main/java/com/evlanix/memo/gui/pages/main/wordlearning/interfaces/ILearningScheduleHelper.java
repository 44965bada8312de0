/*
 * Declares the contract for walking a managed list of VideoInfoX items during word learning:
 * callers hand over the list, read the current item, test hasNext and call next, and a registered
 * listener hears when the schedule is reset and whether it became empty.
 */
package com.evlanix.memo.gui.pages.main.wordlearning.interfaces;

import com.evlanix.memo.modal.beans.VideoInfoX;

import java.util.List;

public interface ILearningScheduleHelper {

    interface OnLearningScheduleChangedListener{
        /**
         * 进度被重新设置通知
         */
        void onLearningScheduleChanged(boolean becomeEmpty);
    }

    /**
     * 设置进度完成变更监听器
     */
    void setOnLearningScheduleChangedListener(OnLearningScheduleChangedListener onLearningScheduleChangedListener);

    /**
     * 设置要管理的VideoInfoX列表
     */
    void setLearningScheduleVideoInfoX(List<VideoInfoX> videoInfoXS);


    /**
     * 当前视频无效时调用
     */
    void forceResetEmpty();

    /**
     * 获取当前VideoInfoX
     */
    VideoInfoX getCurrentVideoInfoX();

    /**
     * 返回是否有下一个Video
     * @return true, 有下一个, false, 到头了
     */
    boolean hasNext();

    /**
     * 消耗当前video的一次学习机会, 并且获取下一个VideoInfoX
     */
    VideoInfoX next();
}
