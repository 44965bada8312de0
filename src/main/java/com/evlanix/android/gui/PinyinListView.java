/*
 * Does the same wiring as the fragment, but as a LinearLayout that inflates the list layout into
 * itself from its constructor. Because initUIs runs inside the superclass constructor,
 * onCreateAdapter is called before a subclass's own field initializers have run. Side-bar touches
 * scroll to a group's first row, and the hidden filter box feeds search.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.R;

import java.util.ArrayList;

public abstract class PinyinListView extends LinearLayout {

	protected View mChildView = null;
	protected PinyinListAdapter<?> mAdapter;
	protected ListView mSortListView;
	protected PinyinListSideBar mSideBar;
	protected TextView mDialog;
	protected Context mContext;
	private ClearEditText mClearEditText;

	protected abstract PinyinListAdapter<?> onCreateAdapter();

	public PinyinListAdapter<?> getAdapter() {
		return mAdapter;
	}

	/**
	 * Can be called later to swap adapters. The side bar always receives a non-null group list, so
	 * updateView can divide by its size.
	 */
	public void setAdapter(PinyinListAdapter<?> adapter) {
		mAdapter = adapter;
		if (mSortListView != null) {

			mSortListView.setAdapter(adapter);

			if (mSideBar != null) {
				if (adapter != null) {
					mSideBar.init(mDialog, mAdapter.getGroups());
				} else {
					mSideBar.init(mDialog, new ArrayList<>());
				}

			}
		}
	}

	public PinyinListView(Context context) {
		this(context, null);
	}

	public PinyinListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PinyinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUIs(context);
	}

	private void initUIs(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated children are added to this layout, and the
		// lookups below search them.
		mChildView = inflater.inflate(R.layout.fragment_pinyin_list, this, true);

		mSideBar = (PinyinListSideBar) mChildView
				.findViewById(R.id.fragment_pinyin_list_sidrbar);
		mDialog = (TextView) mChildView
				.findViewById(R.id.fragment_pinyin_list_dialog);

		mSideBar
				.setOnTouchingLetterChangedListener(new PinyinListSideBar.OnTouchingLetterChangedListener() {

					public void onTouchingLetterChanged(int index) {
						// 该字母首次出现的位置
						int position = mAdapter.getPositionForSection(index);
						// A result of -1 means the touched group has no row in the current list,
						// so the list does not scroll.
						if (position != -1) {
							mSortListView.setSelection(position);
						}

					}
				});

		mSortListView = (ListView) mChildView
				.findViewById(R.id.fragment_pinyin_list_country_lvcountry);
		setAdapter(onCreateAdapter());
		mClearEditText = (ClearEditText) mChildView
				.findViewById(R.id.fragment_pinyin_list_filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit refilters the list and clears the selection.
				mAdapter.search(s.toString());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}

		});

		// The filter box starts hidden, but the watcher stays attached if it is shown later.
		mClearEditText.setVisibility(View.GONE);
	}

}
