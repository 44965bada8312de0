/*
 * Builds a horizontal date picker of three vertical wheels for year, month and day, separated by
 * text labels and centred by two weighted spacers. A Calendar held in mCalendar seeds the wheels
 * when they are filled. Changes on the year or month wheel call back into onChanged, which
 * rebuilds the day wheel so its length matches the chosen month. getSelectedCalendar reads the
 * three wheel rows back into a new Calendar, so after setup the wheels, not mCalendar, hold the
 * user's choice.
 */
package com.evlanix.android.gui.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.evlanix.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Registers itself as the change listener of the year and month wheels only, so scrolling the day
 * wheel never rebuilds any adapter.
 */
public class YearMonthDayView extends LinearLayout implements OnWheelChangedListener{
    /**
     * Label formats pad each number with two spaces per side, years to four digits and months and
     * days to two with a leading zero, so month 3 renders as "  03  ".
     */
    protected static String DEFAULT_YEAR_FORMAT = "  %4d  ";
    protected static String DEFAULT_YEAR_FORMAT_WITH_UNIT = "  %4d  ";
    protected static String DEFAULT_MONTH_DAY_FORMAT = "  %02d  ";
    protected static String DEFAULT_MONTH_FORMAT_WITH_UNIT = "  %02d  ";
    protected static String DEFAULT_DAY_FORMAT_WITH_UNIT = "  %02d  ";

    private Context mContext;

    private WheelVerticalView
            mYearWheelView, mMonthWheelView, mDaylView;

    //控件间的分隔符及其样式
    protected String mSeperator = "-";
    /**
     * The separator text, padding in pixels and text size in scaled pixels are read only while
     * initUIs builds the view, so changing them later does not restyle the existing separators.
     */
    protected int mDefaultMarggin = 5;
    protected int mDefaultTextSize = 16;

    /**
     * Starts as the current moment. Java runs field initializers after the LinearLayout super
     * constructor returns and before initUIs, so this value and the range fields below are already
     * set when the wheels are first filled.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

    /**
     * 选择器可供选择的最小年份，从1901开始
     */
    private int mStartOfYear = 1901;

    /**
     * 选择器可供选择的最小月份，从1月开始
     */
    private int mStartOfMonth = 1;

    /**
     * 选择器可供选择的最大月份，到12月结束
     */
    private int mEndOfMonth = 12;

    /**
     * 选择器可供选择的最小天数，从1日开始
     */
    private int mStartOfDay = 1;

    /**
     * Every constructor ends here, because the one- and two-argument forms chain on with null
     * attributes and a zero style.
     */
    public YearMonthDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUIs(context);
    }

    public YearMonthDayView(Context context) {
        this(context, null);
    }

    public YearMonthDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初期化各个控件的呈现样式
    private void initUIs(Context context){
        mContext = context;

        // 设置横向排版
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL|Gravity.CLIP_HORIZONTAL);
        mYearWheelView = new WheelVerticalView(context);
        mMonthWheelView = new WheelVerticalView(context);
        mDaylView = new WheelVerticalView(context);

        // initWheel reads resources through mContext, so it must run after mContext is assigned
        // above.
        initWheel(mYearWheelView);
        initWheel(mMonthWheelView);
        initWheel(mDaylView);

        // The zero-width weighted spacers at both ends share the leftover width with the weighted
        // separators, which keeps the three wheels centred as a group.
        LayoutParams dummyViewLPs = new LayoutParams(0,1);
        dummyViewLPs.weight = 1;
        addView(new View(context), dummyViewLPs);

        // One params object is shared by all three wheels, so the leftMargin set below applies to
        // each of them, the year wheel included.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CLIP_HORIZONTAL;
        addView(mYearWheelView, layoutParams);
        //这一步控件顺利装填完毕

        layoutParams.leftMargin = 0;
        // Both separators share one zero-width, weight-1 params object, so they split spare width
        // equally with the two spacers.
        LayoutParams seoerationTvParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        seoerationTvParams.weight = 1;

        TextView seperatorView = new TextView(context);
        seperatorView.setText(mSeperator);
        seperatorView.setGravity(Gravity.CENTER);
        seperatorView.setPadding( mDefaultMarggin, mDefaultMarggin, mDefaultMarggin, mDefaultMarggin);
        seperatorView.setTextSize(mDefaultTextSize);
        seperatorView.setTextColor(0xff707070);
        addView(seperatorView, seoerationTvParams);
        addView(mMonthWheelView, layoutParams);

        //这一步控件顺利装填完毕,然后进行第二个控件的装填，步骤同第一步
        seperatorView = new TextView(context);
        seperatorView.setText(mSeperator);
        seperatorView.setGravity(Gravity.CENTER);
        seperatorView.setPadding( mDefaultMarggin, mDefaultMarggin, mDefaultMarggin, mDefaultMarggin);
        seperatorView.setTextSize(mDefaultTextSize);
        seperatorView.setTextColor(0xff707070);
        addView(seperatorView, seoerationTvParams);
        addView(mDaylView, layoutParams);

        addView(new View(context), dummyViewLPs);

        //装填完毕
        updateViews();
    }

    /**
     * Refills the year and month wheels from mCalendar and then the day wheel; it runs once at
     * construction and again on every setCalendar.
     */
    private void updateViews(){

        //年份刷新，get,set,remove,add
        int maxYear = Math.max(Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR), mCalendar.get(Calendar.YEAR));

        String[] yearsArray = getYearArray(mStartOfYear, maxYear, true);
        ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<>(mContext, yearsArray);
        yearAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        yearAdapter.setItemTextResource(R.id.hourOrMin);
        // Set an adapter for the wheel view
        mYearWheelView.setViewAdapter(yearAdapter);
        //将年份wheel view的当前显示值设置为日历的year-mStartOfYear
        mYearWheelView.setCurrentItem(mCalendar.get(Calendar.YEAR) - mStartOfYear);

        // Removing before adding keeps at most one registration when this runs again from
        // setCalendar, so onChanged fires once per change rather than once per call.
        mYearWheelView.removeChangingListener(this);
        mYearWheelView.addChangingListener(this);

        // Calendar.MONTH is zero-based, and while mStartOfMonth is 1 it equals the row index:
        // March is MONTH 2, and row 2 shows "  03  ".
        String[] monthArray = getMonthArray(mStartOfMonth, mEndOfMonth, true);
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(mContext, monthArray);
        monthAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        monthAdapter.setItemTextResource(R.id.hourOrMin);
        // Set an adapter for the wheel view
        mMonthWheelView.setViewAdapter(monthAdapter);
        // Set a new item's index  for the wheel
        mMonthWheelView.setCurrentItem(mCalendar.get(Calendar.MONTH));

        mMonthWheelView.removeChangingListener(this);
        mMonthWheelView.addChangingListener(this);

        updateDayAdapter(true);
    }

    /**
     * With isInit true, the length and the selected row come from mCalendar. Otherwise the length
     * comes from the wheels through getSelectedCalendar and the day wheel keeps its current row.
     */
    private void updateDayAdapter(boolean isInit) {
        //先得到显示日的最大值，然后校正当前选择的日份值
        int maxDay;
        int currItem;
        if (isInit){
            maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            //初期化时以日历的当前日作为选中项
            currItem = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            Calendar ca = getSelectedCalendar();
            maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
            currItem = mDaylView.getCurrentItem();
        }

        String[] dayArray = getDayArray(mStartOfDay, maxDay, true);
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(mContext, dayArray);
        dayAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        dayAdapter.setItemTextResource(R.id.hourOrMin);
        mDaylView.setViewAdapter(dayAdapter);
        // Clamps to the last row: day 31 (row 30) becomes row 29 after switching to a 30-day
        // month, and row 27 for a 28-day February.
        mDaylView.setCurrentItem(currItem >= dayArray.length ? dayArray.length - 1 : currItem );
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Leap years matter here too: with February selected, moving the year from 1904 to 1905
        // shrinks the day list from 29 to 28 rows.
        updateDayAdapter(false);
    }

    /**
     * A null calendar is ignored; otherwise the reference is stored and every wheel is refilled
     * from it.
     */
    public void setCalendar(Calendar calendar) {
        if (calendar != null) {
            mCalendar = calendar;
            updateViews();
        }
    }

    /**
     * Builds the result from the wheel rows rather than from mCalendar. The day clamp covers the
     * moment inside onChanged, before the day adapter is rebuilt, when the day row may still
     * exceed the new month's length.
     */
    public Calendar getSelectedCalendar() {
        int currentYear = mYearWheelView.getCurrentItem() + mStartOfYear;
        // Adding mStartOfMonth and subtracting 1 gives Calendar's zero-based month: row 0 gives 0,
        // which is January.
        int currentMonth = mMonthWheelView.getCurrentItem() + mStartOfMonth- 1;

        Calendar currentCa = Utils.initCalendar(Calendar.getInstance(Locale.CHINA));
        //先定位到所选月份的第1天，以取得该月的最大天数
        currentCa.set(currentYear, currentMonth, 1, 0, 0, 0);
        int maxDay = currentCa.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentDay = mDaylView.getCurrentItem() + mStartOfDay;
        // Day 1 exists in every month, so the getActualMaximum read above reflects the chosen
        // month. For February 1905, maxDay is 28, and row 30 (day 31) becomes day 28.
        currentDay = currentDay > maxDay ? maxDay : currentDay;
        currentCa.set(currentYear,currentMonth,currentDay,0,0,0);
        return currentCa;
    }

    /**
     * Makes one label per value from min to max inclusive, so 1901 to 1903 gives three rows.
     * isWithUnit picks the format, and every caller here passes true; the month and day builders
     * below follow the same pattern.
     */
    private String[] getYearArray(int min, int max, boolean isWithUnit) {
        String[] dataArray = new String[max - min + 1];
        for (int i = 0; i < dataArray.length; i++) {
            if (isWithUnit)
                dataArray[i] = String.format(DEFAULT_YEAR_FORMAT_WITH_UNIT, i + min);
            else {
                dataArray[i] = String.format(DEFAULT_YEAR_FORMAT, i + min);
            }
        }
        return dataArray;
    }

    private String[] getMonthArray(int min, int max, boolean isWithUnit) {
        String[] dataArray = new String[max - min + 1];
        for (int i = 0; i < dataArray.length; i++) {
            if (isWithUnit)
                dataArray[i] = String.format(DEFAULT_MONTH_FORMAT_WITH_UNIT, i + min);
            else {
                dataArray[i] = String.format(DEFAULT_MONTH_DAY_FORMAT, i + min);
            }
        }
        return dataArray;
    }

    private String[] getDayArray(int min, int max, boolean isWithUnit) {
        String[] dataArray = new String[max - min + 1];
        for (int i = 0; i < dataArray.length; i++) {
            if (isWithUnit)
                dataArray[i] = String.format(DEFAULT_DAY_FORMAT_WITH_UNIT, i + min);
            else {
                dataArray[i] = String.format(DEFAULT_MONTH_DAY_FORMAT, i + min);
            }
        }
        return dataArray;
    }


    /**
     * Each wheel shows three rows, stops at both ends instead of wrapping, draws a bound drawable
     * from resources, and eases scrolling with a decelerate factor of 5.
     */
    private void initWheel(WheelVerticalView wheel) {
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.setBoundDrawable(mContext.getResources().getDrawable(R.drawable.black_bound_round_rect));
        wheel.setInterpolator(new DecelerateInterpolator(5));
    }
}
