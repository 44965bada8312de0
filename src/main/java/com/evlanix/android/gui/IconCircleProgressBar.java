/*
 * Draws a bitmap icon beneath a circular progress bar. In Center mode the icon is scaled to half
 * the view size and centered on mCenter; in FILL mode it is scaled to the full view and clipped to
 * the circle of mRadius through an offscreen layer and a DST_IN mask. The icon comes from the
 * cpb_icon attribute or the setters, and the inherited drawing runs last so the progress stays on
 * top of the icon.
 */
package com.evlanix.android.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.evlanix.android.R;

public class IconCircleProgressBar extends CircleProgressBar {
	public enum IconScaleType{
		FILL,			//缩放图标尺寸至progressbar大小
		Center  		//默认值，图标居中显示，大小为progressbar大小的1/2
	}
	/**
	 * Icon share of the view size in Center mode, applied by calculateMatrix.
	 */
	static final float DEF_SCALE_RATE = 0.5f;			
	
    private Bitmap mBitmap;
    IconScaleType mIconType = IconScaleType.FILL;

	private Bitmap mMask; 
    final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   
	final  PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    Canvas mCanvas;
	
    public IconCircleProgressBar(Context context) {
        this(context, null);
    }

    public IconCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        try 
        {
            int iconResId = a.getResourceId(R.styleable.CircleProgressBar_cpb_icon, 0);
            if (iconResId > 0) 
            {
            	setBitmapResID(iconResId);
            }
            
            int scaleType = a.getInt(R.styleable.CircleProgressBar_cpb_iconScaleType, 0);
            // An attribute value of 0, or no attribute at all, selects Center; any other value
            // selects FILL.
            mIconType = scaleType == 0 ? IconScaleType.Center : IconScaleType.FILL;
        } 
        finally 
        {
            a.recycle();
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
    	if(mBitmap != null)
    	{
    		if(mIconType == IconScaleType.Center)
    		{
    			canvas.drawBitmap(mBitmap, calculateMatrix(), null);
    		}
    		else
    		{
    			// The mask holds an opaque circle at the progress circle's center and radius,
    			// drawn with the paint before its xfermode is set.
    			mMask = Bitmap.createBitmap(getWidth(), getHeight(), mBitmap.getConfig());
    		    mCanvas = new Canvas(mMask);   
    		    mCanvas.drawCircle(mCenter.x, mCenter.y, mRadius, mBitmapPaint);
    		    
    		    // Drawing into a separate layer keeps the DST_IN step from erasing what the canvas
    		    // already holds outside the icon.
    		    int iLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
    		            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
    		            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

    			canvas.drawBitmap(mBitmap, calculateMatrix(), mBitmapPaint);
    			// With DST_IN, the mask keeps icon pixels only where the circle is opaque; the
    			// xfermode is then reset so the shared paint draws normally next time.
    			mBitmapPaint.setXfermode(mPorterDuffXfermode);  
    		    canvas.drawBitmap(mMask, new Matrix(), mBitmapPaint);
    		    mBitmapPaint.setXfermode(null);
    		    
    		    canvas.restoreToCount(iLayer);  
    		}
    	}
        super.onDraw(canvas);
    }

    /**
     * Scales each axis separately, so the icon is stretched to the view's aspect ratio. Example: a
     * 200x200 view, a 100x50 icon and Center mode give scale 1 by 2 and, with mCenter at
     * (100,100), a shift to (50,50).
     */
    private Matrix calculateMatrix() {
        final int vwidth = getWidth();
        final int vheight = getHeight();
        final int dwidth = mBitmap.getWidth();
        final int dheight = mBitmap.getHeight();
        
        float scaleRate = 1f;
        if(mIconType == IconScaleType.Center)
        {
        	scaleRate = DEF_SCALE_RATE;
        }

        float scaleX = (vwidth * scaleRate) / dwidth;
        float scaleY = (vheight * scaleRate) / dheight;
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(mCenter.x - (vwidth * scaleRate) / 2, mCenter.y - (vheight * scaleRate) / 2);    
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmapResID(int drawableResId) {
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
    	if(bitmap != null)
    	{
    		setBitmap(bitmap);
    	}
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) 
        {
            mBitmap = bitmap;			
        	mMask= Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());       	

            invalidate();
        }
    }
    
    public void setmIconType(IconScaleType mIconType) {
		this.mIconType = mIconType;
		invalidate();
	}
}
