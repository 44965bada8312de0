/*
 * Builds the main tab's action bar from a layout and routes its three tappable areas: the left
 * button opens a web page at the site root, the right button switches to the personal center page,
 * and the center text calls an empty hook that subclasses can override. The button fields are
 * filled only by onSetuptActionBar, so the two getters return null until it has run.
 */
package com.evlanix.memo.gui.pages.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;

public class TabPage extends ActionBarPage {

	ImageButton leftButton;
	ImageButton rightButton;

	@Override
	public void onSetuptActionBar(ViewGroup parentView) {
		LayoutInflater inflater = LayoutInflater.from(getSafeActivity());
		// With attachToRoot true, inflate returns parentView itself, so the lookups below search
		// the whole parent, not only the inflated layout.
		View actionBarView = inflater.inflate(
				R.layout.action_bar_main_page, parentView, true);
		rightButton = (ImageButton) actionBarView
				.findViewById(R.id.action_bar_right_image_button);
		rightButton.setOnClickListener((View view) -> {
					onAciontBarRightButtonClicked(view);
				});

		leftButton = (ImageButton) actionBarView
				.findViewById(R.id.action_bar_left_image_button);
		leftButton.setOnClickListener((View view) -> {
					onActionBarLeftButtonClicked(view);
				});

		View textView = (View) actionBarView
				.findViewById(R.id.action_bar_center_textview);
		textView.setOnClickListener((View view) -> {
					onAciontBarCenterButtonClicked(view);
				});
	}

	@Override
	protected ImageButton getLeftImageButton() {
		return leftButton;
	}

	@Override
	protected ImageButton getRightImageButton() {
		return rightButton;
	}

	/**
	 * Does nothing by default; override to react to taps on the center text.
	 */
	protected void onAciontBarCenterButtonClicked(View button) {

	}

	@Override
	protected void onActionBarLeftButtonClicked(View button) {
		openDownloadPage();
	}

	private void openDownloadPage() {
		CommonWebViewPageV3.showWebPage("示例课堂", "/");
	}

	@Override
	protected void onAciontBarRightButtonClicked(View button) {
		openPersonCenterPage();
	}

	private void openPersonCenterPage() {
		PageActivity.setPage(new PersonalCenterTabPage_(), true, true);
	}
}
