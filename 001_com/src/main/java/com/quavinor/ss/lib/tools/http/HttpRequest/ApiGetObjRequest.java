/*
 * Builds an HTTP GET request whose response is JSON mapped onto a class the caller passes in.
 * getUrl appends the parameter map, URL-encoded as UTF-8, to the base URL as a query string, and
 * getBody sends no body. getResult decodes the bytes the transport stored in result and hands them
 * to a single Gson instance that every instance of the class shares.
 */
package com.quavinor.ss.lib.tools.http.HttpRequest;

import com.google.gson.Gson;
import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.http.GenericRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiGetObjRequest<T> extends GenericRequest<T> {

    /**
     * One instance for all requests; Gson keeps no state between calls, so it serves each parse.
     */
    final static Gson gson = new Gson();
    final Map<String, Object> param;
    final Class<T> clazz;

    public ApiGetObjRequest(String baseUrl, Map<String, Object> param, Class<T> clazz) {
        super(Method.GET);
        this.param = param;
        this.url = baseUrl;
        this.clazz = clazz;
    }

    @Override
    public String getUrl() {
        String paramStr = null;
        // A null or empty map leaves paramStr null, so the base URL is returned unchanged.
        if ((param != null) && (param.size() > 0)) {
            paramStr = StringHelper.URLGenerator.encodeURLParameters(param, "utf-8");
        }
        if (paramStr == null) {
            return this.url;
        }
        if (this.url.contains("?")) {
            return StringHelper.concat(this.url, "&", paramStr);
        }
        return StringHelper.concat(this.url, "?", paramStr);
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public T getResult() {
        try {
            // UTF-8 is supported by every Java platform, so the catch below is not reached in
            // practice and null is only a fallback.
            String re = new String(this.result, "utf-8");
            return gson.fromJson(re, clazz);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ApiGetObjRequest.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

}
