/*
 * Lays out an hour wheel, a ":" label and a minute wheel in a row. updateViews rebuilds both
 * adapters from the hour range, the hour type and the minute type, then selects rows from mCurHour
 * and mCurMinute. Every setter changes its fields and then calls updateViews. mCurMinute holds a
 * wheel index: the minute itself in NORMAL mode and the quarter number in FIFTEEN mode.
 * getSelectedHourMin turns the wheel positions back into a 24-hour hour and a minute. Scrolling
 * does not write back to mCurHour or mCurMinute, so any setter call selects the stored values
 * again.
 */
package com.evlanix.android.gui.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.evlanix.android.R;
import com.evlanix.android.locale.LocaleUtils;

public class HourMinWheelView extends LinearLayout {
    
    /**
     * TYPE_12 labels hours with the AM and PM formats, and TYPE_24 shows plain numbers.
     */
    public enum HourType{
        TYPE_12,
        TYPE_24
    }
    
    /**
     * NORMAL gives one row per minute, and FIFTEEN gives four rows at 00, 15, 30 and 45.
     */
    public enum MinType{
        NORMAL,
        FIFTEEN
    }
    
    protected Context mContext;
    protected String mSeperator=":";

    /**
     * Pads to two digits between spaces, for example 5 becomes "  05  ".
     */
    protected static String DEFAULT_NUMBER_FORMAT = "  %02d  ";
    protected static String DEFAULT_AM_FORMAT     = "  上午 %02d  ";
    protected static String DEFAULT_AM_FORMAT_EN     = "  AM %02d  ";
    protected static String DEFAULT_PM_FORMAT     = "  下午 %02d  ";
    protected static String DEFAULT_PM_FORMAT_EN     = "  PM %02d  ";

    protected int mDefaultMarggin=5;
    protected int mDefaultTextSize=16;
    
    
    /**
     * 构造函数
     */
    public HourMinWheelView(Context context, AttributeSet attrs, int style) {
        super(context, attrs,style);
        initUIs(context);
    }
    
    public HourMinWheelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    
    public HourMinWheelView(Context context) {
        this(context,null);
    }
    
    /**
     * 成员变量
     */
    /**
     * 定义2个WheelView。
     */
    private WheelVerticalView mHourWheelView;
    private WheelVerticalView mMinuteWheelView;
    
    /**
     * 开始的小时数，缺省为10
     */
    private int mStartHour=10;

    /**
     * 结束的小时数，缺省为20
     */
    private int mEndHour=20;
    
    /**
     * 当前的小时数，缺省为开始小时数
     */
    private int mCurHour=mStartHour;
    
    /**
     * 当前的分钟数，从0到59或者0到3，取决于mMinType的值
     */
    private int mCurMinute=0;
    
    
    /**
     * 小时类型，缺省为24
     */
    private HourType mHourType=HourType.TYPE_24;
    
    /**
     * 分钟类型，缺省15分钟级
     */
    private MinType mMinType=MinType.FIFTEEN;
    
    /**
     * Chosen once in initUIs from the locale; later locale changes do not update them.
     */
    private String amFormat=DEFAULT_AM_FORMAT;
    private String pmFormat=DEFAULT_PM_FORMAT;
    
    /**
     * initialize UI componets.
     * @param context
     */
    private void initUIs(Context context) {
        this.mContext=context;
        
        
        if(LocaleUtils.isLocaleEnglish()){
            amFormat=DEFAULT_AM_FORMAT_EN;
            pmFormat=DEFAULT_PM_FORMAT_EN;
        }
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        mHourWheelView = new WheelVerticalView(context);
        mMinuteWheelView = new WheelVerticalView(context);
        
        
        initWheel(mHourWheelView);
        initWheel(mMinuteWheelView);      
        
        // The hour wheel and the minute wheel share this same layout params object.
        LinearLayout.LayoutParams wlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wlp.gravity=Gravity.CENTER_VERTICAL;
        addView(mHourWheelView,wlp);
        
        
        TextView tv=new TextView(context);
        tv.setText(mSeperator);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(mDefaultMarggin, mDefaultMarggin, mDefaultMarggin, mDefaultMarggin);
        tv.setTextSize(mDefaultTextSize);
        tv.setTextColor(0xff707070);
        
        // A width of 0 with weight 1 makes the separator take the remaining width and pushes the
        // two wheels to the edges.
        LinearLayout.LayoutParams vlp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        vlp.weight=1.0f;   
        addView(tv,vlp);
       
        
        addView(mMinuteWheelView,wlp);
        
        updateViews();
    }
    
    public void updateViews(){
        /**
         * 第一个列表中设置小时显示的内容
         */
        String[] hourArray = getHourArray(mStartHour, mEndHour, mHourType);
        ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(mContext, hourArray);
        hourAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        hourAdapter.setItemTextResource(R.id.hourOrMin);
        mHourWheelView.setViewAdapter(hourAdapter);
        // The row index is the hour minus the start hour; with the defaults 10 to 20 and a current
        // hour of 10, this selects row 0.
        mHourWheelView.setCurrentItem(Math.abs(mCurHour-mStartHour));
        
        
        /**
         * 分钟界面中设置分钟显示的内容
         */
        String[] minArray=getMinuteArray(mMinType);
        ArrayWheelAdapter<String> minAdapter=new ArrayWheelAdapter<String>(mContext, minArray);
        minAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        minAdapter.setItemTextResource(R.id.hourOrMin);
        mMinuteWheelView.setViewAdapter(minAdapter);
        // mCurMinute is already a row index for the current minute mode.
        mMinuteWheelView.setCurrentItem(mCurMinute);
    }
    
    /**
     * 设置开始的小时数，如果设置异常则自动调整。
     * @param startHour
     */
    public void setStartHour(int startHour,int endHour,int curHour){
        // Clamps the inputs in order: (-3, 30, 12) gives 0, 24, 12, and (8, 6, 9) gives start 8,
        // end 8 and current 8.
        mStartHour=startHour<0?0:startHour;
        mEndHour=endHour<mStartHour?mStartHour:(endHour>24?24:endHour);
        mCurHour=curHour<mStartHour?mStartHour:(curHour>mEndHour?mEndHour:curHour);
        
        updateViews();
    }
    
    /**
     * 设置开始的分钟
     * @param curMin
     */
    public void setCurMinute(int curMin){
        // Clamps to 0..59, then converts to a quarter in FIFTEEN mode, so 50 gives index 3, which
        // is minute 45.
        curMin=curMin>=59?59:curMin<0?0:curMin;
        mCurMinute=mMinType==MinType.NORMAL?curMin:curMin/15;
        
        updateViews();
    }
    
    /**
     * set Hour type.
     * @param hourType
     */
    public void setHourType(HourType hourType){
        this.mHourType=hourType;
        updateViews();
    }
    
    /**
     * Set Minhute type.
     * @param minType
     */
    public void setMinType(MinType minType){
        // The current index is converted between modes, for example minute 45 gives quarter
        // index 3 and quarter index 2 gives minute 30.
        if(minType!=mMinType){
            mCurMinute=minType==MinType.FIFTEEN?mCurMinute/15:mCurMinute*15;
        }
        mMinType=minType;
        
        updateViews();
    }
    
    /**
     * Get selected hour and minute.
     * @return
     */
    public HourMin getSelectedHourMin(){
        // The hour is the row index plus the start hour, so it is in 24-hour form even when
        // TYPE_12 labels are shown.
        int hour=mHourWheelView.getCurrentItem()+mStartHour;
        // In FIFTEEN mode the row is a quarter, so row 2 gives 30.
        int min=mMinType==MinType.NORMAL?mMinuteWheelView.getCurrentItem():mMinuteWheelView.getCurrentItem()*15;
        
        return new HourMin(hour, min);
    }
    
    /**
     * Holds a selected hour, counted in 24-hour form from the wheel, and a minute.
     */
    public static class HourMin{
        
        public HourMin(int hour, int min) {
            super();
            this.hour = hour;
            this.min = min;
        }

        /**
         * 采用24小时计数法
         */
        int hour;
        
        int min;

        /**
         * @return the hour
         */
        public int getHour() {
            return hour;
        }

        /**
         * @return the min
         */
        public int getMin() {
            return min;
        }
    }
    
    /**
     * NORMAL gives 60 labels from 00 to 59, and FIFTEEN gives 4 labels: 00, 15, 30 and 45.
     */
    private String[] getMinuteArray(MinType type) {
        String[] minArray;
        if(type==MinType.NORMAL){
            minArray=new String[60];
            for(int idx=0;idx<minArray.length;idx++){
                minArray[idx]=String.format(DEFAULT_NUMBER_FORMAT, idx);
            }
        }else{
            minArray=new String[4];
            for(int idx=0;idx<minArray.length;idx++){
                minArray[idx]=String.format(DEFAULT_NUMBER_FORMAT, idx*15);
            }
        }
        
        
        return minArray;
    }
    
    /**
     * 生成小时的表格数据，缺省是10点到20点，由于动态变化类型位和时间段，
     * 这里采用动态生成的方式
     * @param startHour
     * @param endHour
     * @param type
     * @return
     */
    private String[] getHourArray(int startHour,int endHour,HourType type){
        String[] retArray;
        // An invalid range gives an empty array, so the hour wheel has no rows.
        if(startHour<0||endHour<0||startHour>endHour){
            retArray=new String[0];
            return retArray;
        }
        
        // The range is inclusive, so 10 to 20 gives 11 rows.
        int number=endHour-startHour+1;
        retArray=new String[number];
        for(int idx=0;idx<number;idx++){
            if(type==HourType.TYPE_24){
                retArray[idx]=String.format(DEFAULT_NUMBER_FORMAT,startHour+idx);
            }else{
                // Hours up to and including 12 use the AM format, and later hours subtract 12, so
                // 13 becomes PM 01.
                if(startHour+idx<=12){
                    retArray[idx]=String.format(amFormat,startHour+idx);
                }else{
                    retArray[idx]=String.format(pmFormat,startHour+idx-12);
                }
            }
        }
        
        return retArray;
        
    }
    
    
    /**
     * Gives both wheels the same setup: three visible rows, no wrap-around, the same bound
     * drawable and a decelerating scroll.
     */
    private void initWheel(WheelVerticalView wheel){
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.setBoundDrawable(mContext.getResources().getDrawable(R.drawable.black_bound_round_rect));
        wheel.setInterpolator(new DecelerateInterpolator(5));
    }
    
}
