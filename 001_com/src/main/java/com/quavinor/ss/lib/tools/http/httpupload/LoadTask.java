/*
 * Base of an upload job. The constructor checks that each named file exists and is readable, keeps
 * the files by form field name, and sums their sizes into totalLength. It then takes a
 * process-wide sequence number as the task id. Subclasses add the size of their own framing
 * through calculateTotal and perform the transfer.
 */
package com.quavinor.ss.lib.tools.http.httpupload;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.http.HttpRequest.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class LoadTask {

    /**
     * Created lazily with double-checked locking; volatile makes the finished counter visible to
     * other threads, and ids start at 1.
     */
    protected static volatile AtomicLong seqer;

    public LoadTask(String url, Map<String, String> param, Map<String, String> files) throws IOException {
        if (seqer == null) {
            synchronized (LoadTask.class) {
                if (seqer == null) {
                    seqer = new AtomicLong(0);
                }
            }
        }
        this.urlStr = url;
        int len = param.size();
        this.dist = CollectionBuilder.newHashMap();
        for (Map.Entry<String, String> entry : files.entrySet()) {
            String fileName = entry.getValue();
            File file;
            // An entry without a path is skipped, so it adds no size and no part.
            if (fileName == null) {
                continue;
            }
            file = new File(fileName);
            // Throws before an id is taken, so a rejected task uses no sequence number.
            if ((!file.exists()) || (!file.canRead())) {
                throw new IOException("file is not exist or unable to read ");
            }
            this.dist.put(entry.getKey(), file);
            this.totalLength += file.length();
        }
        this.param = param;
        this.files = files;
        this.seq = seqer.incrementAndGet();
    }

    /**
     * Reads the URL, the value map and the file map from the request, whose getUrl returns the URL
     * as given.
     */
    public LoadTask(UploadRequest request) throws IOException {
        this(request.getUrl(), request.getValueEntry(), request.getFileEntry());
    }

    protected final long seq;
    protected final String urlStr;
    protected Map<String, String> param;
    protected Map<String, String> files;
    protected final Map<String, File> dist;
    /**
     * Starts as the sum of the file sizes; calculateTotal then adds the part headers.
     */
    protected long totalLength;

    protected abstract long calculateTotal();

    public enum ParamEntryType {
        file,
        input
    }

    public static class ParamEntry {

        ParamEntryType type;
        String value;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public Map<String, File> getDist() {
        return dist;
    }

    public long getId() {
        return seq;
    }
}
