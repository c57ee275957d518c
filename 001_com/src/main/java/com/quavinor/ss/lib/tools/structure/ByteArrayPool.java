package com.quavinor.ss.lib.tools.structure;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Keeps returned byte buffers for reuse, so streaming code need not allocate a buffer per call.
 */
public class ByteArrayPool {

    /**
     * Once 32 buffers are pooled, further returned buffers are dropped.
     */
    static final int MAX_POOLED = 32;

    static final ByteArrayPool instance = new ByteArrayPool();

    final Deque<byte[]> bufs = new ArrayDeque<byte[]>();

    public static ByteArrayPool getInstance() {
        return instance;
    }

    /**
     * A pooled buffer of at least len bytes, or a new one when none fits.
     */
    public synchronized byte[] getBuf(int len) {
        // This takes the first fit, not the best fit, so a much larger buffer may come back. Its
        // old contents are not cleared.
        for (Iterator<byte[]> it = bufs.iterator(); it.hasNext(); ) {
            byte[] buf = it.next();
            if (buf.length >= len) {
                it.remove();
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf != null && bufs.size() < MAX_POOLED) {
            // Pushed to the front, so the most recently returned buffer is searched first. A
            // buffer must be returned only once and not used afterwards.
            bufs.push(buf);
        }
    }
}
