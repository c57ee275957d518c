/*
 * Buffers writes in an array borrowed from ByteArrayPool when the stream is built, and gives the
 * array back on close. Bytes reach the wrapped stream when the buffer fills, on flush, or on
 * close, because FilterOutputStream.close flushes first.
 */
package com.quavinor.ss.lib.tools.structure;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered output stream whose buffer comes from ByteArrayPool and goes back to it on close.
 */
public class PoolingOutputStream extends FilterOutputStream {

    static final int BUF_SIZE = 8192;

    /**
     * The pool may hand out a larger array, so the code below uses buf.length rather than
     * BUF_SIZE.
     */
    byte[] buf = ByteArrayPool.getInstance().getBuf(BUF_SIZE);
    int count;

    public PoolingOutputStream(OutputStream out) {
        super(out);
    }

    void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            count = 0;
        }
    }

    @Override
    public void write(int b) throws IOException {
        if (count >= buf.length) {
            flushBuffer();
        }
        buf[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A write at least as large as the buffer bypasses it, after pending bytes are flushed so
        // that byte order is kept.
        if (len >= buf.length) {
            flushBuffer();
            out.write(b, off, len);
            return;
        }
        // With an 8192-byte buffer holding 8000 bytes, a 500-byte write flushes those 8000 bytes
        // first and then copies the 500.
        if (len > buf.length - count) {
            flushBuffer();
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing, so the buffer goes back to the pool only once.
        if (buf == null) {
            return;
        }
        try {
            super.close();
        } finally {
            ByteArrayPool.getInstance().returnBuf(buf);
            buf = null;
        }
    }
}
