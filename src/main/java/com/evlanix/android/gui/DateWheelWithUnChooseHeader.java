/*
 * Shows a forward-only list of days in a NumberPicker whose value counts days from mMinTime,
 * optionally preceded by a "--------" header at value 0 meaning no selection. The formatter
 * derives each label from a fixed start point and the value, while mCurrentCalendar follows
 * scrolling by adding newVal-oldVal days; setValue goes the other way, turning a date into a
 * value. setMinValue moves the start point used by both, and setMaxValue caps the picker at the
 * limit's day count. The listener hears onDateChanged for a date, or onUnchooseItemSelected on the
 * header.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evlanix.android.R;

import java.util.Calendar;

public class DateWheelWithUnChooseHeader extends NumberPicker implements NumberPicker.OnValueChangeListener{
	public interface OnDateChangedListener{
		void onDateChanged(Calendar calendar);
		void onUnchooseItemSelected();
	}
	
	static final String UNSELECT_HEADER_STRING="--------";
	static final long ONE_DAY=1000*60*60*24;

	Calendar mCurrentCalendar;
	private boolean isHasUnchooseHeader=true;//是否有“无选”选项

	long mMinTime=-1;
	long mMaxTime=-1;
	
	OnDateChangedListener mOnDateChangedListener=null;
	/**
	 * Created in init, after the header attribute has been read.
	 */
	DateFormatter mDateFormatter;

	/**
	 * Maps value v to the start day plus (v - mStartValue) days; mStartValue is 1 with a header,
	 * so value 1 is the start day.
	 */
	static class DateFormatter implements NumberPicker.Formatter {
		private Calendar mStartCalendar = null;
		private int mStartValue = 0;
		private boolean isHasUnselectMode =false;
		public DateFormatter(Calendar startCalendar,boolean isHasUnselectMode) {
			setStartPoint(startCalendar);
			this.isHasUnselectMode = isHasUnselectMode;
			mStartValue = isHasUnselectMode ? 1 : 0;
		}

		public Calendar getStartCalendar() {
			return mStartCalendar;
		}

		/**
		 * Only the date moves; mStartValue keeps the constructor's setting.
		 */
		public void setStartPoint(Calendar startCalendar) {
			mStartCalendar = (Calendar) startCalendar.clone();
			mStartCalendar.set(Calendar.MILLISECOND, 0);
			mStartCalendar.set(Calendar.SECOND, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		}

		@Override
		public String format(int value){
			String s;
			// Value 0 is the header only in header mode; otherwise it is the start day.
			if (isHasUnselectMode && value == 0) {
				s = UNSELECT_HEADER_STRING;
			}else{
				int offset = value - mStartValue;
				// Works on a copy, so labels do not depend on the order in which values are
				// formatted.
				Calendar showCalendar=copyDateTimeCalendar(mStartCalendar);
				showCalendar.add(Calendar.DAY_OF_YEAR, offset);
				StringBuffer bf = new StringBuffer();
				// Zero-based month plus one, then the day and the weekday character indexed from
				// Sunday.
				bf.append(showCalendar.get(Calendar.MONTH) + 1);
				bf.append('-');
				bf.append(showCalendar.get(Calendar.DAY_OF_MONTH));
				bf.append("");
				bf.append((new char[]{'日','一','二','三','四','五','六'})[showCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
				s = bf.toString();
			}
			
			return s;
		}

		private Calendar copyDateTimeCalendar(Calendar calendar) {
			Calendar copiedDateTimeCalendar = (Calendar) calendar.clone();
			copiedDateTimeCalendar.set(Calendar.MILLISECOND, 0);
			copiedDateTimeCalendar.set(Calendar.SECOND, 0);
			copiedDateTimeCalendar.set(Calendar.MINUTE, 0);
			copiedDateTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			return copiedDateTimeCalendar;
		}
	}

	public DateWheelWithUnChooseHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DateWheelWithUnChooseHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public DateWheelWithUnChooseHeader(Context context) {
		this(context, null);
		init(context,null);
	}

	/**
	 * Removes the picker's text field, reads the header flag from XML (default true), and starts
	 * with today as both the current day and the lower limit.
	 */
	protected void init(Context context,AttributeSet attrs){
		for(int i = 0; i < getChildCount(); i++){
			View v = getChildAt(i);
			if(v instanceof EditText){
				EditText mEdit = (EditText) getChildAt(i);
				mEdit.setVisibility(View.INVISIBLE);
				mEdit.setEnabled(false);
				mEdit.setFocusable(false);
				this.removeView(mEdit);
				break;
			}
		}
		// For a null attrs the declared default of isHasUnchooseHeader holds.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DateWheelWithUnChooseHeader);
		try{
			isHasUnchooseHeader = typedArray.getBoolean(R.styleable.DateWheelWithUnChooseHeader_isHasUnchooseHeader,isHasUnchooseHeader);
		} finally{
			typedArray.recycle();
		}
		
		mCurrentCalendar = Calendar.getInstance();
		mCurrentCalendar.set(Calendar.MILLISECOND, 0);
		mCurrentCalendar.set(Calendar.SECOND, 0);
		mCurrentCalendar.set(Calendar.MINUTE, 0);
		mCurrentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		// The lower limit defaults to today, so earlier days are unreachable until setMinValue
		// moves it.
		mMinTime = mCurrentCalendar.getTimeInMillis();
		super.setMinValue(0);
		// Effectively unbounded until setMaxValue narrows it.
		super.setMaxValue(Integer.MAX_VALUE);
		super.setValue(0);
		mDateFormatter = new DateFormatter(mCurrentCalendar, isHasUnchooseHeader);
		// The header (value 0) stands one day before the first date, so moving off it adds the days
		// moved, as every other move does.
		if(isHasUnchooseHeader)
			mCurrentCalendar.add(Calendar.DAY_OF_YEAR, -1);
		super.setFormatter(mDateFormatter);
		super.setOnValueChangedListener(this);
		super.setWrapSelectorWheel(false);
	}

	public void setValue(Calendar now) {
		now=(Calendar) now.clone();
		now.set(Calendar.MILLISECOND, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.HOUR_OF_DAY, 0);
		long nowTime=now.getTimeInMillis();
		if(mMinTime!=-1 && nowTime<mMinTime)
			nowTime=mMinTime;
		if(mMaxTime!=-1 && nowTime>mMaxTime)
			nowTime=mMaxTime;
		mCurrentCalendar.setTimeInMillis(nowTime);
		// Whole days from mMinTime, plus one for the header: with the limit today and a header, a
		// date two days later maps to value 3.
		long daySpan = Math.round((nowTime-mMinTime)/(double)ONE_DAY);
		if(isHasUnchooseHeader)
			daySpan++;

		// Set with the listener detached; the listener is then told directly, so onDateChanged
		// fires even for a value set from code.
		super.setOnValueChangedListener(null);
		super.setValue((int)daySpan);
		super.setOnValueChangedListener(this);
		super.invalidate();
		if(mOnDateChangedListener != null)
			mOnDateChangedListener.onDateChanged(mCurrentCalendar);
	}

	/**
	 * A null calendar is ignored, so the lower limit cannot be removed.
	 */
	public void setMinValue(Calendar minTime) {
		if(minTime!=null){
			minTime=(Calendar) minTime.clone();
			minTime.set(Calendar.MILLISECOND, 0);
			minTime.set(Calendar.SECOND, 0);
			minTime.set(Calendar.MINUTE, 0);
			minTime.set(Calendar.HOUR_OF_DAY, 0);
			this.mMinTime=minTime.getTimeInMillis();
			// The formatter now counts from the new limit, so the current value must be recomputed
			// against it, which setValue does.
			this.mDateFormatter.setStartPoint(minTime);

			if (minTime.after(mCurrentCalendar)) {
				this.setValue(minTime);
			} else {
				this.setValue(mCurrentCalendar);
			}
		}
	}

	public void setMaxValue(Calendar maxTime) {
		// The check uses the untruncated time; a limit earlier than the lower one is ignored.
		if (maxTime != null && maxTime.getTimeInMillis()>=this.mMinTime) {
			maxTime = (Calendar) maxTime.clone();
			maxTime.set(Calendar.MILLISECOND, 0);
			maxTime.set(Calendar.SECOND, 0);
			maxTime.set(Calendar.MINUTE, 0);
			maxTime.set(Calendar.HOUR_OF_DAY, 0);
			this.mMaxTime = maxTime.getTimeInMillis();
			// A limit ten days after mMinTime gives 10, or 11 with a header.
			long MaxValue = Math.round((maxTime.getTimeInMillis() - mMinTime) / (double) ONE_DAY);
			if(isHasUnchooseHeader)
				MaxValue++;
			super.setMaxValue((int) MaxValue);
			// Moves the current day only when it now lies past the limit.
			if (maxTime.before(mCurrentCalendar)) {
				this.setValue(maxTime);
			}
		}
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Moves by the value difference, including onto the header: going from 1 to 0 leaves the
		// calendar on the day before the start.
		int daysSpan = newVal-oldVal;
		mCurrentCalendar.add(Calendar.DAY_OF_YEAR,daysSpan);
		if(newVal==0 && isHasUnchooseHeader){
			if(mOnDateChangedListener!=null)
				mOnDateChangedListener.onUnchooseItemSelected();
		}else if(mOnDateChangedListener!=null){
			mOnDateChangedListener.onDateChanged(mCurrentCalendar);
		}
	}
	
	/**
	 * Returns the live calendar object; on the header it holds the day before the start.
	 */
	public Calendar getCurrentCalendar() {
		return mCurrentCalendar;
	}

	public OnDateChangedListener getOnDateChangedListener() {
		return mOnDateChangedListener;
	}

	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.mOnDateChangedListener = onDateChangedListener;
	}
}
