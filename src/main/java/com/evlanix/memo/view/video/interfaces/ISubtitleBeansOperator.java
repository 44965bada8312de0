/*
 * Declares a contract for holding a list of subtitle entries and looking them up by index or by
 * time; how out-of-range indexes or unmatched times are handled is left to implementers.
 */
package com.evlanix.memo.view.video.interfaces;

import com.evlanix.memo.modal.beans.VideoInfoX;

import java.util.List;

public interface ISubtitleBeansOperator {
    void setSubtitleBeans(List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeans);

    List<VideoInfoX.SubtitleBeanX.SubtitleBean> getSubtitleBeans();

    VideoInfoX.SubtitleBeanX.SubtitleBean getSubtitleBeanAt(int index);

    int getSubtitleBeansCount();

    int getItemStartTime(int index);

    int getNearestSubtitleBeanByBindTime(int bindTime);
}
