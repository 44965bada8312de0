/*
 * Shows a tall image in a vertical scroll view by decoding it in horizontal strips with
 * BitmapRegionDecoder, scaling each strip and stacking it as an ImageView in one inner vertical
 * LinearLayout. Each public setter reads the source size, computes a single scale rate from screen
 * density and width, and hands a decoder to processCutBitmap. The listener given through
 * setOnClickListener is attached to strips created afterwards, not to the scroll view.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LongImageView extends ScrollView {
	/**
	 * Upper bound, in output pixels, for the scaled width and for each scaled strip's height.
	 */
	public static final int BITMAP_MAX_SIZE = 2730;	//最大位图尺寸，否则将无法显示位图数据

	public static final String TAG = "LongImageView";
	private Context mContext;
	private LinearLayout.LayoutParams mDefaultLayoutParams;
	private LinearLayout mLayout;
	private View.OnClickListener mOnClickListener;
	
	class BitmapSizeInfo {
		int width;
		int height;
		public BitmapSizeInfo(){};
		
		public BitmapSizeInfo(int widthParam, int heightParam){
			width = widthParam;
			height = heightParam;
		}
	}

	public LongImageView(Context context) {
		this(context, null, 0);
	}

	public LongImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initUIs();
	}

	private void initUIs() 
	{
		if (this.getChildCount() != 0)
		{
			// ScrollView takes a single child, which is mLayout.
			throw new IllegalStateException(TAG + ": you must not add any child in layout xml files");
		}
		
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		mDefaultLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout);
	}
	
	/* public api area begin {  */
	public void setBitmap(Bitmap pbmp)
	{
		// The bitmap is re-encoded to JPEG in memory so the region decoder can read it.
		BitmapSizeInfo sizeInfo = new BitmapSizeInfo(pbmp.getWidth(), pbmp.getHeight());
		float adaptedScaleRate = adjustScaleRateToFitScreenAndAvoidExceed(sizeInfo); 
		processCutBitmap(getBitmapRegionDecoder(pbmp), sizeInfo, adaptedScaleRate);
	}
	
	public void setBitmapPath(String fileName)
	{
		BitmapSizeInfo sizeInfo = getBitmapSizeInfo(fileName);
		float adaptedScaleRate = adjustScaleRateToFitScreenAndAvoidExceed(sizeInfo); 
		processCutBitmap(getBitmapRegionDecoder(fileName), sizeInfo, adaptedScaleRate);
	}

	public void setBitmapResID(int resId){
		BitmapSizeInfo sizeInfo = getBitmapSizeInfo(resId);
		float adaptedScaleRate = adjustScaleRateToFitScreenAndAvoidExceed(sizeInfo); 
		processCutBitmap(getBitmapRegionDecoder(resId), sizeInfo, adaptedScaleRate);
	}
	/* } end public api area */
	
	private void processCutBitmap(BitmapRegionDecoder bitmapRegionDecoder, BitmapSizeInfo sizeInfo, Float scaleRate)
	{
		// Needs a decoder, a non-zero size and a positive scale. Otherwise nothing is added
		// and the failure is only logged.
		if(null != bitmapRegionDecoder &&  null != sizeInfo && 0 != sizeInfo.width && 0 != sizeInfo.height && scaleRate > 0)
		{
			// Source rows per strip, chosen so each scaled strip is at most BITMAP_MAX_SIZE tall.
			// With scale 5.4 that is 505 rows, so a 1200-row image splits into rows 0-505,
			// 505-1010 and 1010-1200.
			final int BITMAP_SLICE_HEIGHT = (int)(BITMAP_MAX_SIZE / scaleRate);
			int top = 0;
			int bottom = 0;
			Bitmap bitmapFriment = null;
			Bitmap scaledFriment = null;
			ImageView image = null;
			do
			{
				// The last strip is clipped to the image height.
				bottom = (top + BITMAP_SLICE_HEIGHT) >= sizeInfo.height ? sizeInfo.height : (top + BITMAP_SLICE_HEIGHT);
				Rect rect = new Rect(0, top, sizeInfo.width, bottom);            
				bitmapFriment = bitmapRegionDecoder.decodeRegion(rect, null);
				// Rounds the scaled size to the nearest pixel; the unscaled strip is recycled
				// unless createScaledBitmap returned the same object.
				scaledFriment = Bitmap.createScaledBitmap(bitmapFriment, (int) (bitmapFriment.getWidth() * scaleRate + 0.5f), (int) (bitmapFriment.getHeight() * scaleRate + 0.5f), true);
				if (scaledFriment != bitmapFriment)
					bitmapFriment.recycle();
				image = createImageView();
		        image.setImageBitmap(scaledFriment); 
		        addImageViewChild(image);
				top += BITMAP_SLICE_HEIGHT;
			}
			while(top < sizeInfo.height);
			// The loop runs at least once, and the decoder is released after every strip has been
			// added.
			bitmapRegionDecoder.recycle();
		}
		else
			Log.d(TAG,": decode bitmap by BitmapRegionDecoder failed because params error!");
	}
	
	private BitmapRegionDecoder getBitmapRegionDecoder(Bitmap pbmp){
		BitmapRegionDecoder decoder = null;
		try
		{
			decoder = BitmapRegionDecoder.newInstance(Bitmap2IS(pbmp), false);
		}
		catch(IOException ioex){
			ioex.printStackTrace();
		}
		return decoder;
	}
	
	/**
	 * Compresses at JPEG quality 100 into a byte array and wraps it in a stream for
	 * BitmapRegionDecoder.
	 */
	private  InputStream Bitmap2IS( Bitmap bm )
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
	    try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return new ByteArrayInputStream( baos.toByteArray());
	}
	
	private BitmapRegionDecoder getBitmapRegionDecoder(String fileName)
	{
		BitmapRegionDecoder decoder = null;
		try
		{
			decoder = BitmapRegionDecoder.newInstance(fileName, true);
		}
		catch(IOException ioex){
			ioex.printStackTrace();
		}
		return decoder;
	}
	
	private BitmapRegionDecoder getBitmapRegionDecoder(int resId)
	{
		BitmapRegionDecoder decoder = null;
		try
		{
			InputStream is = mContext.getResources().openRawResource(resId);
			try {
				decoder = BitmapRegionDecoder.newInstance(is, true);
			} finally {
				// The raw resource stream is closed whether or not the decoder is created.
				is.close();
			}
		}
		catch(IOException ioex){
			ioex.printStackTrace();
		}
		return decoder;
	}
	
	/**
	 * Starts from densityDpi/160 and caps or stretches the resulting width. At 480 dpi (rate 3), a
	 * 1080 px wide image would be 3240 px, so the rate drops to 2730*3/3240, about 2.53; a 200 px
	 * wide image on a 1080 px screen would be 600 px, so the rate grows to 5.4. A width of zero
	 * keeps the density rate.
	 */
	private float adjustScaleRateToFitScreenAndAvoidExceed(BitmapSizeInfo sizeInfo)
	{
		Resources resource = mContext.getResources();
		int screenWidth=getScreenWidth(resource);
		float scaleRate = getDefaultScaleRate(resource);
		int newWidth = (int) (sizeInfo.width * scaleRate);
		if(newWidth > BITMAP_MAX_SIZE)
		{
			scaleRate = BITMAP_MAX_SIZE * scaleRate / newWidth;
		}
		else if(newWidth > 0 && newWidth < screenWidth)
		{
			// stretch to the screen width
			scaleRate *= ((float) screenWidth / newWidth);
		}
		
		return scaleRate;
	}
	
	private BitmapSizeInfo getBitmapSizeInfo(int resID){
		BitmapSizeInfo sizeInfo = new  BitmapSizeInfo();
		BitmapFactory.Options optionsSizeParams = new BitmapFactory.Options();
		// Only the dimensions are read; no pixels are allocated.
		optionsSizeParams.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), resID, optionsSizeParams);
		sizeInfo.width = optionsSizeParams.outWidth;
		sizeInfo.height = optionsSizeParams.outHeight;
		return sizeInfo;
	}
	
	private BitmapSizeInfo getBitmapSizeInfo(String fileName){
		BitmapSizeInfo sizeInfo = new  BitmapSizeInfo();
		BitmapFactory.Options optionsSizeParams = new BitmapFactory.Options();
		optionsSizeParams.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, optionsSizeParams);
		sizeInfo.width = optionsSizeParams.outWidth;
		sizeInfo.height = optionsSizeParams.outHeight;
		return sizeInfo;
	}
	
	private ImageView createImageView()
	{
		ImageView grandsonImageView = new RecyclableImageView(mContext);
	    grandsonImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    grandsonImageView.setAdjustViewBounds(true); 
	    grandsonImageView.setOnClickListener(mOnClickListener);
	    return grandsonImageView;
	}
	
	/**
	 * Measuring with unspecified specs serves only the width logged below.
	 */
	private void addImageViewChild(ImageView imageView)
	{
		mLayout.addView(imageView, mDefaultLayoutParams);
		this.measure(0, 0);
    	int width = this.getMeasuredWidth();
    	Log.d("setBitmapResID", "width:" + width);
	}
	
	@Override
	public void  setOnClickListener(View.OnClickListener clickListener){
		mOnClickListener = clickListener;
	}
	
	/**
	 * Ratio of screen density to 160 dpi, for example 2.0 at 320 dpi.
	 */
	private float getDefaultScaleRate(Resources resource){
		int DEFAULT_FADE_DENSITY = 160;
        int targetDensity = resource.getDisplayMetrics().densityDpi;
        return (float)targetDensity / DEFAULT_FADE_DENSITY;
	}
	
	private int getScreenWidth(Resources resource){
	   return resource.getDisplayMetrics().widthPixels;
	}
}
