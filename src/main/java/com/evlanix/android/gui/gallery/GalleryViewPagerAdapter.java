/*
 * Pager adapter that creates one zoomable image view per Uri, choosing a network or local-file
 * view by scheme, and caches decoded bitmaps so revisited pages skip loading. The cache is static,
 * so every adapter instance, including those rebuilt by GalleryViewPagerAdapterBinder, shares it
 * until clearCache empties it.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class GalleryViewPagerAdapter extends BasePagerAdapter {
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    /**
     * sizeOf makes the 30*1024*1024 limit count the values returned by SafeBitmap.getBitmapBytes
     * rather than entries; once past the limit, the least recently used bitmaps are evicted.
     */
    static LruCache<String,Bitmap> cache = new LruCache<String,Bitmap>(30*1024*1024){
        @Override
        protected int sizeOf(String key,Bitmap value) {
            return SafeBitmap.getBitmapBytes(value);
        }
    };

    Bitmap getBitmapFromCache(String key){
        synchronized (cache){
            return cache.get(key);
        }
    }

    /**
     * Only the first bitmap stored under a key is kept; the nested get re-enters the same monitor,
     * which Java permits.
     */
    void addBitmapIntoCache(String key, Bitmap bitmap){
        synchronized (cache) {
            if (getBitmapFromCache(key) == null){
                cache.put(key,bitmap);
            }
        }
    }

    void clearCache() {
        synchronized (cache) {
            Log.d("SwGalleryAdapter","clearCache");
            cache.evictAll();
        }
    }

    public GalleryViewPagerAdapter(Context appContext, List<Uri> resources) {
        super(appContext,resources);
    }

    /**
     * 将当前主显示项的图片View记录到GalleryViewPager中
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The container must be a GalleryViewPager. The cast to UrlTouchImageView also fits
        // FileTouchImageView, which is its subclass.
        if (object != null){
            ((GalleryViewPager)container).mCurrentView = ((UrlTouchImageView)object).getImageView();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        UrlTouchImageView imageView;
        final Uri uri = mResources.get(position);
        Bitmap bitmap = getBitmapFromCache(uri.toString());
        if (bitmap == null) {
            String schema = uri.getScheme();
            // Only exact lower-case http and https schemes pick the network view; any other or
            // missing scheme is treated as a local path.
            if (!TextUtils.isEmpty(schema) &&
                    (schema.equals(SCHEME_HTTP) ||
                            schema.equals(SCHEME_HTTPS))) {
                imageView = new UrlTouchImageView(mContext);
            } else {
                imageView = new FileTouchImageView(mContext);
            }
            imageView.setImageUrl(uri.toString());
            imageView.setOnImageLoadedListener(new UrlTouchImageView.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    // The loaded bitmap is cached under the Uri string, the same key the lookup
                    // above uses.
                    addBitmapIntoCache(uri.toString(), bitmap);
                }
            });
        } else {
            // A cached bitmap is set directly, so no load task starts; the file view class serves
            // bitmaps from both sources here.
            imageView = new FileTouchImageView(mContext);
            imageView.setBitmap(bitmap);
        }
        // 将图片View加入ViewPager并返回
        imageView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
        // The returned view is the page object that setPrimaryItem later receives.
        collection.addView(imageView, 0);

        return imageView;
    }
}
