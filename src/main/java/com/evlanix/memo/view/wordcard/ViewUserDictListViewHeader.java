/*
 * A list header with three checkboxes (select all, show description and delete mode) that forwards
 * each change to a listener set from outside. Once the views are bound, it registers itself as the
 * change listener on all three. Turning delete mode on or off also shows or hides select all, and
 * turning it off clears select all and reports that to the select-all listener.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;

import com.evlanix.memo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_user_dict_list_view_header)
public class ViewUserDictListViewHeader extends FrameLayout implements IViewUserDictListViewHeaderOperator , OnCheckedChangeListener{
    @ViewById CheckBox selectAll;
    @ViewById CheckBox showDesc;
    @ViewById CheckBox deleteMode;
    
    OnCheckedChangeListener onEnterSelectionModeListener, onSelectAllListener , onShowHideListener;

	public ViewUserDictListViewHeader(@NonNull Context context) {
		super(context);
	}

	public ViewUserDictListViewHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewUserDictListViewHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@AfterViews
	protected void updateContent(){
		selectAll.setOnCheckedChangeListener(this);
		showDesc.setOnCheckedChangeListener(this);
		deleteMode.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // The boxes are told apart by identity; each outside listener receives the checkbox
		 // itself and is skipped when unset.
		 if (buttonView == selectAll) {
			if(onSelectAllListener != null)
				onSelectAllListener.onCheckedChanged(selectAll, isChecked);
		} else if (buttonView == showDesc) {
			if(onShowHideListener != null)
				onShowHideListener.onCheckedChanged(showDesc, isChecked);
		} else if (buttonView == deleteMode) {
			// With no selection-mode listener set, toggling delete mode changes nothing else, not
			// even the visibility of select all; INVISIBLE keeps the box's space in the layout.
			if (onEnterSelectionModeListener != null) {
				selectAll.setVisibility(isChecked ? VISIBLE : INVISIBLE);
				onEnterSelectionModeListener.onCheckedChanged(deleteMode, isChecked);

				// Leaving selection mode clears select-all, and the line below notifies once.
				if (!isChecked && onSelectAllListener != null) {
					setSelectAll(false);
					onSelectAllListener.onCheckedChanged(selectAll, false);
				}
			}
		}
	}

	@Override
	public void setOnEnterSelectionModeListener(OnCheckedChangeListener listener) {
		this.onEnterSelectionModeListener = listener;
	}

	@Override
	public void setOnSelectAllListener(OnCheckedChangeListener listener) {
		this.onSelectAllListener = listener;
	}
	
	@Override
	public void setOnShowHideListener(OnCheckedChangeListener listener) {
		this.onShowHideListener = listener;
	}

	@Override
	public void setSelectAll(boolean set) {
		// Detaches this listener while checking, so a programmatic change does not echo back to
		// the select-all listener, then reattaches it.
		selectAll.setOnCheckedChangeListener(null);
		this.selectAll.setChecked(set);
		selectAll.setOnCheckedChangeListener(this);
	}

	@Override
	public void setShowDesc(boolean set) {
		// Unlike setSelectAll, this keeps the listener attached, so a change of state is forwarded
		// to the outside listener as if the user had tapped it.
		this.showDesc.setChecked(set);
	}

	@Override
	public void setEnterSelectionMode(boolean set) {
		// The listener also stays attached here, so switching delete mode from code runs the same
		// visibility change and select-all reset as a tap.
		this.deleteMode.setChecked(set);
	}
	
	@Override
	public boolean isSelectionMode() {
		return this.deleteMode.isChecked();
	}
	
	@Override
	public boolean isSelectAll() {
		return this.selectAll.isChecked();
	}
}
