/*
 * Shows a subclass-built view as a long-duration Toast stretched along the bottom of the screen.
 * Each show calls onCreateView again and forces the view to full width and content height, and
 * hide cancels the most recent toast.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

public abstract class FloatView {
	protected Context mContext = null;
	protected Toast mToast = null;

	public FloatView(Context context){
		mContext = context;
	}

	protected abstract View onCreateView();

	public void hide(){
		if(mToast != null){
			mToast.cancel();
			mToast = null;
		}
	}

	public void show(){
		View v = onCreateView();
		LayoutParams lps = v.getLayoutParams();
		if(lps == null){
			lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}else{
			lps.height = LayoutParams.WRAP_CONTENT;
			lps.width = LayoutParams.MATCH_PARENT;
		}

		v.setLayoutParams(lps);
		mToast = new Toast(mContext);
		mToast.setView(v);
		mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}
}
