/*
 * Shows a countdown to a deadline as text. setEndTime stores a copy of the deadline, shifted by
 * how far the device clock is from an optional synced time, and starts one Runnable that the view
 * reposts every 500 ms. Each tick calls onTimeLapsed, which computes the whole seconds left and
 * shows either a day count or hh:mm:ss, switching the text to red inside the alert window. At zero
 * it clears the text, tells the listener, and the runnable stops reposting. The timer, the end
 * time and the saved colours are shared between these methods and are touched from callbacks
 * posted on the view.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlanix.android.R;

import java.util.Calendar;

public class TimeLapseView extends TextView {
        
    
    
    public interface onTimeLapsedListener{
        void onTimeLapsed();
    }
    
    /**
     * Seconds in one day, 86400, used to turn the remaining seconds into whole days.
     */
    final private long SENCOND_PER_DAY = 24*60*60;

    
    /**
     * 倒计时结束的时间。
     */
    Calendar mEndTime=null;
    
    /**
     * 核心的计时器，使用postDelayed。当到达EndTime时停止。
     */
    Runnable mTimer=null;
    
    /**
     * Called from onTimeLapsed on the tick where no seconds remain; may be null.
     */
    onTimeLapsedListener mOnTimeLapsedListener=null;
    
    /**
     * 警告秒数
     */
    long alertSeconds=60*5;
    
    /**
     * Text colours in use before the alert colour was applied, or null when not in alert.
     */
    ColorStateList mNormalTextColors=null;
    
    /**
     * 多长时间以上显示几天+
     */
    long showInDaysModeThresholdSeconds=Long.MAX_VALUE;
    
    
    public TimeLapseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public TimeLapseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    public TimeLapseView(Context context) {
        this(context,null);
    }
    
    
    /**
     * 设置结束的时间，运行时间分两个步骤：
     * 1.设置endTime即可进行计时，计时器每500毫秒检测一次；
     * 2.如果你想要更高的精度，先用其他方法同步下当前时间，并且把同步的时间
     * 作为syncNow传递进来；结束时间会按系统时间与同步时间相差的秒数进行调整；
     * @param endTime 一般是大家约定或者任务生成的一个截止时间。
     * @param syncNow 同步时间, 传递null的话取当前系统时间。
     */
    public void setEndTime(Calendar endTime,Calendar syncNow){
        // Cloned so that the drift added below does not change the caller's Calendar, and later
        // edits by the caller do not move the deadline.
        mEndTime=(Calendar) endTime.clone();
        
        if(syncNow!=null){
            Calendar now=Calendar.getInstance();
            // Drift of the device clock against the synced time; for example, a device 10 s ahead
            // gives sec = 10, so the end moves 10 s later to match.
            int sec=(int) ((now.getTimeInMillis()-syncNow.getTimeInMillis())/1000);
            mEndTime.add(Calendar.SECOND, sec);
        }
        
        // Only one runnable chain runs at a time; calling again while it runs just replaces
        // mEndTime, which the running chain reads on its next tick.
        if(mTimer==null){
            mTimer=new Runnable() {
                @Override
                public void run() {
                    // True means the countdown finished; clearing mTimer lets a later setEndTime
                    // start a new chain.
                    if(onTimeLapsed()){
                        mTimer=null;
                    }else{
                        postDelayed(mTimer, 500);
                    }                    
                }
            };
            postDelayed(mTimer, 500);
            
        }
    }

    
    /**
     * mEndTime is read without a null check, so setEndTime must have run first. Returns true once
     * the deadline has passed.
     */
    public boolean onTimeLapsed(){
        boolean ret=false;
        Calendar now=Calendar.getInstance();
        // The division truncates toward zero, so 1.8 s left gives 1 and 0.4 s left gives 0, which
        // already ends the countdown.
        long sec=(int) ((mEndTime.getTimeInMillis()-now.getTimeInMillis())/1000);
        
        if(0>=sec){
            setText("");
            ret=true; 
            
            if(mOnTimeLapsedListener!=null){
                mOnTimeLapsedListener.onTimeLapsed();
            }
            
        }else if(sec>showInDaysModeThresholdSeconds){
            //超过阈值，用天来显示
            showTimeInDays(sec);
            
        }else{
            //未超过阈值，显示小时分钟秒,
            //倒计时，进入递减模式，用减法；
            showTimeInHourMinSecond(sec);
        }
        
        return ret;
    }
    
    /**
     * 用天来表现倒数时间
     * @param sec
     */
    private void showTimeInDays(long sec){
        // For example, 200000 s / 86400 gives 2 days; the rest of the day is dropped.
        int day=(int) (sec/SENCOND_PER_DAY);
        String str="";
        // Fewer than one day can only reach here when the threshold is set below 86400 seconds.
        if(day<1){
            //不足一天，显示小时分钟秒,
            //倒计时，进入递减模式，用减法；
            showTimeInHourMinSecond(sec);
        }else{
            str=day+getContext().getString(R.string.days);
            setText(str);
        }
        
        updateAlertColor(sec);
    }
    
    /**
     * 用时分秒来表现倒数时间
     * @param sec
     */
    private void showTimeInHourMinSecond(long sec){
        // For example, 3725 s gives hour 1, min 2, second 5 and the text "01:02:05"; hours are not
        // wrapped, so 100 hours shows as "100".
        long hour=(sec/60/60);
        long min=(sec-hour*60*60)/60;
        long second=(sec-hour*60*60-min*60);
        
        StringBuffer str=new StringBuffer();
        
        if(hour<10){
            str.append('0');
        }
        
        str.append(hour);
        str.append(':');
        
        if(min<10){
            str.append('0');
        }
        
        str.append(min);
        str.append(':');
        
        if(second<10){
            str.append('0');
        }
        
        str.append(second);
        
        setText(str);
        
        updateAlertColor(sec);
    }

    /**
     * Shows the alert colour inside the alert window and restores the previous colours outside it.
     * @param sec
     */
    private void updateAlertColor(long sec){
        // The first tick inside the window saves the current colours, and later ticks keep that
        // saved copy. Leaving the window restores it and clears the field. With the default of
        // 300, a value of 299 turns the text red.
        if(sec<alertSeconds){
            if(mNormalTextColors==null){
                mNormalTextColors=getTextColors();
            }
            setTextColor(Color.RED);
        }else if(mNormalTextColors!=null){
            setTextColor(mNormalTextColors);
            mNormalTextColors=null;
        }
    }

    public onTimeLapsedListener getOnTimeLapsedListener() {
        return mOnTimeLapsedListener;
    }

    public void setOnTimeLapsedListener(
            onTimeLapsedListener onTimeLapsedListener) {
        this.mOnTimeLapsedListener = onTimeLapsedListener;
    }
    
    /**
     * 设置警告秒数，缺省为5分钟。
     * @param alertSeconds
     */
    public void setAlertSeconds(long alertSeconds){
        this.alertSeconds=alertSeconds;
    }
    
    
    /**
     * 设置以天来显示的阈值，大于本阈值就会以天来显示，小于本阈值以时分秒来显示，缺省为不以天来显示。
     * @param threashold 
     */
    public void setShowInDaysModeThresholdSeconds(long threashold){
        // The default of Long.MAX_VALUE means the day display is never used until this is called.
        this.showInDaysModeThresholdSeconds=threashold;
    }
    
}
