package com.quavinor.ss.lib.tools.http;

/**
 * What HttpHelper.download needs: the url to fetch and the file to write the answer to.
 */
public class GenericDownloadRequest {

    /**
     * Both are fixed at construction. The file at filePath is opened, and any old content
     * replaced, only after a 2xx answer.
     */
    final String url;
    final String filePath;

    public GenericDownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
