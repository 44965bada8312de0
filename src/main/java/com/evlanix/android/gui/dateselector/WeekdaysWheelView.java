/*
 * Shows a vertical wheel of weekday names, taking the Chinese or English list from Utility
 * according to the locale. Each item change is forwarded to an optional listener. setStartDay
 * rebuilds the adapter and selects its offset, and construction runs it once with 0 to fill the
 * wheel.
 */
package com.evlanix.android.gui.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.evlanix.android.R;
import com.evlanix.android.locale.LocaleUtils;
import com.evlanix.net.Utility;

/**
 * Description:星期选择器
 */

public class WeekdaysWheelView extends WheelVerticalView {
    protected Context mContext;

    /**
     * 开始的一周的偏移
     */
    private int mStartOffset = 0;
    /**
     * May stay null; changes are then simply not reported.
     */
    private OnWeekdaysChangedListener onWeekdaysChangedListener;

    public WeekdaysWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUIs( context);
    }

    public WeekdaysWheelView(Context context) {
        this(context, null, 0);
    }

    public WeekdaysWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUIs(Context context) {
        mContext = context;
        setVisibleItems(3);
        setInterpolator(new DecelerateInterpolator(5));
        // Assigns the inherited field directly, giving the same rounded border that
        // HourMinWheelViewV2 uses.
        mBoundDrawable = context.getResources().getDrawable(R.drawable.black_bound_round_rect);

        // Registered once here. The null check happens at each change, so the listener can be set
        // or replaced at any time.
        addChangingListener((wheel, oldValue, newValue) -> {
            if (onWeekdaysChangedListener != null) {
                onWeekdaysChangedListener.onDateChanged(oldValue, newValue);
            }
        });

        setStartDay(0);
    }

    public void setStartDay(int offset) {
        // Negative offsets are treated as 0; there is no upper clamp here.
        mStartOffset = offset < 0 ? 0 : offset;
        updateViews();
    }

    private void updateViews() {
        // A new adapter is built on each call, so its field initializer checks the locale again
        // every time.
        setViewAdapter(new WeekDayArrayAdapter(mContext));
        setCurrentItem(mStartOffset);
    }

    private static class WeekDayArrayAdapter extends AbstractWheelTextAdapter {

        /**
         * Chosen once per adapter, and getItemText indexes straight into this array.
         */
        final String[] weekDayTextArray = (LocaleUtils.isLocaleChina() ? Utility.WEEK_DAY_CN : Utility.WEEK_DAY_EN);

        public WeekDayArrayAdapter(Context context) {
            super(context, R.layout.view_time_picker_weekday, R.id.weekday);
        }

        @Override
        public int getItemsCount() {
            return weekDayTextArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return weekDayTextArray[index];
        }
    }

    public static String getWeekdayStr(int weekday) {
        // Returns an empty string for an index outside the Chinese array's range; otherwise it
        // picks the name by locale.
        return weekday >= 0 && weekday < Utility.WEEK_DAY_CN.length ? (LocaleUtils.isLocaleChina() ?  Utility.WEEK_DAY_CN[weekday] : Utility.WEEK_DAY_EN[weekday]): "";
    }

    public void setOnWeekdaysChangedListener(OnWeekdaysChangedListener onWeekdaysChangedListener) {
        this.onWeekdaysChangedListener = onWeekdaysChangedListener;
    }

    /**
     * Both values are wheel item indexes, not weekday names.
     */
    public interface OnWeekdaysChangedListener {
        /**
         * 星期变化的时候这个方法会被回调
         *
         * @param oldValue 旧的值
         * @param newValue 新的值
         */
        void onDateChanged(int oldValue, int newValue);
    }
}
