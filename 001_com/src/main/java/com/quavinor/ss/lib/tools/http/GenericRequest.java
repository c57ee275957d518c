package com.quavinor.ss.lib.tools.http;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request for HttpHelper: subclasses give the url and body and turn the answer's bytes
 * into their result.
 */
public abstract class GenericRequest<T> {

    public enum Method {
        GET,
        POST
    }

    protected final Method method;
    protected String url;
    /**
     * Holds the answer's bytes whatever its code, error answers included. It is left unchanged
     * when the answer has no body.
     */
    protected byte[] result;
    /**
     * Set by HttpManager; null until the request has been sent.
     */
    NetResponseCode status;

    protected GenericRequest(Method method) {
        this.method = method;
    }

    public abstract String getUrl();

    /**
     * The bytes sent with a POST; null sends none.
     */
    public abstract byte[] getBody();

    public abstract T getResult();

    /**
     * A POST body is form-encoded unless a subclass says otherwise.
     */
    public String getContentType() {
        // This is sent only when getBody is non-null and the method is POST.
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    /**
     * null keeps the client's own user agent.
     */
    public String getUserAgent() {
        return null;
    }

    public Map<String, String> getHeaders() {
        // An empty map adds no headers. The map cannot be changed.
        return Collections.emptyMap();
    }

    public Method getMethod() {
        return method;
    }

    public NetResponseCode getStatus() {
        return status;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }
}
