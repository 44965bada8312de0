/*
 * Downloads one image URL on a background thread, decodes it, and puts it into an optional
 * ImageView, reporting progress and the outcome through optional listeners. A caller gets an
 * instance from Build, chains config, into, placeHolder and the listener setters, then calls
 * execute with the URL. onPreExecute reports progress 0 and shows the placeholder. doInBackground
 * streams the response through a progress-reporting wrapper into BitmapFactory. onPostExecute then
 * either shows the bitmap and reports success or, when the result is null, reports failure.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 把{@link AsyncTask}与{@link ImageView}组合在一起，完成异步下载设置显示的过程 
 *
 */
/**
 * 从网络下载图片，解析成图片后设置进ImageView显示，为此类AysncTask的简化
 */
public class ImageLoaderTask extends AsyncTask<String,Integer,Bitmap> {
    /**
     * Buffer size for the progress wrapper, and also the content length below which the reported
     * length is replaced.
     */
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Total size handed to the wrapper when the response length is unknown or under one buffer.
     */
    public static final int DEFAULT_MAX_FILE_SIZE = 1200*1024;//1.2M

    private Context mContext;

    private ImageView targetImageView;

    private Bitmap.Config config;

    private Drawable placeHolderDrawable;

    /**
     * -1 marks that no resource is set; setPlaceHolder uses the id only when it is positive.
     */
    private int placeHolderResID = -1;

    OnImageLoaderTaskProgressUpdatedListner mOnImageLoaderTaskProgressUpdatedListner;
    OnImageLoaderTaskLoadedListner mOnImageLoaderTaskLoadedListner;

    public static interface OnImageLoaderTaskProgressUpdatedListner{
        public void onImageLoaderProgressUpdated(float progressValue);
    }

    public static interface OnImageLoaderTaskLoadedListner{
        public void onImageLoaded(Bitmap bm);
        public void onImageLoadFailed();
    }

    /**
     * Private, so instances come only from Build; each AsyncTask instance can be executed just
     * once.
     */
    private ImageLoaderTask(Context context) {
        mContext = context;
    }

    public static ImageLoaderTask Build(Context context) {
        return new ImageLoaderTask(context);
    }

    /**
     * Indicate to make the request load Bitmap instance in the given (Bitmap.Config)
     */
    public ImageLoaderTask config(final Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public ImageLoaderTask into(final ImageView imageView) {
        this.targetImageView = imageView;
        return this;
    }

    public ImageLoaderTask placeHolder(final Drawable drawable) {
        this.placeHolderDrawable = drawable;
        return this;
    }

    public ImageLoaderTask placeHolder(final int resID) {
        this.placeHolderResID = resID;
        return this;
    }

    public ImageLoaderTask setOnImageLoaderTaskLoadedListner(OnImageLoaderTaskLoadedListner listner) {
        this.mOnImageLoaderTaskLoadedListner = listner;
        return this;
    }

    public ImageLoaderTask setOnImageLoaderTaskProgressUpdatedListner(OnImageLoaderTaskProgressUpdatedListner listner) {
        this.mOnImageLoaderTaskProgressUpdatedListner = listner;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the download starts, so the 0 progress and the placeholder
        // appear before any data arrives.
        super.onPreExecute();
        notifyProgress(0);
        setPlaceHolder();
    }

    private ImageView getTargetImageView() {
        return this.targetImageView;
    }

    private void setPlaceHolder() {
        if(getTargetImageView() == null)
            return;
        // A drawable set with placeHolder(Drawable) wins over a resource id; with neither set,
        // null is passed and the view is cleared.
        if(placeHolderDrawable != null) {
            // 直接使用已设置的占位图
        } else if(placeHolderResID > 0) {
            Bitmap decodedBitmap = BitmapFactory.decodeResource(mContext.getResources(), placeHolderResID);
            placeHolderDrawable = new BitmapDrawable(mContext.getResources(),decodedBitmap);
        }

        getTargetImageView().setImageDrawable(placeHolderDrawable);
    }

    @Override
    protected Bitmap doInBackground(String... uri) {
        // Only the first URL passed to execute is used. Any exception, including a network or
        // decode failure, is printed and becomes a null result, which onPostExecute reports as a
        // failure.
        String imageUrl = uri[0];
        Bitmap bm = null;
        try {
            bm = fetchBitmapFromWeb(imageUrl);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return bm;
    }

    private Bitmap fetchBitmapFromWeb(final String url) throws MalformedURLException, IOException {
        URLConnection conn = openConnection(url);
        InputStream is = conn.getInputStream();
        try {
            // getContentLength returns -1 when the length is unknown; any value under 8192 is
            // replaced by DEFAULT_MAX_FILE_SIZE as the wrapper's total, so -1 becomes 1228800.
            int totalLen = conn.getContentLength();

            InputStreamWrapper bis = new InputStreamWrapper(is, DEFAULT_BUFFER_SIZE,
                    totalLen < DEFAULT_BUFFER_SIZE ?
                            DEFAULT_MAX_FILE_SIZE : totalLen
            );
            try {
                bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progressValue, long loadedFileSize,
                                           long totalFileSize) {
                        // The wrapper's value is multiplied by 100 and truncated, so 0.456 becomes
                        // 45; publishProgress passes it to onProgressUpdate on the UI thread.
                        publishProgress((int) (progressValue * 100));
                    }
                });
                return BitmapFactory.decodeStream(bis, null, makeBitmapFactoryOptions());
            } finally {
                // The wrapper closes first, then the raw stream in the outer finally, so both
                // streams close even when decoding throws.
                bis.close();
            }
        } finally {
            is.close();
        }
    }

    private URLConnection openConnection(String url) throws IOException, MalformedURLException {
        URLConnection conn = new URL(url).openConnection();
		com.evlanix.net.Utility.attachCurrentSessionID(conn);
        conn.connect();

        return conn;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread. The bitmap is set on the target view before the success listener
        // runs, so the listener sees it already shown.
        if (bitmap == null)
            notifyLoadResult(null,false);
        else {
            setTargetImageView(bitmap);
            notifyLoadResult(bitmap,true);
        }
    }

    /**
     * Returns null when no config was chosen; BitmapFactory.decodeStream accepts null options and
     * then uses its defaults.
     */
    private BitmapFactory.Options makeBitmapFactoryOptions() {
        BitmapFactory.Options options = null;
        if (config != null) {
            options = new  BitmapFactory.Options();
            options.inPreferredConfig = config;
        }
        return options;
    }
    private void setTargetImageView(Bitmap bitmap) {
        if(getTargetImageView() == null) 
            return;
        getTargetImageView().setImageBitmap(bitmap);

    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Forwards the percent sent by publishProgress, so the listener receives 0 from
        // onPreExecute and whole percents afterwards.
        notifyProgress(values[0]);
    }

    private void notifyProgress(float progressValue) {
        if (mOnImageLoaderTaskProgressUpdatedListner != null)
            mOnImageLoaderTaskProgressUpdatedListner.onImageLoaderProgressUpdated(progressValue);
    }

    /**
     * Does nothing without a listener; on success it passes the bitmap, and on failure it passes
     * nothing.
     */
    private void notifyLoadResult(Bitmap bm, boolean isLoadSuccess) {
        if (mOnImageLoaderTaskLoadedListner !=null) {
            if (isLoadSuccess)
                mOnImageLoaderTaskLoadedListner.onImageLoaded(bm);
            else
                mOnImageLoaderTaskLoadedListner.onImageLoadFailed();
        }
    }
}
