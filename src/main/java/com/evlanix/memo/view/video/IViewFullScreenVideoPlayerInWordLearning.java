/*
 * Shows or hides the memo tips overlay of a word-learning full-screen player and sets its alpha.
 */
package com.evlanix.memo.view.video;

import com.evlanix.memo.view.IViewOperator;

public interface IViewFullScreenVideoPlayerInWordLearning extends IViewOperator {
    void setMemoTipsShow(boolean show);

    void setMemoTipsAlpha(float alpha);
}
