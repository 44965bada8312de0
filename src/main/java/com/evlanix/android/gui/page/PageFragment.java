/*
 * Base fragment for activity pages. onCreateView delegates to onCreatePageView, and each onResume
 * hides the activity's action bar by default before calling onResumePage with false. Stack
 * callbacks and back-key handling are empty defaults for subclasses to override. Protected helpers
 * build 300 ms animators that slide the fragment by the screen width or by the page-area height.
 */
package com.evlanix.android.gui.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evlanix.android.app.Application;
import com.evlanix.android.utils.DisplayUtils;

public abstract class PageFragment extends Fragment implements
		ActivityPage {

	@Override
	public Fragment getRootFragment() {
		return this;
	}

	@Override
	public void onSetuptActionBar(ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters: action bar setup runs before onResumePage, and isFirstResume is always
		// false on this path.
		onSetuptActionBar(getActivity().getActionBar());
		onResumePage(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreatePageView(inflater, container, savedInstanceState);
	}

	public PageActivity getPageActivity() {
		// The cast throws ClassCastException if the host is not a PageActivity, and the result is
		// null while the fragment is detached.
		return (PageActivity)this.getActivity();
	} // return abs pos activity .

	@Override
	public boolean onGoPreviousPage() {
		return false;
	} // override me if you want to intercept back key.

	@Deprecated
	protected boolean onRetainCustomView() {
		return false;
	}

	/**
	 * 页面切换动画时长(毫秒).
	 */
	protected static final int PAGE_FRAGMENT_TRANSITION_ANIM_DURATION = 300;

	@Override
	public void onAddedToStack() {
	}

	@Override
	public void onRemoveFromStack() {

	}

	/**
	 * 默认右边滑进, 右边滑出.
	 */
	protected Animator getDefSlideEnterAnimator() {
		// Enter starts one screen width to the right and animates translationX to 0; on a 1080 px
		// wide screen it goes from 1080 to 0 over 300 ms, and the exit animator runs from 0 to
		// 1080.
		int xWidth = DisplayUtils.getScreenW(Application.getCurrentActivity());
		Animator animator = ObjectAnimator.ofFloat(this, "translationX", xWidth, 0);
		animator.setDuration(PAGE_FRAGMENT_TRANSITION_ANIM_DURATION);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}

	protected Animator getDefSlideExitAnimator() {
		int xWidth = DisplayUtils.getScreenW(Application.getCurrentActivity());
		Animator animator = ObjectAnimator.ofFloat(this, "translationX", 0, xWidth);
		animator.setDuration(PAGE_FRAGMENT_TRANSITION_ANIM_DURATION);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}

	/**
	 * 默认下边弹入, 下边弹出.
	 */
	protected Animator getDefPopsEnterAnimator() {
		// Pop-in starts one page-area height below and rises to 0; the exit animator runs the same
		// path in reverse.
		int yPos = DisplayUtils.getScreenPageAreaH(Application.getCurrentActivity());
		Animator animator = ObjectAnimator.ofFloat(this, "translationY", yPos, 0);
		animator.setDuration(PAGE_FRAGMENT_TRANSITION_ANIM_DURATION);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}

	protected Animator getDefPopsExitAnimator() {
		int yPos = DisplayUtils.getScreenPageAreaH(Application.getCurrentActivity());
		Animator animator = ObjectAnimator.ofFloat(this, "translationY", 0, yPos);
		animator.setDuration(PAGE_FRAGMENT_TRANSITION_ANIM_DURATION);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}
}
