/*
 * Mirrors a user's swipes on this pager onto a second ViewPager through that pager's fake-drag
 * calls. The constructor installs an InnerPageListener on the superclass. The overridden setter
 * only stores the caller's listener, which the inner listener forwards every event to before it
 * syncs. A user drag starts a fake drag on the associated pager, and each scroll step passes on
 * the pixel delta. Selecting a page ends the fake drag and moves the associated pager to the same
 * index.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AssociableViewPager extends ViewPager
{
	ViewPager mAssociatedViewPager = null;
	OnPageChangeListener mListener = null;
	
	  /**
	   * mOffset holds the scrollX last passed on, so each fakeDragBy call sends only the movement
	   * since the previous callback.
	   */
	  class InnerPageListener implements OnPageChangeListener
	  {
	    int mOffset = 0;
	    
	    @Override
	    public void onPageScrollStateChanged(int state)
	    {
	      if(mListener!=null)
	      {
		      mListener.onPageScrollStateChanged(state);
	      }
	      
	      // Skipped while this pager is itself being fake-dragged, so two pagers associated with
	      // each other do not drive each other back.
	      if(mAssociatedViewPager!=null&&!isFakeDragging())
	      {
		      try
					{
						if(state==SCROLL_STATE_DRAGGING&&!mAssociatedViewPager.isFakeDragging())
						{
							// A new drag starts from the current scroll position, so the first
							// fakeDragBy delta is measured from there.
							mOffset = getScrollX();
							mAssociatedViewPager.beginFakeDrag();
						}
						
						if(state==SCROLL_STATE_IDLE&&mAssociatedViewPager.isFakeDragging())
						  mAssociatedViewPager.endFakeDrag();
					}
					catch(Exception e)
					{
					}
	      }
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset,
	            int positionOffsetPixels)
	    {
	    	if(mListener!=null)
	    	{
		    	mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	    	}
      	
	    	if(mAssociatedViewPager != null&&
	    	   !(position==0&&positionOffset==0&&positionOffsetPixels==0)&&
	    	   !AssociableViewPager.this.isFakeDragging()
	    	   &&mAssociatedViewPager.isFakeDragging())
	    	{
	    		try
	    		{
	    			int scrollX = getScrollX();
	    			// Example: mOffset 100 and scrollX 130 give fakeDragBy(-30); mOffset then
	    			// becomes 130.
	    			mAssociatedViewPager.fakeDragBy(mOffset-scrollX);
	    			mOffset = scrollX;
	    		}
				catch(Exception e)
				{
				}
	    	}
	    }

	    @Override
	    public void onPageSelected(int position)
	    {
	    	if(mListener!=null)
	    		mListener.onPageSelected(position);
	    	
	    	if(mAssociatedViewPager != null&&!AssociableViewPager.this.isFakeDragging())
	    	{
		    	try
				{	
		    		if(mAssociatedViewPager.isFakeDragging())
		    			mAssociatedViewPager.endFakeDrag();
					// setCurrentItem after the fake drag ends puts the associated pager on the
					// same page index, not wherever the drag left it.
					mAssociatedViewPager.setCurrentItem(position);
				}
				catch(Exception e)
				{
				}
	    	}
	    }

	  }

	  public AssociableViewPager(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	    super.setOnPageChangeListener(new InnerPageListener());
	  }

	  public AssociableViewPager(Context context)
	  {
	    this(context,null);
	  }
	  
		/**
		 * Only the field changes; the inner listener stays installed on the superclass and
		 * forwards to this one, and null stops the forwarding.
		 */
		@Override
		public void setOnPageChangeListener(OnPageChangeListener listener)
		{
			mListener = listener;
		}

	  public ViewPager getAssociatedViewPager()
	  {
	    return mAssociatedViewPager;
	  }

	  public void setAssociatedViewPager(ViewPager associatedImageViewPager)
	  {
	    mAssociatedViewPager = associatedImageViewPager;
	  }

}
