/*
 * Shows a subclass-supplied view in a PopupWindow, by default along the bottom edge at full width,
 * and closes it after mDuration milliseconds unless auto-hide is off. The window is built once,
 * lazily, on the first show or close call: instancePopsWindow applies the stored settings, asks
 * onCreateView for the content and measures it. Every dismissal, whether from the timer,
 * closeImmediately, a new show or the window itself, passes through the PopupWindow's dismiss
 * listener, which calls each registered closed listener.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class FloatPopsupWindow {
	public interface OnPopupWindowClosedListener{
		void onPopupWindowClosed();
	}
	
	protected static final int HIDE_DELAY = 4000;//4sec
	protected boolean mAutoHide = true;
	protected int mDuration = HIDE_DELAY;
	protected int mGravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
	protected Context mContext;
	protected PopupWindow mPopupWindow;
	/**
	 * Kept in order of adding; a listener already present by equals is not added again.
	 */
	private List<OnPopupWindowClosedListener> mListeners = new ArrayList<OnPopupWindowClosedListener>();
	protected int mAnimationStyleResID =  android.R.style.Animation_Toast;
	protected int mWidth=0;
	protected int mHeight=0;
	protected boolean mOutsideTouchable = true;
	/**
	 * When null, a fully transparent background is used.
	 */
	protected Drawable mBackgroundDrawable;
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that built the object,
	 * which must have one.
	 */
	protected Handler mHideHanler;

	public void addOnPopsupWindowClosedListener(OnPopupWindowClosedListener l){
		if(!mListeners.contains(l)){
			mListeners.add(l);
		}
	}

	public FloatPopsupWindow(Context context){
		mContext = context;
		mHideHanler = new Handler();
	}

	/**
	 * Measured content size; zero until the window has been built.
	 */
	public int getWindowHeight(){
		return mHeight;
	}

	public int getWindowWidth(){
		return mWidth;
	}

	protected abstract View onCreateView();

	/**
	 * Returns any existing window as is, so background, outside-touch and animation settings made
	 * afterwards do not reach it.
	 */
	protected PopupWindow instancePopsWindow(final Context context) {
		if(mPopupWindow != null)
			return mPopupWindow;

		mPopupWindow = new PopupWindow(context);
		
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mBackgroundDrawable != null ? mBackgroundDrawable : new ColorDrawable(0x00FFFFFF));
		mPopupWindow.setOutsideTouchable(mOutsideTouchable);
		mPopupWindow.setAnimationStyle(mAnimationStyleResID);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss(){
				notifyClosedEvent();
			}
		});
		
		View contentView = onCreateView();
		if(contentView == null){
			throw new RuntimeException("must implement onCreateView and provide a valid view!");
		}
		
		// Measured without constraints, giving the content's natural size for getWindowWidth and
		// getWindowHeight.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		mWidth = contentView.getMeasuredWidth();
		mHeight = contentView.getMeasuredHeight();
		mPopupWindow.setContentView(contentView);
		return mPopupWindow;
	}

	/**
	 * Cancels the pending auto-close but leaves the window open; the next show schedules a new
	 * one.
	 */
	public void pauseScheduleClose(){
		mHideHanler.removeCallbacks(mHideRunable);
	}

	public void closeImmediately(){
		mHideHanler.removeCallbacks(mHideRunable);
		closeAndNotify();
	}

	/**
	 * Removing first keeps at most one close pending, so each show restarts the full delay.
	 */
	private void scheduledAutoClose(){
		mHideHanler.removeCallbacks(mHideRunable);
		mHideHanler.postDelayed(mHideRunable,mDuration);
	}

	private Runnable mHideRunable=new Runnable(){
		@Override
		public void run(){
			closeAndNotify();
		}
	};

	// the window's dismiss listener notifies the closed listeners
	private void closeAndNotify(){
		instancePopsWindow(mContext).dismiss();
	}

	private void notifyClosedEvent(){
		for(OnPopupWindowClosedListener l : mListeners){
			l.onPopupWindowClosed();
		}
	}

	public void show(View parent){
		this.showAtLocation(parent,mGravity,0,0);
	}

	public void showAsDropDown(View anchor){
		this.showAsDropDown(anchor,0,0,mGravity);
	}

	public void showAsDropDown(View anchor,int xoff,int yoff){
		this.showAsDropDown(anchor,xoff,yoff,mGravity);
	}

	public void showAsDropDown(View anchor,int xoff,int yoff,int gravity){
		// A window already on screen is dismissed first, which also notifies the closed listeners.
		if(instancePopsWindow(mContext).isShowing())
			closeImmediately();
		
		instancePopsWindow(mContext).showAsDropDown(anchor,xoff,yoff,gravity);
		if(mAutoHide)
			scheduledAutoClose();
	}

	public void showAtLocation(View parent,int gravity,int x,int y){
		if(instancePopsWindow(mContext).isShowing())
			closeImmediately();
		
		instancePopsWindow(mContext).showAtLocation(parent,gravity,x,y);
		if(mAutoHide)
			scheduledAutoClose();
	}

	public void update(){
		instancePopsWindow(mContext).update();
	}

	public boolean isAutoHide(){
		return mAutoHide;
	}

	public void setAutoHideEnable(boolean autoHide){
		this.mAutoHide = autoHide;
	}

	public int getDuration(){
		return mDuration;
	}

	public void setDuration(int duration){
		this.mDuration = duration;
	}

	public int getGravity(){
		return mGravity;
	}

	public void setGravity(int gravity){
		this.mGravity = gravity;
	}

	public void setOutsideTouchable(boolean touchable){
		mOutsideTouchable = touchable;
	}

	public void setBackgroundDrawable(Drawable drawable){
		this.mBackgroundDrawable = drawable;
	}

	public void setAnimationStyleResID(int animationStyleResID){
		this.mAnimationStyleResID = animationStyleResID;
	}

	public boolean isShowing(){
		// Does not build the window, so it is false before the first show.
		return mPopupWindow==null ? false : mPopupWindow.isShowing();
	}
}
