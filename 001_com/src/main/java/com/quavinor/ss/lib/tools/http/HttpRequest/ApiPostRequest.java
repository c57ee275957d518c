/*
 * Builds a form POST: the URL is used as given, the parameter map is URL-encoded as UTF-8 into the
 * body, and the response bytes are returned as a UTF-8 string.
 */
package com.quavinor.ss.lib.tools.http.HttpRequest;

import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.http.GenericRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiPostRequest extends GenericRequest<String> {

    final Map<String, Object> param;

    public ApiPostRequest(String baseUrl, Map<String, Object> param) {
        super(Method.POST);
        this.param = param;
        this.url = baseUrl;
    }

    @Override
    public String getUrl() {
        // Parameters travel only in the body, so no query string is added here.
        return this.url;
    }

    @Override
    public byte[] getBody() {
        try {
            // Both the encoding and the byte conversion use UTF-8, so the body bytes match the
            // charset the string was encoded for.
            return StringHelper.URLGenerator.encodeURLParameters(this.param, "utf-8").getBytes("utf-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ApiPostRequest.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public String getResult() {
        try {
            return new String(this.result, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ApiPostRequest.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
