/*
 * Shows a scrollable run of days in a NumberPicker of seven values (0..6), each labelled month-day
 * plus a weekday character, and keeps the chosen day in mCurCalendar at midnight. mCurDayValue
 * records which picker value stands for mCurCalendar, and every value change moves the calendar by
 * the difference. When the user reaches an end of the wheel or a date limit, updateValue
 * re-centres: it resets the formatter's start point and moves the picker back toward the middle.
 * Days can therefore be scrolled without end inside the optional mMinTime/mMaxTime bounds.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateWheel extends NumberPicker implements  NumberPicker.OnValueChangeListener{
	public interface OnDateChangedListener{
		void onDateChanged(Calendar calendar);
	}
	
	/**
	 * Picker values run 0..WHEEL_RANGE, so seven days are on the wheel at once.
	 */
	static final int WHEEL_RANGE=6;
	/**
	 * Day length in milliseconds; time differences are divided by it and rounded, so a 23- or
	 * 25-hour day across a daylight-saving change still counts as one.
	 */
	static final long ONE_DAY=1000*60*60*24;
	EditText mEdit=null;
	/**
	 * Lower and upper limits as midnight milliseconds; -1 means no limit.
	 */
	long mMinTime=-1;
	long mMaxTime=-1;
	Calendar mCurCalendar=Calendar.getInstance();
	/**
	 * Picker value currently mapped to mCurCalendar; init leaves it at the centre, 3.
	 */
	int mCurDayValue=0;
	/**
	 * Highest picker value; it shrinks when the limits are fewer days apart, and its half is the
	 * re-centring target.
	 */
	int mWheelRange=WHEEL_RANGE;
	
	OnDateChangedListener mOnDateChangedListener=null;
	DateFormatter mDateFormatter=new DateFormatter(mCurCalendar,mCurDayValue);
	
	public OnDateChangedListener getOnDateChangedListener() {
		return mOnDateChangedListener;
	}

	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.mOnDateChangedListener = onDateChangedListener;
	}


	/**
	 * Turns a picker value into a label by counting days from a (calendar, value) start point.
	 */
	static class DateFormatter implements NumberPicker.Formatter {
		Calendar mStartCalendar=null;
		int mStartValue=0;
		
		public DateFormatter(Calendar startCalendar,int startValue) {
			setStartPoint(startCalendar, startValue);
		}
		
		/**
		 * Works on a truncated copy, so format never changes the caller's calendar.
		 */
		public void setStartPoint(Calendar startCalendar,int startValue) {
			mStartCalendar=(Calendar) startCalendar.clone();
			mStartCalendar.set(Calendar.MILLISECOND, 0);
			mStartCalendar.set(Calendar.SECOND, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mStartValue=startValue;
		}

		@Override
		public String format(int value) {
			// Moves the start point itself to the formatted value, so each call counts from the
			// previous one: from (D,3), format(5) gives D+2 and leaves (D+2,5), then format(1)
			// goes back four days to D-2.
			int offset=value-mStartValue;
			mStartCalendar.add(Calendar.DAY_OF_YEAR, offset);
			mStartValue=value;
			StringBuffer bf=new StringBuffer();
			bf.append(mStartCalendar.get(Calendar.MONTH)+1);
			bf.append('-');
			bf.append(mStartCalendar.get(Calendar.DAY_OF_MONTH));
			bf.append("");
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one indexes the seven weekday
			// characters starting with Sunday's.
			bf.append((new char[]{'日','一','二','三','四','五','六'})[mStartCalendar.get(Calendar.DAY_OF_WEEK)-1]);
			return bf.toString();
		}
	}

	public DateWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DateWheel(Context context) {
		super(context);
		init();
	}

	/**
	 * Truncates a copy to midnight and clamps it into the limits before it becomes the current
	 * day.
	 */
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
		mCurCalendar.setTimeInMillis(nowTime);
		
		// The value is unchanged, so no days are added; updateValue re-centres and resets the
		// formatter only when the current value sits at a wheel end or on a limit, and otherwise
		// just notifies the listener.
		updateValue(mCurDayValue);
		
		super.invalidate();
	}
	
	public void setMinValue(Calendar minTime) {
		if(minTime!=null){
			minTime=(Calendar) minTime.clone();
			minTime.set(Calendar.MILLISECOND, 0);
			minTime.set(Calendar.SECOND, 0);
			minTime.set(Calendar.MINUTE, 0);
			minTime.set(Calendar.HOUR_OF_DAY, 0);
		}

		mMinTime=minTime==null ? -1 : minTime.getTimeInMillis();
		if(minTime==null)
			updateValue(mCurDayValue);
		else{
			int updateValue=mCurDayValue;
			// Before the new limit, the day jumps to it at the lowest value; updateValue then
			// shifts it by (0 - mCurDayValue) days, lands before mMinTime, and its first branch
			// snaps it back to mMinTime.
			if(mCurCalendar.getTimeInMillis()<mMinTime){
				updateValue=this.getMinValue();
				mCurCalendar.setTimeInMillis(mMinTime);
			}
			
			if(mMaxTime!=-1){
				// Whole days between the limits: three days apart gives 3, shrinking the wheel to
				// 0..3 so it never offers days past either limit.
				int maxValue=(int) Math.round((mMaxTime-mMinTime)/(double)ONE_DAY);
				if(maxValue<mWheelRange){
					this.mWheelRange=maxValue;
					// Inherited int overload of NumberPicker, not the Calendar overload below.
					this.setMaxValue(maxValue);
				}
			}else{
				if(mWheelRange<WHEEL_RANGE)
					mWheelRange=WHEEL_RANGE;
			}
			
			updateValue(updateValue);
		}
	}
	
	public void setMaxValue(Calendar maxTime) {
		if(maxTime!=null){
			maxTime=(Calendar) maxTime.clone();
			maxTime.set(Calendar.MILLISECOND, 0);
			maxTime.set(Calendar.SECOND, 0);
			maxTime.set(Calendar.MINUTE, 0);
			maxTime.set(Calendar.HOUR_OF_DAY, 0);
		}
		mMaxTime=maxTime==null ? -1 : maxTime.getTimeInMillis();
		// Clearing the upper limit re-applies the current day through setValue, which still clamps
		// to any lower limit.
		if(maxTime==null)
			setValue(mCurCalendar);
		else{
			int updateValue=mCurDayValue;
			// Past the new limit, the day jumps to it at the highest value; updateValue re-clamps
			// after its shift.
			if(mMaxTime<mCurCalendar.getTimeInMillis()){
				updateValue=getMaxValue();
				mCurCalendar.setTimeInMillis(mMaxTime);
			}
			
			if(mMinTime!=-1){
				int maxValue=(int) Math.round((mMaxTime-mMinTime)/(double)ONE_DAY);
				if(maxValue<mWheelRange){
					this.mWheelRange=maxValue;
					this.setMaxValue(maxValue);
				}
			}else{
				if(mWheelRange<WHEEL_RANGE)
					mWheelRange=WHEEL_RANGE;
			}
			
			updateValue(updateValue);
		}
	}

	/**
	 * Removes the picker's text field so the wheel can only be scrolled, truncates today to
	 * midnight and sets values 0..mWheelRange; updateValue(0) then finds value 0 at the lower edge
	 * with no limit and centres today at value 3.
	 */
	protected void init(){
		for(int i=0;i<getChildCount();i++){
			View v=getChildAt(i);
			if(v instanceof EditText){
				mEdit=(EditText) getChildAt(i);
				mEdit.setVisibility(View.INVISIBLE);
				mEdit.setEnabled(false);
				mEdit.setFocusable(false);
				this.removeView(mEdit);
				break;
			}
		}
		
		mCurCalendar.set(Calendar.MILLISECOND, 0);
		mCurCalendar.set(Calendar.SECOND, 0);
		mCurCalendar.set(Calendar.MINUTE, 0);
		mCurCalendar.set(Calendar.HOUR_OF_DAY, 0);
		super.setMinValue(0);
		super.setMaxValue(mWheelRange);
		super.setValue(0);
		updateValue(0);
		super.setFormatter(mDateFormatter);
		super.setOnValueChangedListener(this);
		super.setWrapSelectorWheel(false);
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateValue(newVal);
	}
	
	/**
	 * Moves the calendar by the difference from the last mapped value, then decides whether to
	 * re-centre. With range 0..6 and no limits: from value 3 on day D, scrolling to 6 gives D+3,
	 * hits the upper edge, and the picker returns to 3 with D+3 as the new centre.
	 */
	protected void updateValue(int newVal) {
		mCurCalendar.add(Calendar.DAY_OF_YEAR, newVal-mCurDayValue);
		mCurDayValue = newVal;
		long curMillis=mCurCalendar.getTimeInMillis();
		int updateValue=mWheelRange/2;
		
		if(newVal<=this.getMinValue() || (mMinTime!=-1 && curMillis<=mMinTime)){
			if(mMinTime!=-1){
				if(curMillis<mMinTime){
					mCurCalendar.setTimeInMillis(mMinTime);
					updateValue=getMinValue();
				}else{
					// Near the lower limit the target is the days left, so value 0 lands on
					// mMinTime: two days above it gives value 2.
					int dayLeft=(int) Math.round((curMillis-mMinTime)/(double)ONE_DAY);
					if(dayLeft<updateValue)
						updateValue=dayLeft;
				}
			}
		}else if(newVal>=this.getMaxValue() || (mMaxTime!=-1 && curMillis>=mMaxTime)){
			if(mMaxTime!=-1){
				if(curMillis>mMaxTime){
					mCurCalendar.setTimeInMillis(mMaxTime);
					updateValue=getMaxValue();
				}
				else{
					int dayLeft=(int) Math.round((mMaxTime-curMillis)/(double)ONE_DAY);
					// Mirror case: one day below the upper limit on 0..6 gives value 5, so value 6
					// is mMaxTime.
					if(dayLeft<this.getMaxValue()-updateValue)
						updateValue=this.getMaxValue()-dayLeft;
				}
			}
		}else{
			// still inside the wheel range, no re-centering needed
			if(mOnDateChangedListener!=null)
				mOnDateChangedListener.onDateChanged(mCurCalendar);
			
			return;
		}
	
		mCurDayValue=updateValue;
		mDateFormatter.setStartPoint(mCurCalendar,updateValue);
		setOnValueChangedListener(null);
		super.setValue(updateValue);
		setOnValueChangedListener(this);
		
		if(mOnDateChangedListener!=null)
			mOnDateChangedListener.onDateChanged(mCurCalendar);
	}

	/**
	 * Returns the wheel's own calendar object, not a copy.
	 */
	public Calendar getCurrentCalendar() {
		return mCurCalendar;
	}
}
