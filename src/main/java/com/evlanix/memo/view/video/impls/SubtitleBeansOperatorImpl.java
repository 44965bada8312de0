/*
 * Holds the subtitle lines of one video and answers lookups on them by index and by time, treating
 * a null list as empty.
 */
package com.evlanix.memo.view.video.impls;

import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.view.video.interfaces.ISubtitleBeansOperator;

import java.util.List;

public class SubtitleBeansOperatorImpl implements ISubtitleBeansOperator{

    private List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeen;

    /**
     * 800 ms added to a line's start time to get its seek target.
     */
    private static final int START_TIME_OFFSET_FOR_SEEK = 400 * 2;

    @Override
    public void setSubtitleBeans(List<VideoInfoX.SubtitleBeanX.SubtitleBean> subtitleBeen) {
        this.subtitleBeen = subtitleBeen;
    }

    @Override
    public List<VideoInfoX.SubtitleBeanX.SubtitleBean> getSubtitleBeans() {
        return subtitleBeen;
    }

    @Override
    public VideoInfoX.SubtitleBeanX.SubtitleBean getSubtitleBeanAt(int index) {
        return index >= 0 && index < getSubtitleBeansCount() ? subtitleBeen.get(index) : null;
    }

    @Override
    public int getSubtitleBeansCount() {
        return subtitleBeen == null ? 0 : subtitleBeen.size();
    }


    /**
     * pos must be a valid index, because getSubtitleBeanAt returns null outside 0 to count-1; a
     * line starting at 12000 ms gives 12800.
     */
    @Override
    public int getItemStartTime(int pos) {
        return getSubtitleBeanAt(pos).getStartTime() + START_TIME_OFFSET_FOR_SEEK;
    }

    /**
     * Returns the index of the first line whose isBingo accepts bindTime, or -1 when the list is
     * null or empty or when no line matches.
     */
    @Override
    public int getNearestSubtitleBeanByBindTime( int bindTime ){

        int pagerIndex =-1;
        if ( subtitleBeen !=null &&subtitleBeen.size() > 0){

            for ( VideoInfoX.SubtitleBeanX.SubtitleBean bean : subtitleBeen){

                if ( bean.isBingo(bindTime)){

                    pagerIndex = subtitleBeen.indexOf(bean);
                    break;
                }
            }
        }

        return pagerIndex;

    }
}
