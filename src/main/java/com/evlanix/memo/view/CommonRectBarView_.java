/*
 * Concrete subclass that inflates the rect bar layout into itself and binds its three child views
 * by id. Each constructor registers the instance with its own change notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which makes onViewChanged look up
 * the views and push the stored content into them. The build factories call onFinishInflate
 * themselves for views created in code.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonRectBarView_ extends CommonRectBarView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Guards inflation so a second onFinishInflate call doesn't add the layout twice.
	 */
	private boolean alreadyInflated_ = false;

	public CommonRectBarView_(Context context) {
		super(context);
		init_();
	}

	public CommonRectBarView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public CommonRectBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public static CommonRectBarView build(Context context) {
		CommonRectBarView_ instance = new CommonRectBarView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_common_rect_bar, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier current just long enough to register, then restores
		// whatever was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override public <T extends View> T internalFindViewById(int id) {
		return (T) this.findViewById(id);
	}

	public static CommonRectBarView build(Context context, AttributeSet attrs) {
		CommonRectBarView_ instance = new CommonRectBarView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static CommonRectBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
		CommonRectBarView_ instance = new CommonRectBarView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override public void onViewChanged(HasViews hasViews) {
		// Runs after the parent constructor has read attributes, so updateContent applies the
		// styled values.
		titleTextView = ((TextView) hasViews.internalFindViewById(R.id.titleTextView));
		descTextView = ((TextView) hasViews.internalFindViewById(R.id.descTextView));
		rightArrowImageView = ((ImageView) hasViews.internalFindViewById(R.id.rightArrowImageView));
		updateContent();
	}
}
