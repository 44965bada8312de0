/*
 * Declares a view contract for a widget that switches a word's videos between a sample group and a
 * relation group. The word id is set and read back, and showSampleFirst picks the initial group. A
 * listener receives a boolean telling which group was chosen; clicks and the count formatter reuse
 * the row-three callback types.
 */
package com.evlanix.memo.view.video.interfaces;

import com.evlanix.memo.view.IViewOperator;

public interface IViewWordSampleAndRelationVideos extends IViewOperator {

    void setWordId(final int wordId);

    void showSampleFirst(boolean sampleFirst);

    void setOnVideoThreeClickListener(final IViewVideoInfoRowThree.OnVideoThreeClickListener l);

    void setOnVideoCountTagClickedListener(IViewVideoInfoRowThree.OnVideoCountTagClickedListener onVideoCountTagClickedListener);

    void setVideoCountStrFormatter(String combinedVideoCountStrFormatter);

    void setOnSampleOrRelationVideoSelectedListener(OnSampleOrRelationVideoSelectedListener onSampleOrRelationVideoSelectedListener);

    int getWordId();

    public interface OnSampleOrRelationVideoSelectedListener {
        void onSampleOrRelationVideoSelected(boolean isSampleVideos);
    }
}
