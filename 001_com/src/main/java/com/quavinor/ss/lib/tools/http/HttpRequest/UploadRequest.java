/*
 * Carries an upload job: a map from form field names to file paths, a map of plain form values,
 * the target URL and an error text. The body is not built here. An upload task reads the two maps,
 * streams the multipart body itself, and then stores either the answer in result or a message in
 * exceptionmsg.
 */
package com.quavinor.ss.lib.tools.http.HttpRequest;

import com.quavinor.ss.lib.tools.http.GenericRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UploadRequest extends GenericRequest<String> {

    Map<String, String> valueEntry;
    Map<String, String> fileEntry;

    public Map<String, String> getFileEntry() {
        return fileEntry;
    }

    public void setFileEntry(Map<String, String> fileEntry) {
        this.fileEntry = fileEntry;
    }

    public Map<String, String> getValueEntry() {
        return valueEntry;
    }

    public void setValueEntry(Map<String, String> valueEntry) {
        this.valueEntry = valueEntry;
    }

    public UploadRequest(Method method, String mUrl, Map<String, String> fileEntry, Map<String, String> valueEntry) {
        super(method);
        this.fileEntry = fileEntry;
        this.valueEntry = valueEntry;
        this.url = mUrl;
    }

    /**
     * Null until an upload task reports an error through its setter.
     */
    String exceptionmsg;

    public String getExceptionmsg() {
        return exceptionmsg;
    }

    public void setExceptionmsg(String exceptionmsg) {
        this.exceptionmsg = exceptionmsg;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public byte[] getBody() {
        // Returns an empty array rather than null, since the upload task writes the multipart body
        // and this class does not.
        return new byte[0];
    }

    @Override
    public String getResult() {
        // A missing result means no task stored an answer; after a failed upload the text is in
        // exceptionmsg instead.
        if (result == null) {
            throw new IllegalArgumentException("服务器无返回");
        }
        // Decoded as UTF-8, like the Api requests.
        String ret = new String(result, StandardCharsets.UTF_8);
        return ret;
    }
}
