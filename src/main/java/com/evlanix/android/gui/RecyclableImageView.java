/*
 * An ImageView that, when detached from its window, can free the bitmap it shows. The flag
 * defaults to true and is read at detach time, so setting it at any point before detaching decides
 * what happens.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 从窗口移除时回收自己显示的位图的ImageView，用于只属于本View的大图。
 * 位图被其它地方共用时（如图片缓存）应setRecycleWhenDetachedFromWindow(false)。
 */
public class RecyclableImageView extends ImageView {

    private boolean recycleWhenDetachedFromWindow = true;

    public RecyclableImageView(Context context) {
        super(context);
    }

    public RecyclableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecycleWhenDetachedFromWindow(boolean recycle) {
        this.recycleWhenDetachedFromWindow = recycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recycleWhenDetachedFromWindow) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The drawable is dropped before recycling so the view never draws a recycled
                // bitmap, and the isRecycled check avoids recycling one twice.
                setImageDrawable(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
