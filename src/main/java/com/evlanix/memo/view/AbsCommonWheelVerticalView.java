/*
 * Base vertical wheel picker: subclasses supply only the item count and per-index text, and an
 * inner adapter reads them from the view each time the wheel asks. After the layout is inflated
 * and wheelVerticalView is bound, updateAdapter installs that adapter. setItemResId swaps the item
 * layout and text view and rebuilds it. Every wheel access is guarded, so calls made before
 * binding are ignored or return 0.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.evlanix.memo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_common_wheel_selector)
public abstract class AbsCommonWheelVerticalView extends FrameLayout {
	protected static final int DEFAULT_CHILD_LAYOUT_ID = R.layout.view_common_wheel_selector_item;
	protected static final int DEFAULT_CHILD_ITEM_ID = R.id.setToJoinInfoTextView;
	/**
	 * Item layout and the id of the text view inside it; read only when an adapter is constructed.
	 */
	protected int itemResId = DEFAULT_CHILD_LAYOUT_ID;
	protected int itemTextResId = DEFAULT_CHILD_ITEM_ID;

	@ViewById protected WheelVerticalView wheelVerticalView;

	public AbsCommonWheelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AbsCommonWheelVerticalView(Context context) {
		this(context, null);
	}

	public AbsCommonWheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Runs once views are bound; also called again to pick up new item resource ids.
	 */
	@AfterViews protected void updateAdapter() {
		setViewAdapter(new DefaultAdapter(getContext()));
	}

	/** can be called directly to set a new adapter */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		if (null != wheelVerticalView)
			wheelVerticalView.setViewAdapter(adapter);
	}

	public void setItemResId(int details, int itemTextResId) {
		// The adapter copies these ids when built, so a new adapter is required for them to take
		// effect.
		this.itemResId = details;
		this.itemTextResId = itemTextResId;
		updateAdapter();
	}

	/** @return 获取当前active的Index */
	public int getScrolledIndex() {
		return null == wheelVerticalView ? 0 : wheelVerticalView.getCurrentItem();
	}

	public void setCurrentItem(int pos, boolean animation) {
		if (null != wheelVerticalView)
			wheelVerticalView.setCurrentItem(pos, animation);
	}

	/** 通过ItemsCount和getItemText()用于获取文字获 */
	private class DefaultAdapter extends AbstractWheelTextAdapter {
		protected DefaultAdapter(Context context) {
			super(context, AbsCommonWheelVerticalView.this.itemResId, AbsCommonWheelVerticalView.this.itemTextResId);
			// Every item is drawn in the monospace typeface.
			setTextTypeface(Typeface.MONOSPACE);
		}

		@Override public int getItemsCount() {
			return AbsCommonWheelVerticalView.this.getItemsCount();
		}

		@Override protected CharSequence getItemText(int index) {
			return AbsCommonWheelVerticalView.this.getItemText(index);
		}
	}

	protected abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
