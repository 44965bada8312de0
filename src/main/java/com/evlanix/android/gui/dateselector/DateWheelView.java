/*
 * Shows a vertical wheel of consecutive days that begins at mMinCalendar. DayArrayAdapter builds
 * each row with a weekday, or the today string, above an MM-dd date, and it stores the row's
 * Calendar as the view's tag. getSelectedCalendar builds the current row again to read that tag.
 * The wheel's changing listener forwards each change to OnDateChangedListener. An optional header
 * row at index 0 stands for "no date" and returns the UNCHOOSED sentinel, which moves every day
 * down by one row. setStartDay rebuilds the adapter and selects the offset row. setShowDaysCount
 * and setShowUnchooseHeader only store their values and do not rebuild the adapter themselves.
 */
package com.evlanix.android.gui.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.evlanix.android.R;
import com.evlanix.android.locale.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 用于日期选择的对话框，第一行是周一，周二这类的字符串；
 * 第二行是 01-01， 01-02......这类日期字符串；
 * wheel的初始选项从0开始，代表具体有几个wheel选项，
 * 并且增加一个startDate为指定wheel的初始值日期，如果为null，则取当天
 * 
 * 如果显示未选择的标记并且第一项被选中，代表用户不打算选日期；
 */
public class DateWheelView extends WheelVerticalView {

    /**
     * Its value is only the time at which the class loaded; only its identity marks the "no date"
     * choice.
     */
    public static final Calendar UNCHOOSED=Calendar.getInstance(Locale.CHINA);
    
    protected Context mContext;
    
    
    /**
     * 缺省展示天数是60天
     */
    protected int mDefaultShowDaysCount=60;
    
    /**
     * 开始日期，之前的日期不显示
     */
    private Calendar mMinCalendar=Utils.initCalendar(Calendar.getInstance(Locale.CHINA));

    /**
     * 开始日期的偏移位置，代表指定几天后的日期
     */
    private int mStartOffset=0;
    
    /**
     * 一共要显示多少天，默认为mDefaultShowDaysCount；
     */
    private int mShowDaysCount=mDefaultShowDaysCount;
    
    
    /**
     * When true, index 0 is the header, and index i is built with offset i-1 from mMinCalendar.
     */
    private boolean mShowUnchooseHeader=false;
    private String mUnchooseHeader="------";
    
    
    /**
     * 构造函数
     */
    public DateWheelView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initUIs(context);
    }

    public DateWheelView(Context context) {
        this(context,null);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * initialize UI componets.
     * 
     * @param context
     */
    private void initUIs(Context context) {
        this.mContext=context;
        
        setVisibleItems(3);
        setInterpolator(new DecelerateInterpolator(5));
        // mBoundDrawable is a field of the wheel superclass and is filled here from a resource.
        mBoundDrawable=context.getResources().getDrawable(R.drawable.black_bound_round_rect);
        
        // Fires on every item change while the wheel scrolls, and reports the Calendar of the
        // newly selected row.
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if(mOnDateChangedListener!=null){
                    //执行接口回调
                    mOnDateChangedListener.onDateChanged(getSelectedCalendar());
                }
            }
        });

        // Defaults to today with offset 0, so the wheel has an adapter as soon as it is
        // constructed.
        setStartDay(null,0);
    }

    /**
     * 设置开始的时间，定义选出来的可选时间
     * @param startDay 实际开始日期
     * @param offset 选项中显示从几日后开始
     */
    public void setStartDay(Calendar startDay,int offset){
        mMinCalendar = Utils.initCalendar(startDay == null ? Calendar.getInstance(Locale.CHINA) : startDay);
        // Negative offsets are clamped to 0.
        this.mStartOffset=offset<0?0:offset;
        updateViews();
    }
    
    /**
     * 重新设置日期的Adapter并选中偏移位置
     */
    private void updateViews() {
        DayArrayAdapter dayArrayAdapter = new DayArrayAdapter(mContext);
        setViewAdapter(dayArrayAdapter);
        // The offset is used directly as the wheel index, so when the header is shown, offset 0
        // selects the header row.
        setCurrentItem(mStartOffset);
    }

    public void setShowDaysCount(int showDaysCount) {
        // Zero or negative values are ignored and the previous count is kept.
        if(showDaysCount>0){
            this.mShowDaysCount=showDaysCount;
        }
    }

    
    public Calendar getSelectedCalendar(){
        int curIndex=getCurrentItem();
        if(curIndex==0&&mShowUnchooseHeader){
            return UNCHOOSED;
        }
        
        // Builds a fresh row with no cached view and no parent only to read the Calendar that
        // getItem put in the tag.
        View item=getViewAdapter().getItem(curIndex, null, null);
        
        return (Calendar) item.getTag();
    }
    
    /**
     * 设置接口监听;
     */
    private OnDateChangedListener mOnDateChangedListener;
    public void setOnDateChangedListener(OnDateChangedListener listener){
        this.mOnDateChangedListener=listener;
    }
    
    /**
     * 设置是否显示未选择的标记。
     * 注意，改了这个属性，ShowDaysCount的值一定要加1
     * @param show
     */
    public void setShowUnchooseHeader(boolean show){
        // The item count does not change here, so showing the header leaves one fewer day row
        // unless the count is raised.
        this.mShowUnchooseHeader=show;
        
    }
    
    /**
     * 定义未选择项显示的标记。
     * @param unchooseHeader
     */
    public void setUnchooseHeader(String unchooseHeader){
        this.mUnchooseHeader=unchooseHeader;
    }
    
    
    /**
     * 用于显示天的Adapter。
     * 
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {

        /**
         * Constructor
         */
        protected DayArrayAdapter(Context context) {
            super(context, R.layout.view_time_picker_month_weekday, NO_RESOURCE);
            setItemTextResource(R.id.time2_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            
            // With the header on, index 3 gives offset 2, two days after the start. The header row
            // gives offset -1, but getSelectedCalendar returns UNCHOOSED before reading it.
            Calendar cur = Utils.cloneCalendarWithOffset(mMinCalendar, mShowUnchooseHeader?index-1:index);
            Calendar now = Calendar.getInstance(Locale.CHINA); 

            String weekDay="";
            String monthDay="";

            if(index==0&&mShowUnchooseHeader){
                weekDay=mUnchooseHeader;
                monthDay="";
            }else{
                // The row that falls on the current date shows the today string instead of a
                // weekday name.
                if (Utils.isSameDay(cur, now)) {
                    weekDay = getContext().getString(R.string.today);
                } else {
                    weekDay = getWeekDayString(cur);
                }

                monthDay = getMonthDayString(cur);
            }
            
            ((TextView) view.findViewById(R.id.time2_weekday)).setText(weekDay);
            ((TextView) view.findViewById(R.id.time2_monthday)).setText(monthDay);

            view.setTag(cur);
            
            return view;
        }

        /**
         * 取得星期字符串，例如 周一 周二的汉字；
         * @param cur
         * @return
         */
        private String getWeekDayString(Calendar cur) {
            String format="E";
            // The weekday uses the app's locale, while the month-day below uses the fixed
            // Locale.CHINA pattern of digits only.
            SimpleDateFormat formatter=new SimpleDateFormat(format,LocaleUtils.getLocale());
            
            return formatter.format(cur.getTime());
        }
        
        /**
         * 取得月日字符串，例如 选出来的是0722，则会输出07-22；
         * @param cur
         * @return
         */
        private String getMonthDayString(Calendar cur) {
            String format = "MM-dd";
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA); 
            
            return formatter.format(cur.getTime());
        }

        /**
         * For example, a count of 60 with an offset of 75 gives 76 rows, so the row being selected
         * exists.
         */
        @Override
        public int getItemsCount() {
            // The count grows to include the offset row when the offset reaches the day count.
            return Math.max(mShowDaysCount, Math.abs(mStartOffset) + 1);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Both texts are set directly in getItem, so no text comes from this method.
            return "";
        }
    }

    
    /**
     * 用于回调的接口，每当日期改变后就会回调；
     *
     */
    public interface OnDateChangedListener{
        void onDateChanged(Calendar selectedDate);
    }
}
