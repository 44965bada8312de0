/*
 * Shows an image from a local path rather than a network URL. setImageUrl starts an inner task
 * that extends the parent view's task and replaces only its background step with a SafeBitmap read
 * limited by setMaxSize(350 * 1024).
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class FileTouchImageView extends UrlTouchImageView {

    public FileTouchImageView(Context c) {
        this(c, null);
    }

    public FileTouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setImageUrl(String url)
    {
        ImageLoadTask task = new ImageLoadTask();
        task.execute(url);
    }

    public class ImageLoadTask extends  UrlTouchImageView.ImageLoadTask { 

        @Override
        protected Bitmap doInBackground(String... uri) {
            String imagePath = uri[0];
            Bitmap bm = null;
            try {
                // Progress jumps from 20 before the read to 100 after it. On any exception the
                // stack trace is printed and null is returned.
                publishProgress(20);
                SafeBitmap.Options options = new  SafeBitmap.Options();
                options.setMaxSize(350 * 1024);
                bm = SafeBitmap.openBitmap(FileTouchImageView.this.mContext, imagePath, options);
                publishProgress(100);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }
    }
}
