/*
 * Banner image that loads its picture from the banner info's image address. On a click it opens an
 * in-app web page, an external viewer or a video, depending on the banner type. setInfor must have
 * been called before a click, since onClick reads the stored info. An info marked out of date is
 * reloaded without Picasso's memory cache, and its flag is then cleared so later loads use the
 * cache again.
 */
package com.evlanix.memo.view.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.evlanix.android.gui.FitSizeRoundImageView;
import com.evlanix.android.gui.Utility;
import com.evlanix.android.net.HttpClient;
import com.evlanix.android.utils.DebouncingOnClickListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.modal.beans.BannerInfor;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.squareup.picasso.RequestCreator;

public class BannerChildView extends FitSizeRoundImageView {

	private BannerInfor mInfor;

    /**
     * Defaults passed to the parent in the constructor: a corner radius of 0 dip and a 1242 by 595
     * width and height factor.
     */
    private final int defaultCornerRadius = 0;
    private final int defaultWidthFactor = 1242;
    private final int defaultHeightFactor = 595;

	public BannerChildView(final Context context) {
		this(context , null);
	}

    public BannerChildView(final Context context, AttributeSet attrs){
		super(context, attrs);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
        setCornerRadius(Utility.dip2Px(defaultCornerRadius, getContext()));
        setFactor(defaultWidthFactor ,defaultHeightFactor);
        setRecycleWhenDetachedFromWindow(false);
		setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				BannerChildView.this.onClick(view);
			}
		});

        setBorderColor(R.color.transparent);
	}

    /**
     * A null info is ignored, and the previously loaded banner stays shown.
     */
    public void setInfor(final BannerInfor infor){
    	if( infor != null ){
    		mInfor = infor;
    		// The out-of-date flag is read before it is cleared, so this one load skips the memory
    		// cache, and a later setInfor with the same object uses the cache.
    		setBitmap( mInfor.isOutOfDate() );
    		if( mInfor.isOutOfDate()){
    			mInfor.setOutOfDate(false);
    		}
    	}
    }

    /**
     * Returns an empty string when no info is set; otherwise it passes the info's image address
     * through HttpClient.createUrl.
     */
    private String getImageUriString(){
    	return mInfor == null ? "" :
    		HttpClient.createUrl(mInfor.getImageUriString());
    }

    /**
     * Banner types other than URL, VIDEO and PROMOTION do nothing on click.
     */
    public void onClick(View v){
    	if( mInfor.getType() == BannerInfor.BannerType.URL ){
    		doOpenUrl(mInfor.getTitle() , mInfor.getUriString());
    	}else if( mInfor.getType() == BannerInfor.BannerType.VIDEO ){
    		doOpenVideo(mInfor.getUriString());
    	}else if( mInfor.getType() == BannerInfor.BannerType.PROMOTION ){
    		doOpenPromotionPage();
    	}
    }

    private void doOpenPromotionPage() {
	}

	private void doOpenUrl(final String title , final String url) {
    	// A null, empty or whitespace-only url shows a toast and stops here.
    	if( TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())){
    		T.showLong("无法打开指定页面!");
    		return ;
    	}
    	// URLUtil.isNetworkUrl accepts http and https addresses, which open in the in-app web
    	// page. Anything else is handed to the system as an ACTION_VIEW intent.
    	if( URLUtil.isNetworkUrl(url)){
    		CommonWebViewPageV3.showWebPage(title, url);
    	}else{
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            final Uri content_url = Uri.parse(com.evlanix.net.HttpClient.createUrl(url));//填写一个有效的URL，不然打开的界面是不正确的。
            intent.setData(content_url);
            try{
                getContext().startActivity(intent);
            }catch(ActivityNotFoundException e){
                T.showLong("无法打开指定页面!");
            }
    	}
    }

    private void doOpenVideo(final String videoUrl) {
    	// Any exception thrown while starting the player is printed and swallowed, so a bad video
    	// address does not end the click handler with an exception.
    	try{
    		VideoPlayerUtils.playSingleVideo(getContext(), videoUrl, mInfor.getTitle());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    private void setBitmap(boolean noCacheUsed){
        // Loads into this view as ARGB_8888, fitted and center-cropped. When noCacheUsed is true,
        // skipMemoryCache makes Picasso skip its memory cache for this request.
        RequestCreator creator = PicassoHelp.load(getImageUriString())
                .config(Bitmap.Config.ARGB_8888).centerCrop().fit();

        if( noCacheUsed == true)
            creator.skipMemoryCache();

        creator.into(this);
    }
}
