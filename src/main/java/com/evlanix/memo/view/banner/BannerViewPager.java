/*
 * ViewPager whose page changes animate over a fixed duration, 800 ms by default. It does this by
 * replacing ViewPager's private mScroller field, through reflection, with a FixedSpeedScroller.
 * setScrollerByType chooses between a quintic ease-out interpolator and
 * AnticipateOvershootInterpolator, and it rebuilds the scroller only when the requested type
 * differs from the current one. The pager also sizes its height to its tallest child, remembering
 * the last non-zero height, and reports touch-downs and window attachment to listeners.
 */
package com.evlanix.memo.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerViewPager extends ViewPager {
	
	private static final String TAG = BannerViewPager.class.getCanonicalName();
	public static final int DEFAULT_SCROLLER = 1;
	public static final int CUSTOMIZED_SCROLLER = 2;
	
	/**
	 * Notified on every ACTION_DOWN that reaches onInterceptTouchEvent.
	 */
	public interface OnBannerViewPagerTouchedListener{
		void onBannerViewPagerTouched();
    }
	
	/**
	 * Notified from onAttachedToWindow, after a layout pass has been requested.
	 */
	public interface OnBannerViewPagerAttachedToWindowListener{
		void OnBannerViewPagerAttachedToWindow();
    }
	
	OnBannerViewPagerTouchedListener onBannerViewPagerTouchedListener;
	OnBannerViewPagerAttachedToWindowListener onBannerViewPagerAttachedToWindowListener;
	
	/**
	 * Last non-zero tallest-child height; it is reused when every child measures 0.
	 */
	int height = 0;
	/**
	 * Set by setScroller. It stays null if the mScroller field lookup fails, and in that case
	 * setScrollerByType tries again on each call.
	 */
	FixedSpeedScroller scroller = null;
	boolean attachedToWindow = false;
	
	public class FixedSpeedScroller extends Scroller {   
		  /**
		   * Duration in milliseconds applied to every scroll, whatever duration the caller passes.
		   */
		  private int mDuration = 800;
		  private Interpolator interpolator = null;
		    
		  
		  public FixedSpeedScroller(Context context) {			
			super(context);
			interpolator = null;

		  }


		  public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
			this.interpolator = interpolator;		
		  }
		  
		  @Override   
		  public void startScroll(int startX, int startY, int dx, int dy, int duration) {   
		    // Ignore received duration, use fixed one instead   
		    super.startScroll(startX, startY, dx, dy, mDuration);   
		  }   
		  
		  @Override   
		  public void startScroll(int startX, int startY, int dx, int dy) {   
		    // Ignore received duration, use fixed one instead   
		    super.startScroll(startX, startY, dx, dy, mDuration);   
		  }   
		  
		  /**  
		   * Set fixedDuration   
		   * @param time   
		   */   
		  public void setFixDuration(int time) {   
		    mDuration = time;   
		  }   
		  
		  /**  
		   * Get fixedDuration  
		   */   
		  public int getFixDuration() {   
		    return mDuration;   
		  }


		  /**
		   * Compares the interpolator by reference, so only a scroller built with
		   * sDefaultInterpolator reports DEFAULT_SCROLLER; one built with the single-argument
		   * constructor reports CUSTOMIZED_SCROLLER.
		   */
		  public int getScrollType(){
			  if( interpolator == sDefaultInterpolator )
				  return DEFAULT_SCROLLER;
			  else
				  return CUSTOMIZED_SCROLLER;
		  }
	 }   
	  
	/**
	 * Eases out: t = 0 gives 0, t = 0.5 gives 1 - 0.5^5 = 0.96875, and t = 1 gives 1, so most of
	 * the motion happens early in the scroll.
	 */
	protected final static Interpolator sDefaultInterpolator = new Interpolator() {   
		    public float getInterpolation(float t) {   
		        t -= 1.0f;   
		        return t * t * t * t * t + 1.0f;   
		    }   
	};   
	  

	public BannerViewPager(final Context context) {
		this(context , null);
	}

    public BannerViewPager(final Context context, AttributeSet attrs){
        super(context, attrs);
		// Installs the default fixed-speed scroller as soon as the pager exists.
		setScrollerByType(DEFAULT_SCROLLER);
    }


	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG, "onAttachedToWindow");
		requestLayout();
		attachedToWindow = true;
		if(onBannerViewPagerAttachedToWindowListener != null ){
			onBannerViewPagerAttachedToWindowListener.OnBannerViewPagerAttachedToWindow();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "onDetachedFromWindow");
		attachedToWindow = false;
	}
	
	public void setScrollerByType(int scrollType){
		// Any type other than CUSTOMIZED_SCROLLER selects the default interpolator.
		if( scroller == null || scroller.getScrollType() != scrollType ){
			if( scrollType == CUSTOMIZED_SCROLLER )
				setScroller(new AnticipateOvershootInterpolator());
			else
				setScroller(sDefaultInterpolator);
		}
	}


    protected void setScroller(Interpolator interpolator){
    	setScroller(interpolator , 800);
    }
    
    
    /**
     * Every call installs a new scroller in place of the field's previous value. Failures are only
     * logged, and ViewPager keeps whatever scroller it already had.
     */
    protected void setScroller(Interpolator interpolator , int fixedDuration){  
        //通过反射机制 改变Scroller的相关属性.  
        try {  
            Field field = ViewPager.class.getDeclaredField("mScroller");  
            field.setAccessible(true);  
            
            scroller = new FixedSpeedScroller(getContext(), interpolator);
            //设置翻页时间
            scroller.setFixDuration(fixedDuration);  
            field.set(this, scroller);  
        } catch (Exception e2) {
            Log.d("BannerViewPager", e2.getMessage());
        }  
    }  

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// After the normal measure pass, the children are measured again with a height spec of 0,
    	// which is UNSPECIFIED with size 0, so each child reports its natural height.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    	measureChildren(widthMeasureSpec, 0);
    	List<Integer> childHeightList = new ArrayList<>();
    	      
        final int COUNT = getChildCount();
        for (int i = 0; i < COUNT; i++) {
            View child = getChildAt(i);
            childHeightList.add(new Integer( child.getMeasuredHeight()) );
        }
        
        // With no children the height becomes 0, and a tallest child of 0 keeps the previous
        // height; for example, children of 120 and 300 give 300.
        int childHeight = childHeightList != null && childHeightList.size() > 0 ? 
        		Collections.max(childHeightList , (lhs  , rhs) -> lhs.intValue() - rhs.intValue()) : -1;

        if( childHeight < 0 )
        	childHeight = 0;
        else
        	childHeight = childHeight == 0 ?  height : childHeight;

        height = childHeight;
        // Measures once more with the chosen height as EXACTLY, so the pager and its pages take
        // that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Only the down event is reported, and super still decides on interception, so swiping
    	// works as in ViewPager.
    	if( ev.getActionMasked() == MotionEvent.ACTION_DOWN && 
    			onBannerViewPagerTouchedListener != null ){
    		onBannerViewPagerTouchedListener.onBannerViewPagerTouched();
    	}
    	
    	return super.onInterceptTouchEvent(ev);
    }  
    
	public void setOnBannerViewPagerTouchedListener(OnBannerViewPagerTouchedListener onBannerViewPagerTouchedListener) {
		this.onBannerViewPagerTouchedListener = onBannerViewPagerTouchedListener;
	}
	
	public void setOnBannerViewPagerAttachedToWindowListener(OnBannerViewPagerAttachedToWindowListener onBannerViewPagerAttachedToWindowListener){
		this.onBannerViewPagerAttachedToWindowListener = onBannerViewPagerAttachedToWindowListener;
	}


	public FixedSpeedScroller getScroller() {
		return scroller;
	}



}
