/*
 * Backs a list of text items grouped under section headers, lets a side index jump to the first
 * row of a group, and lets the user select rows by tapping. mCurrentList is what the list shows,
 * and search narrows it from mOriginList. Section lookups compare group objects by identity
 * against mGroups. Selection lives in mCurrentSelected, keyed by position, and mSelectedEqualItems
 * records positions that were picked because they share the tapped text. getView redraws each row
 * from this state, so selection changes end in notifyDataSetChanged.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evlanix.android.R;
import com.evlanix.model.grouplist.GroupModel;
import com.evlanix.model.grouplist.TextGroupItemModel;
import com.evlanix.model.grouplist.TextGroupModel;

import java.util.ArrayList;
import java.util.List;

public class PinyinListAdapter<T extends TextGroupItemModel> extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Caches a row's child views through the convertView tag. mPosition is rewritten on each bind,
	 * so click handlers act on the position the recycled row now shows.
	 */
	static final class ViewHolder {
		ImageView mStatusView;
		TextView tvLetter;
		TextView tvTitle;
		int mPosition = 0;

	}

	protected List<T> mCurrentList = null;
	protected List<TextGroupModel> mGroups = null;
	protected List<T> mOriginList = null;
	protected Context mContext;
	/**
	 * Keys are positions in mCurrentList. A value is null when the selection came from
	 * selectByIndex or selectByText, so code that reads values skips nulls.
	 */
	protected SparseArray<ViewHolder> mCurrentSelected = new SparseArray<ViewHolder>();
	/**
	 * Positions matched by text in selectByText. Only the keys are used, and the values are always
	 * 0.
	 */
	protected SparseIntArray mSelectedEqualItems = new SparseIntArray();

	protected int mNormalTextColor = Color.rgb(112, 112, 112);
	protected int mSelectedTextColor = Color.rgb(255, 166, 60);
	protected int mLayoutResId = R.layout.pinyin_list_item;
	/**
	 * A value of 0 means there is no status image, so showSelect falls back to recoloring the
	 * title text.
	 */
	protected int mStatusSelectedResId = 0;
	protected int mStatusUnselectedResId = 0;
	protected OnItemSelectedListener<T> mOnItemSelectedListener;

	public PinyinListAdapter(Context context) {
		mContext = context;
	}

	public PinyinListAdapter(Context context, List<T> list) {
		mContext = context;
		setList(list);
	}

	public List<TextGroupModel> getGroups() {
		return mGroups;
	}

	public PinyinListAdapter(Context context, List<T> list,
			List<TextGroupModel> groups) {
		mContext = context;
		setList(list, groups);
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener<T> onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * Returns the item at the lowest in-range selected key, because SparseArray keys iterate in
	 * ascending order. It returns null when nothing is selected or when every key is out of range.
	 */
	public T getSelected() {
		T selected = null;
		for (int i = 0; i < mCurrentSelected.size(); ++i) {
			int index = mCurrentSelected.keyAt(i);
			if (index >= 0 && index < mCurrentList.size()) {
				selected = mCurrentList.get(index);
				break;
			}
		}
		return selected;
	}

	/**
	 * Builds the group list from the items in order. Each item's text group is appended unless the
	 * last appended entry is the same object as item.getGroup(). A null list throws.
	 */
	public void setList(List<T> list) {
		mCurrentList = list;
		mOriginList = list;
		mGroups = new ArrayList<TextGroupModel>();
		for (T item : list) {
			if (mGroups.size() >= 1
					&& mGroups.get(mGroups.size() - 1) == item.getGroup()) {
				continue;
			}
			mGroups.add(item.getTextGroup());
		}
	}

	/**
	 * Uses the caller's group list as-is. The section methods match groups by identity, so its
	 * entries must be the same objects the items return.
	 */
	public void setList(List<T> list, List<TextGroupModel> groups) {
		mCurrentList = list;
		mGroups = groups;
		mOriginList = list;
	}

	public int getCount() {
		return mCurrentList == null ? 0 : mCurrentList.size();
	}

	public Object getItem(int position) {

		return mCurrentList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextGroupItemModel mContent = mCurrentList.get(position);
		if (convertView == null) {

			// Inflating without a parent means the root layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					mLayoutResId, null);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.pinyin_list_item_title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.pinyin_list_item_catalog);
			viewHolder.mStatusView = (ImageView) convertView
					.findViewById(R.id.status_image_view);

			convertView.setTag(viewHolder);
		}

		// Shows the letter header only on the first row of each section. For example, with rows
		// 0-2 in group A and row 3 in group B, the letter appears on rows 0 and 3. INVISIBLE keeps
		// all rows the same height.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getTextGroup().getText());
		} else {
			viewHolder.tvLetter.setVisibility(View.INVISIBLE);
		}

		View sepView = convertView.findViewById(R.id.sep_view);
		if (sepView != null) {
			sepView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		}

		if (null != viewHolder.tvTitle) {
			viewHolder.tvTitle.setText(mCurrentList.get(position).getText());
			viewHolder.mPosition = position;
			
			if (null != viewHolder.mStatusView) {
				// Measures the title without constraints so the status image can be capped at the
				// text's height.
				int w = View.MeasureSpec.makeMeasureSpec(0,
	                    View.MeasureSpec.UNSPECIFIED);
				viewHolder.tvTitle.measure(w, w);
				viewHolder.mStatusView.setMaxHeight(viewHolder.tvTitle.getMeasuredHeight());
				viewHolder.mStatusView.setAdjustViewBounds(true);
			}
			// The listener is rebuilt on each bind and captures this holder, whose mPosition
			// tracks the row it currently shows.
			final ViewHolder holder = viewHolder;

			// A tap selects the row, reports getSelected() to the listener, and then redraws every
			// row so the marks match the stored selection.
			View.OnClickListener l = (new View.OnClickListener() {
				ViewHolder mV = holder;

				@Override
				public void onClick(View v) {
					doSelect(mV, true);

					if (null != mOnItemSelectedListener) {
						mOnItemSelectedListener.onItemSelected(getSelected());
					}

					notifyDataSetChanged();
				}
			});
			
			convertView.setOnClickListener(l);
			viewHolder.tvTitle.setOnClickListener(l);
			if (viewHolder.mStatusView != null) {
				viewHolder.mStatusView.setOnClickListener(l);
			}
			
			
			// Reapplies the stored selection to a possibly recycled holder. When the row is
			// selected, doSelect stores this holder in place of a null value left by programmatic
			// selection.
			boolean selected = false;
			if (mCurrentSelected.indexOfKey(position) >= 0) {
				selected = true;
			}

			doSelect(viewHolder, selected);
		}

		return convertView;
	}

	/**
	 * Updates selection state for the holder's row. Selecting an already-selected row only stores
	 * the holder. Selecting a new row first resets every visible selected holder and clears both
	 * maps, then selects all rows with the same title through selectByText. Deselecting a row that
	 * was chosen by text removes every text-matched row together.
	 */
	protected void doSelect(ViewHolder v, boolean select) {
		boolean isMultiSelected = false;

		if (mCurrentSelected.indexOfKey(v.mPosition) >= 0) {
			isMultiSelected = true;
		}

		// 如果是单选模式并且选中新项首先清除旧的选中状态
		if (mCurrentSelected.size() > 0 && select && !isMultiSelected) {

			for (int i = 0; i < mCurrentSelected.size(); ++i) {
				ViewHolder vh = mCurrentSelected.valueAt(i);
				if (null == vh) {
					continue;
				}

				showSelect(vh, false);

			}
			mCurrentSelected.clear();
			mSelectedEqualItems.clear();

		}

		if (select) {

			if (isMultiSelected) {
				mCurrentSelected.put(v.mPosition, v);

			} else {

				// For example, with titles "Li", "Wang", "Li", tapping row 0 selects rows 0 and 2
				// and gets a count of 2, so the list is redrawn and getView marks both rows.
				// selectByText has already replaced the selection.
				int count = selectByText(v.tvTitle.getText().toString(), 0, false);
				if (count > 1) {
					notifyDataSetChanged();
					return;
				}
				mCurrentSelected.put(v.mPosition, v);
			}

		}

		else {
			if (mSelectedEqualItems.indexOfKey(v.mPosition) >= 0) {

				for (int i = 0; i < mSelectedEqualItems.size(); ++i) {
					mCurrentSelected.remove(mSelectedEqualItems.keyAt(i));
				}
				mSelectedEqualItems.clear();

			} else {
				mCurrentSelected.remove(v.mPosition);
			}

		}

		showSelect(v, select);

	}

	/**
	 * Marks selection with the status image when one is configured, otherwise with the title
	 * color. With no unselected image, the status view is hidden but keeps its space.
	 */
	protected void showSelect(ViewHolder v, boolean select) {
		boolean showStatusView = false;

		if (null != v.mStatusView && mStatusSelectedResId != 0) {
			showStatusView = true;
		}

		if (select) {
			if (showStatusView) {
				v.mStatusView.setImageResource(mStatusSelectedResId);
				v.mStatusView.setVisibility(View.VISIBLE);
			} else {
				v.tvTitle.setTextColor(mSelectedTextColor);
				v.tvTitle.invalidate();
			}
		} else {
			if (showStatusView) {
				if (mStatusUnselectedResId != 0) {
					v.mStatusView.setImageResource(mStatusUnselectedResId);
					v.mStatusView.setVisibility(View.VISIBLE);

				} else {
					v.mStatusView.setVisibility(View.INVISIBLE);
				}
			} else {
				v.tvTitle.setTextColor(mNormalTextColor);
				v.tvTitle.invalidate();
			}
		}

	}

	/**
	 * Returns null, so no section labels are supplied through SectionIndexer; the side bar draws
	 * its labels from getGroups().
	 */
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans linearly for the first row whose group is the same object as the mGroups entry. It
	 * returns -1 when the filtered list holds no item of that group. An out-of-range sectionIndex
	 * throws from mGroups.get.
	 */
	public int getPositionForSection(int sectionIndex) {

		GroupModel g = mGroups.get(sectionIndex);
		for (int i = 0; i < mCurrentList.size(); i++) {

			T item = mCurrentList.get(i);
			if (item.getGroup() == g) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Finds the row's text group in mGroups by identity, returning -1 if it is absent.
	 */
	public int getSectionForPosition(int position) {
		TextGroupModel g = mCurrentList.get(position).getTextGroup();
		for (int i = 0; i < mGroups.size(); i++) {
			if (g == mGroups.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses a case-sensitive substring match against mOriginList; a null or empty key restores the
	 * full list. The selection is dropped because positions shift.
	 */
	public void search(String key) {

		if (null == key || key.length() < 1) {
			mCurrentList = mOriginList;
		} else {

			List<T> ret = new ArrayList<T>();
			for (T item : mOriginList) {
				if (item.getText().indexOf(key, 0) >= 0) {
					ret.add(item);
				}
			}

			mCurrentList = ret;
		}
		mCurrentSelected.clear();
		notifyDataSetChanged();

	}

	/**
	 * Stores a null holder that getView replaces when the row binds. An out-of-range index only
	 * clears the selection.
	 */
	public void selectByIndex(int index) {
		mCurrentSelected.clear();
		mSelectedEqualItems.clear();
		if (index >= 0 && index < mCurrentList.size()) {
			mCurrentSelected.put(index, null);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the selection with every row from startIndex onward whose text equals t exactly,
	 * and also records those rows in mSelectedEqualItems. It returns the match count, which is 0
	 * if nothing matches. Pass refresh as false when the caller redraws itself.
	 */
	public int selectByText(String t, int startIndex, boolean refresh) {
		mCurrentSelected.clear();
		mSelectedEqualItems.clear();
		for (int i = startIndex; i < mCurrentList.size(); ++i) {
			T item = mCurrentList.get(i);
			if (item.getText().compareTo(t) == 0) {
				if (mCurrentSelected.indexOfKey(i) < 0) {
					mCurrentSelected.put(i, null);
					mSelectedEqualItems.put(i, 0);
				}
			}
		}
		if (refresh) {
			notifyDataSetChanged();
		}

		return mCurrentSelected.size();
	}

	public void clearSelected() {
		mCurrentSelected.clear();
		notifyDataSetChanged();
	}

	public static interface OnItemSelectedListener<T> {
		public void onItemSelected(T item);
	}

}
