/*
 * Wraps a stream in a buffer and counts the bytes that leave the buffer through read and skip.
 * Each nonzero amount is reported to an optional listener as a fraction of a fixed expected total,
 * and reset moves the count back by the bytes re-exposed since mark.
 */
package com.evlanix.android.gui.gallery;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带缓冲的输入流，每读到数据就按已读字节数/总字节数报告进度。
 */
public class InputStreamWrapper extends BufferedInputStream {

    public interface InputStreamProgressListener {
        /**
         * @param progressValue 0~1（总长度估计偏小时可能超过1）
         */
        void onProgress(float progressValue, long loadedFileSize, long totalFileSize);
    }

    private final long mTotalFileSize;
    private long mLoadedFileSize = 0;
    private InputStreamProgressListener mProgressListener;

    /**
     * The total is fixed here; zero or negative means bytes are counted but progress is never
     * reported.
     */
    public InputStreamWrapper(InputStream in, int bufferSize, int totalFileSize) {
        super(in, bufferSize);
        mTotalFileSize = totalFileSize;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        mProgressListener = listener;
    }

    private void onBytesRead(long count) {
        // Covers end of stream, where the block read returns -1, and a skip of zero.
        if (count <= 0) {
            return;
        }
        mLoadedFileSize += count;
        if (mProgressListener != null && mTotalFileSize > 0) {
            // Example: 3000 of 12000 bytes read reports 0.25.
            mProgressListener.onProgress((float) mLoadedFileSize / mTotalFileSize, mLoadedFileSize, mTotalFileSize);
        }
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            onBytesRead(1);
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        onBytesRead(count);
        return count;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long count = super.skip(n);
        onBytesRead(count);
        return count;
    }

    @Override
    public synchronized void reset() throws IOException {
        // 回到mark处，已读字节数相应回退
        long before = pos;
        super.reset();
        // pos is the buffer index of the next byte and reset moves it back to the mark, so the gap
        // is the number of bytes that will be read again.
        mLoadedFileSize -= before - pos;
    }
}
