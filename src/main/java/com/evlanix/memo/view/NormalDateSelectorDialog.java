/*
 * A modal date picker dialog. It holds one calendar that seeds the picker when the view is
 * created. Pressing confirm replaces that calendar with the picker's selection and ends the dialog
 * with RESULT_OK.
 */
package com.evlanix.memo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evlanix.android.gui.BlockPopupDialog;
import com.evlanix.android.gui.dateselector.Utils;
import com.evlanix.android.gui.dateselector.YearMonthDayView;
import com.evlanix.memo.R;

import java.util.Calendar;
import java.util.Locale;

public class NormalDateSelectorDialog extends BlockPopupDialog {
	final int defaultLayoutID = R.layout.dialog_normal_date_picker;
	private Calendar mCalendar;
	private YearMonthDayView mYearMonthDayView;


	public NormalDateSelectorDialog() {
		super();
		// Every constructor starts from a Chinese-locale calendar passed through
		// Utils.initCalendar.
		mCalendar = Utils.initCalendar(Calendar.getInstance(Locale.CHINA));
	}

	public NormalDateSelectorDialog(Context parent) {
		super(parent);
		mCalendar = Utils.initCalendar(Calendar.getInstance(Locale.CHINA));
	}

	public NormalDateSelectorDialog(Context parent, int theme) {
		super(parent, theme);
		mCalendar = Utils.initCalendar(Calendar.getInstance(Locale.CHINA));
	}

	@Override protected View onCreateView(Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(mParent).inflate(defaultLayoutID, null);
		Button confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mYearMonthDayView is assigned below, but a click can only come after this method
				// returns.
				mCalendar = mYearMonthDayView.getSelectedCalendar();
				endModal(Activity.RESULT_OK);
			}
		});
		mYearMonthDayView = (YearMonthDayView) (rootView.findViewById(R.id.dialogNormalDatePicker));
		mYearMonthDayView.setCalendar(mCalendar);
		return rootView;
	}

	public void setCalendar(Calendar calendar) {
		// This only seeds the picker if called before the view is created.
		mCalendar = calendar;
	}

	/**
	 * Returns the picked date only after confirm; otherwise the seed calendar.
	 */
	public Calendar getSelectDate() {
		return mCalendar;
	}
}
