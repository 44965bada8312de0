/*
 * A row showing a title, a description and an optional right arrow. Styled attributes are read in
 * the constructor into fields, because the child views are not bound yet; once they are,
 * updateContent copies the fields into them. Each setter updates its field and then the view, so
 * values set before binding are kept and applied later.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.memo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_common_rect_bar)
public class CommonRectBarView extends LinearLayout {
	@ViewById TextView titleTextView;
	@ViewById TextView descTextView;
	@ViewById ImageView rightArrowImageView;
	/**
	 * These values double as defaults when attributes are skipped in the layout editor: empty
	 * texts, colour 0 and a visible arrow.
	 */
	CharSequence title = "";
	CharSequence desc = "";
	int titleColor;
	int descColor;
	boolean hasRightArrow = true;

	public CommonRectBarView(Context context) {
		this(context, null);
	}

	public CommonRectBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonRectBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initThis(attrs);
	}

	private void initThis(AttributeSet attrs) {
		if (!isInEditMode()) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonRectBarView);
			if (null != a) {
				// Colour used when neither a colour resource nor a literal colour is given.
				final int defaultColor = getContext().getResources().getColor(R.color.text_color);
				int resource;
				// Each attribute is tried first as a resource reference and then as a literal;
				// title uses index 3, description 0, title colour 4, description colour 1 and the
				// arrow flag 2.
				if ((resource = a.getResourceId(3, -1)) > 0) {
					title = a.getResources().getString(resource);
				} else {
					// Null when the attribute is absent, which the text view shows as empty.
					title = a.getString(3);
				}
				if ((resource = a.getResourceId(0, -1)) > 0) {
					desc = a.getResources().getString(resource);
				} else {
					desc = a.getString(0);
				}
				if ((resource = a.getResourceId(4, -1)) > 0) {
					titleColor = a.getResources().getColor(resource);
				} else {
					titleColor = a.getColor(4, defaultColor);
				}
				if ((resource = a.getResourceId(1, -1)) > 0) {
					descColor = a.getResources().getColor(resource);
				} else {
					descColor = a.getColor(1, defaultColor);
				}
				hasRightArrow = a.getBoolean(2, hasRightArrow);
				a.recycle();
			}
		}
	}

	@AfterViews protected void updateContent() {
		setupTitle();
		setupDesc();
		setupRightArrowState();
	}

	private void setupTitle() {
		if (null != titleTextView) {
			titleTextView.setText(title);
			titleTextView.setTextColor(titleColor);
		}
	}

	private void setupDesc() {
		if (null != descTextView) {
			descTextView.setText(desc);
			descTextView.setTextColor(descColor);
		}

	}

	private void setupRightArrowState() {
		if (null != rightArrowImageView) {
			// INVISIBLE keeps the arrow's space, so the text layout doesn't shift when it is
			// hidden.
			rightArrowImageView.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		setupTitle();
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		setupTitle();
	}

	public void setDesc(CharSequence desc) {
		this.desc = desc;
		setupDesc();
	}

	public void setDescColor(int descColor) {
		this.descColor = descColor;
		setupDesc();
	}

	public void setHasRightArrow(boolean hasRightArrow) {
		this.hasRightArrow = hasRightArrow;
		setupRightArrowState();
	}

	public CharSequence getTitle() {
		return title;
	}

	public CharSequence getDesc() {
		return desc;
	}

	public boolean isHasRightArrow() {
		return hasRightArrow;
	}

	/**
	 * Unlike the other setters this touches the view directly, so it must be called after the
	 * views are bound.
	 */
	public void setRightArrowDrawable(@DrawableRes int drawable) {
		rightArrowImageView.setImageResource(drawable);
	}

	public void setRightArrowDrawable(Drawable drawable) {
		rightArrowImageView.setImageDrawable(drawable);
	}
}
