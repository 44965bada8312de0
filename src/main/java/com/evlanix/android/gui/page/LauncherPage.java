/*
 * Launcher page that shows one image resource and hides the action bar. setImageId must be called
 * before the view is created; with the default id of 0, no view is built.
 */
package com.evlanix.android.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlanix.android.R;

public class LauncherPage extends ActionBarPage {

	
	protected int mImageId = 0;

	protected Object mTask = null;
	protected String mTaskMethod = null;
	protected Object mTaskListener = null;
	protected String mTaskListenerMethod = null;

	public void setImageId(int imageId) {
		this.mImageId = imageId;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_launcher, container, false);
		// Returning null leaves the fragment without a view when no image id was set.
		if (mImageId == 0)
			view = null;
		else {
			ImageView imageV = (ImageView)view.findViewById(R.id.imageView);
			if (imageV != null) {
				View bgView = view.findViewById(R.id.lancher_bg_view);
				if (bgView != null) {
					imageV.setImageResource(mImageId);
					// The background gets the image's top-left pixel colour, so space the image
					// leaves uncovered matches its edge; the cast requires the resource to be a
					// bitmap drawable.
					BitmapDrawable d = (BitmapDrawable)getResources().getDrawable(mImageId);
					bgView.setBackgroundColor(d.getBitmap().getPixel(0, 0));
				}
			}
		}

		return view;
	}

	@Override
	public void onResumePage(boolean isFirstResume) {

	}


	@Override
	public void onSetuptActionBar(ViewGroup actionBarView) {
		// GONE hides the bar and frees its space; a null bar is ignored.
		if (actionBarView != null)
			actionBarView.setVisibility(View.GONE);
	}

}
