/*
 * Gathers the small writes of a download into one array before they reach the file. write, seek
 * and close share the pending count, and seek and close push the pending bytes out first, so that
 * they land at the position where they were written.
 */
package com.evlanix.memo.videodownloads.base.services;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 带写缓冲的 RandomAccessFile: write 先进缓冲, 缓冲满、seek 或 close 时写入文件
 */
class BufferedRandomAccessFile extends RandomAccessFile {

    private final byte[] buffer;
    private int count;

    BufferedRandomAccessFile(String name, String mode, int bufferSize) throws IOException {
        super(name, mode);
        buffer = new byte[bufferSize];
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len >= buffer.length) {
            // 大块直接写
            flushBuffer();
            super.write(b, off, len);
            return;
        }
        // Example with bufferSize 8192 and count 8000: a 500-byte write does not fit, so the 8000
        // bytes are written first and the new bytes then start at index 0.
        if (len > buffer.length - count) {
            flushBuffer();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public void seek(long pos) throws IOException {
        flushBuffer();
        super.seek(pos);
    }

    @Override
    public void close() throws IOException {
        try {
            flushBuffer();
        } finally {
            super.close();
        }
    }

    private void flushBuffer() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            count = 0;
        }
    }
}
