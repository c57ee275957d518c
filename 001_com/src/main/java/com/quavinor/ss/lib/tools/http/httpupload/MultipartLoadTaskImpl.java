/*
 * Uploads one UploadRequest as a multipart/form-data POST over HttpURLConnection and writes the
 * outcome back into that request. run first calls calculateTotal, which renders each form value
 * and each file header into a part string and adds their byte counts to the file sizes from
 * LoadTask, giving the declared content length. It then writes the value parts, then for each file
 * its header, its bytes and a CRLF, and finally the closing boundary. After that it reads the
 * answer, undoing gzip or deflate. Every outcome goes through onCallBack, which stores the answer
 * bytes or the error text on the request.
 */
package com.quavinor.ss.lib.tools.http.httpupload;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.http.HttpRequest.UploadRequest;
import com.quavinor.ss.lib.tools.structure.ByteArrayPool;
import com.quavinor.ss.lib.tools.structure.PoolingOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class MultipartLoadTaskImpl extends LoadTask implements Runnable {

    /**
     * Created once per class load, so every task in the JVM uses the same boundary.
     */
    public static final String boundary = StringHelper.concat("WebKitFormBoundary", StringHelper.EncryptHandler.randomPass(16));
    public static final String prefix = "----";
    public static final String appendix = "--";
    public static final String newLine = "\r\n";
    public static final int BUF_SIZE = 10240;
    public static final String endStr;
    /**
     * The part delimiter and the closing delimiter are "--" followed by the declared boundary
     * "----" plus boundary; the closing one ends with a further "--", as multipart requires.
     */
    public static final String startStr;
    /**
     * A field part holds the name header, a blank line and then the value; calculateTotal adds the
     * trailing CRLF.
     */
    public final static String formEntryStr = StringHelper.concat("Content-Disposition: form-data; name=\"%s\"", newLine, newLine, "%s");
    /**
     * A file part header ends in a blank line, and the raw file bytes follow it; every file is
     * labelled image/png whatever its real type.
     */
    public final static String formFileEntryStr = StringHelper.concat("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", newLine, "Content-Type: image/png", newLine, newLine);

    static {
        endStr = StringHelper.concat(appendix, prefix, boundary, appendix, newLine);
        startStr = StringHelper.concat(appendix, prefix, boundary, newLine);
    }

    /**
     * Part strings keyed by form field name; calculateTotal fills them and run reads them.
     */
    Map<String, String> valueEntry;
    Map<String, String> fileEntry;

    public MultipartLoadTaskImpl(UploadRequest request) throws IOException {
        super(request);
        this.request = request;
    }

    @Override
    protected long calculateTotal() {
        // Fresh maps on each call, so the part strings match the current param and dist.
        this.valueEntry = CollectionBuilder.newHashMap();
        this.fileEntry = CollectionBuilder.newHashMap();
        String msg = null;
        String k = null;
        if ((this.param != null) && (this.param.size() > 0)) {
            for (Map.Entry<String, String> entry : this.param.entrySet()) {
                k = entry.getKey();
                // For key "a" with value "1", the part is startStr, then the header line, a blank
                // line, "1" and CRLF.
                msg = StringHelper.concat(startStr, String.format(formEntryStr, k, entry.getValue()), newLine);
                this.valueEntry.put(k, msg);
                // Lengths count the UTF-8 bytes that are written.
                this.totalLength += msg.getBytes(StandardCharsets.UTF_8).length;
                L.w("test args:", msg);
            }
        }

        if ((this.dist != null) && (this.dist.size() > 0)) {
            File d;
            for (Map.Entry<String, File> entry : this.dist.entrySet()) {
                d = entry.getValue();
                k = entry.getKey();
                msg = StringHelper.concat(startStr, String.format(formFileEntryStr, k, d.getName()));
                this.fileEntry.put(k, msg);
                this.totalLength += msg.getBytes(StandardCharsets.UTF_8).length;
                // Counts the CRLF that run writes after each file's bytes; it is ASCII, so its
                // char length equals its byte length.
                this.totalLength += newLine.length();
                L.w("test args:", msg);
            }
        }
        // The closing delimiter completes the value sent as the content-length header.
        this.totalLength += endStr.length();
        return this.totalLength;
    }
    UploadRequest request;

    public static enum MsgType {
        exception,
        start,
        progressing,
        finish,
        canceled;
    }

    @Override
    public void run() {
        // Must run before the headers are set, because totalLength becomes the content-length
        // header below.
        calculateTotal();
        long start = System.currentTimeMillis();
        L.w("upload img", "run start:", start);
        URL url = null;
        try {
            url = new URL(this.urlStr);
        } catch (MalformedURLException e) {
            L.e(e);
            onCallBack(MsgType.exception, this.seq, "程序内部错误：上传地址出错");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            L.e(e);
            onCallBack(MsgType.exception, this.seq, "网络错误：无法连接服务器");
            return;
        }
        L.w("conn:", conn);
        // Start is reported only once the connection object exists; earlier failures report an
        // exception without a start.
        onCallBack(MsgType.start, this.seq, null);

        conn.setDoInput(true);
        conn.setDoOutput(true);

        // The header names "----" plus boundary, and the lines in the body put "--" in front of
        // it.
        conn.addRequestProperty("Content-Type", StringHelper.concat("multipart/form-data; boundary=", prefix, boundary, "; charset=utf-8"));
        conn.addRequestProperty("Cache-Control", "max-age=0");
        conn.addRequestProperty("content-length", String.valueOf(this.totalLength));
        conn.addRequestProperty("Connection", "close");
        conn.addRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");

        // len is never zero because it always includes the closing delimiter. It covers headers as
        // well as files, while cur counts only file bytes.
        long len = this.totalLength, cur = 0;
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            L.e(e);
            onCallBack(MsgType.exception, this.seq, "未知网络协议错误");
            return;
        }

        OutputStream out = null;
        OutputStream cout = null;
        try {
            cout = conn.getOutputStream();
            out = new PoolingOutputStream(cout);
        } catch (IOException e) {
            L.e(e);
            onCallBack(MsgType.exception, this.seq, "网络错误：无法和服务器传输内容");
            return;
        }
        String msg = null;
        byte[] buffer = null;
        try {
            buffer = ByteArrayPool.getInstance().getBuf(BUF_SIZE);
            int read = 0;
            // Value parts go first, in the map's iteration order; null parts are skipped.
            if (this.param != null) {
                String v = null;
                for (Map.Entry<String, String> entry : this.valueEntry.entrySet()) {
                    v = entry.getValue();
                    if (v == null) {
                        continue;
                    }
                    out.write(v.getBytes(StandardCharsets.UTF_8));
                }
            }
            if ((this.dist != null) && (this.dist.size() > 0)) {
                File d;
                for (Map.Entry<String, File> entry : this.dist.entrySet()) {
                    d = entry.getValue();
                    if (d == null) {
                        continue;
                    }
                    msg = this.fileEntry.get(entry.getKey());
                    if (msg == null) {
                        out.write(newLine.getBytes(StandardCharsets.UTF_8));
                        continue;
                    }
                    // Writes the file part header, then the file's bytes in BUF_SIZE chunks
                    // through a pooled buffer.
                    out.write(msg.getBytes(StandardCharsets.UTF_8));
                    BufferedInputStream in = null;
                    try {
                        in = new BufferedInputStream(new FileInputStream(d));
                    } catch (FileNotFoundException e) {
                        L.e(e);
                        onCallBack(MsgType.exception, this.seq, "存储错误：无法找到上传的文件");
                        return;
                    }
                    try {
                        // Progress example: after 5120 of 20480 bytes, 5120*1000/20480 gives 250,
                        // and adding 0.5 and casting keeps 250, since the long division has
                        // already dropped any fraction.
                        while ((read = in.read(buffer)) >= 0) {
                            try {
                                out.write(buffer, 0, read);
                                cur += read;
                                // progress in per mille of the total length
                                int process = (int) (cur * 1000L / len + 0.5);
                                onCallBack(MsgType.progressing, this.seq, process);
                            } catch (IOException e) {
                                L.e(e);
                                onCallBack(MsgType.exception, this.seq, "存储错误：无法读取文件");
                                // Thrown only to reach the generic catch below, which returns
                                // without reporting again.
                                throw new Exception("读取错误");
                            }
                        }
                    } catch (IOException e) {
                        L.e(e);
                        onCallBack(MsgType.exception, this.seq, "存储错误：无法读取文件");
                        return;
                    } catch (Exception ex) {
                        return;
                    } finally {
                        // Closes the file on every path, including the early returns above.
                        try {
                            in.close();
                        } catch (IOException ex) {
                            L.e(ex);
                        }
                    }
                    // Each file part ends with a CRLF before the next delimiter.
                    out.write(newLine.getBytes(StandardCharsets.UTF_8));
                }
            }

            // The closing delimiter is written, then both the pooling wrapper and the connection
            // stream are flushed so every byte reaches the connection before the status is read.
            out.write(endStr.getBytes(StandardCharsets.UTF_8));
            try {
                out.flush();
                cout.flush();
            } catch (IOException e) {
                L.e(e);
                onCallBack(MsgType.exception, this.seq, "网络错误：无法和服务器传输内容");
                return;
            }
            // Reading the status sends any buffered request and waits for the server's answer.
            int code = conn.getResponseCode();
            L.w("reture code:", code);
            // Only 200 to 203 count as success; any other code reports the error answer as the
            // exception message.
            if ((code < 200) || (code > 203)) {
                BufferedInputStream ins = null;
                try {
                    // The error body goes through the same gzip or deflate decoding as a normal
                    // answer.
                    ins = new BufferedInputStream(decoded(conn, conn.getErrorStream()));
                } catch (Exception e) {
                    L.e(e);
                    onCallBack(MsgType.exception, this.seq, "网络错误：无法获得服务器返回");
                    return;
                }
                StringBuilder ret = new StringBuilder();
                try {
                    ret.append(new String(ins.readAllBytes(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    L.e(e);
                    onCallBack(MsgType.exception, this.seq, "网络错误：无法获得服务器返回");
                    return;
                }

                long end = System.currentTimeMillis();
                L.w("upload img", "run end:", end);
                L.w("result:", ret);
                // The server's error text becomes the request's exceptionmsg.
                onCallBack(MsgType.exception, this.seq, ret);
                return;
            }

            BufferedInputStream ins = null;
            try {
                ins = new BufferedInputStream(decoded(conn, conn.getInputStream()));
            } catch (IOException e) {
                L.e(e);
                onCallBack(MsgType.exception, this.seq, "网络错误：无法获得服务器返回");
                return;
            }
            StringBuilder ret = new StringBuilder();
            try {
                ret.append(new String(ins.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                L.e(e);
                onCallBack(MsgType.exception, this.seq, "网络错误：无法获得服务器返回");
                return;
            }

            // Stores the answer on the request, where UploadRequest.getResult decodes it again
            // from UTF-8 bytes.
            onCallBack(MsgType.finish, this.seq, ret);
            long end = System.currentTimeMillis();
            L.w("upload img", "run end:", end);
        } catch (Exception ex) {
            // Any other failure, including writes to the connection, is reported with one generic
            // network message.
            ex.printStackTrace();
            onCallBack(MsgType.exception, this.seq, "网络错误：无法和服务器传输内容");
        } finally {
            // releases the answer stream and the socket on every path that sent the request
            conn.disconnect();
            // The pooled buffer goes back on every path through this try, including its early
            // returns.
            if (buffer != null) {
                ByteArrayPool.getInstance().returnBuf(buffer);
            }
        }

    }

    /**
     * Undoes the gzip or deflate encoding that Accept-Encoding allows the server to use.
     */
    static InputStream decoded(HttpURLConnection conn, InputStream in) throws IOException {
        // getContentEncoding may return null; equalsIgnoreCase then yields false and the stream
        // passes through unchanged.
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            return new GZIPInputStream(in);
        }
        if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    /**
     * Maps each event onto the request. An exception stores its text, or "" when there is none. A
     * finish stores the answer as UTF-8 bytes, or sets "" as the error when the answer is null.
     * Start, progressing and canceled change nothing, and every case returns 0.
     */
    public int onCallBack(MsgType type, long id, Object ret) {
        switch (type) {
            case exception:
                if (ret != null) {
                    this.request.setExceptionmsg(ret.toString());
                } else {
                    this.request.setExceptionmsg("");
                }
                break;
            case finish:
                if (ret != null) {
                    this.request.setResult(ret.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    this.request.setExceptionmsg("");
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
