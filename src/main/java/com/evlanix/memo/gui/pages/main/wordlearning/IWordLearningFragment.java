/*
 * Lets a word-learning page receive the video it should show.
 */
package com.evlanix.memo.gui.pages.main.wordlearning;

import com.evlanix.memo.modal.beans.VideoInfoX;

public interface IWordLearningFragment {

    void setVideoInfoX(VideoInfoX videoInfoX);
}
