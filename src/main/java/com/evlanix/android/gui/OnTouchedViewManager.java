/*
 * Holds one shared View reference through the static sTheOne instance, for callers to record and
 * read the currently touched view; it starts as null.
 */
package com.evlanix.android.gui;

import android.view.View;

 public class OnTouchedViewManager {
     public static OnTouchedViewManager sTheOne=new OnTouchedViewManager();
     View             mCurrentOnTouchView    =null;
    
     protected OnTouchedViewManager()
     {
    
     }
    
     public View getCurrentOnTouchView() {
         return mCurrentOnTouchView;
     }
    
     public void setCurrentOnTouchView(View currentOnTouchView) {
         this.mCurrentOnTouchView=currentOnTouchView;
     }
 }
