/*
 * A dialog that replays a word card video. The VideoInfoX given to setVideoInfoX reaches the
 * embedded replay view once both exist, whichever arrives first.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.view.wordcard.ViewReplayWordCardInLearning;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_record_in_learning)
public class ReplayDialog extends BaseDialogView {
	public ReplayDialog(Context context) {
		super(context);
    }

	@AfterViews
	protected void updateUis(){
		if(viewReplayWordCardInLearning != null && videoInfoX != null){
			viewReplayWordCardInLearning.setVideoInfoX(videoInfoX);
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		// Calls releaseAll on the replay view when the dialog leaves the window, before the
		// superclass detach handling.
		viewReplayWordCardInLearning.releaseAll();
		super.onDetachedFromWindow();
	}

    @ViewById
    ViewReplayWordCardInLearning viewReplayWordCardInLearning;

    VideoInfoX videoInfoX;

	public void setVideoInfoX(VideoInfoX videoInfoX) {
		this.videoInfoX = videoInfoX;
        updateUis();
	}
}
