/*
 * Decodes local images under a pixel-memory cap and shrinks bitmaps to fit byte caps. openBitmap
 * first reads only the image size, picks a power-of-two sample size from it, then opens the source
 * again for the real decode. The other two methods work on a bitmap already in memory: one
 * rescales it, and the other encodes it as JPEG at falling quality and size.
 */
package com.evlanix.android.gui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 控制内存/数据大小的位图工具：按像素内存上限采样解码，按字节上限缩小或压缩。
 */
public class SafeBitmap {

    /**
     * Memory estimate per pixel used when choosing the sample size, as for a four-byte-per-pixel
     * bitmap.
     */
    private static final int BYTES_PER_PIXEL = 4;

    public static class Options {
        /**
         * 解码后位图的内存上限（字节），0为不限
         */
        private int maxSize = 0;

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMaxSize() {
            return maxSize;
        }
    }

    public static int getBitmapBytes(Bitmap bitmap) {
        // Bytes per row times rows, so any row padding is included.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 解码本地图片：path可以是文件路径，也可以是file:// 或 content:// 的Uri字符串。
     * 按options的内存上限以2的幂采样。失败返回null。
     */
    public static Bitmap openBitmap(Context context, String path, Options options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The source is opened twice because the size-only pass consumes the stream.
        InputStream is = openStream(context, path);
        try {
            BitmapFactory.decodeStream(is, null, bounds);
        } finally {
            is.close();
        }
        // Zero or negative sizes mean the data could not be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        int maxSize = options == null ? 0 : options.getMaxSize();
        if (maxSize > 0) {
            // Each doubling halves both sides and quarters the estimate; the long cast keeps large
            // images from overflowing int. Example: 4000x3000 with a 12,000,000-byte cap gives
            // 48,000,000 at size 1 and 12,000,000 at size 2, which fits, so sampleSize is 2.
            while ((long) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) * BYTES_PER_PIXEL > maxSize) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        is = openStream(context, path);
        try {
            return BitmapFactory.decodeStream(is, null, decode);
        } finally {
            is.close();
        }
    }

    private static InputStream openStream(Context context, String path) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            // A string with no scheme is opened as a plain file path; any scheme other than file,
            // such as content, goes through the ContentResolver.
            return new FileInputStream(path);
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * 把位图按比例缩小，使其内存大小不超过maxBytes；已不超过时原样返回。
     */
    public static Bitmap getSampledBitmapWithLimitSize(Bitmap bitmap, int maxBytes) {
        if (bitmap == null || maxBytes <= 0) {
            return null;
        }
        int bytes = getBitmapBytes(bitmap);
        if (bytes <= maxBytes) {
            return bitmap;
        }
        // Memory grows with area, so each side is scaled by the square root of the byte ratio;
        // 4,000,000 bytes to a 1,000,000 cap gives 0.5.
        double scale = Math.sqrt((double) maxBytes / bytes);
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Truncation and row padding can leave the result over the cap, and then null is returned.
        return getBitmapBytes(scaled) <= maxBytes ? scaled : null;
    }

    /**
     * 把位图压缩成JPEG数据，大小不超过maxBytes：先逐步降低质量，仍超出则逐步缩小尺寸。
     * 做不到时返回null。
     */
    public static byte[] getBitmaDataAsByteArrayWithLimitSize(Bitmap bitmap, int maxBytes) {
        if (bitmap == null || maxBytes <= 0) {
            return null;
        }
        Bitmap current = bitmap;
        while (true) {
            // Qualities tried are 90, 70, 50, 30 and 10.
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    return out.toByteArray();
                }
            }
            // When all five fail, both sides are halved and the qualities are tried again, until a
            // side would reach zero.
            int width = current.getWidth() / 2;
            int height = current.getHeight() / 2;
            if (width < 1 || height < 1) {
                return null;
            }
            current = Bitmap.createScaledBitmap(current, width, height, true);
        }
    }
}
