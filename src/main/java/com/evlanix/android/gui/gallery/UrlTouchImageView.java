/*
 * Shows a progress bar until a remote image arrives, then hides the bar and shows the image in a
 * zoomable view. setImageUrl starts a background task that opens the URL and decodes the bitmap
 * through a progress-counting stream, and the task reports percentages to the bar on the UI
 * thread. A non-null result goes to setBitmap and then to the optional listener.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * 从网络地址加载图片并可缩放查看的View：加载中显示进度条，完成后显示在{@link TouchImageView}里。
 */
public class UrlTouchImageView extends FrameLayout {

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);
    }

    protected Context mContext;
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected OnImageLoadedListener mOnImageLoadedListener;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;

        mImageView = new TouchImageView(context);
        // Hidden until a bitmap is set, so only the progress bar shows while loading.
        mImageView.setVisibility(GONE);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // 30 dp side margins for the bar, for example 90 px at density 3.
        int margin = (int) (30 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(mProgressBar, lp);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        mOnImageLoadedListener = listener;
    }

    public void setImageUrl(String url) {
        // Each call starts a separate task.
        new ImageLoadTask().execute(url);
    }

    /**
     * 直接显示已有的位图，不再加载
     */
    public void setBitmap(Bitmap bitmap) {
        mProgressBar.setVisibility(GONE);
        mImageView.setImageBitmap(bitmap);
        mImageView.setVisibility(VISIBLE);
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... uri) {
            Bitmap bm = null;
            try {
                // Only the first URL argument is used.
                URLConnection conn = new java.net.URL(uri[0]).openConnection();
                // The connection goes to attachCurrentSessionID before connect, while request
                // settings can still be changed.
                com.evlanix.net.Utility.attachCurrentSessionID(conn);
                conn.connect();
                int total = conn.getContentLength();
                InputStream is = conn.getInputStream();
                try {
                    InputStreamWrapper bis = new InputStreamWrapper(is, ImageLoaderTask.DEFAULT_BUFFER_SIZE,
                            total < ImageLoaderTask.DEFAULT_BUFFER_SIZE ? ImageLoaderTask.DEFAULT_MAX_FILE_SIZE : total);
                    bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                        @Override
                        public void onProgress(float progressValue, long loadedFileSize, long totalFileSize) {
                            // Converts the fraction to a whole percent for the 0..100 bar; a
                            // fraction over 1 gives more than 100.
                            publishProgress((int) (progressValue * 100));
                        }
                    });
                    // Decoding pulls the bytes through the wrapper, so progress is published as
                    // they are read.
                    bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // Any failure, whether network or decode, leaves bm null, and null is returned.
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // 失败时进度条保留，图片不显示
            if (bitmap != null) {
                setBitmap(bitmap);
                if (mOnImageLoadedListener != null) {
                    mOnImageLoadedListener.onImageLoaded(bitmap);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, where publishProgress delivers its values.
            mProgressBar.setProgress(values[0]);
        }
    }
}
