/*
 * Plain GET counterpart of the JSON request. It builds the query string from the parameter map in
 * the same way and sends no body, and it returns the response bytes as a UTF-8 string without
 * parsing them.
 */
package com.quavinor.ss.lib.tools.http.HttpRequest;

import com.quavinor.ss.lib.tools.StringHelper;
import com.quavinor.ss.lib.tools.http.GenericRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiGetRequest extends GenericRequest<String> {

    final Map<String, Object> param;

    public ApiGetRequest(String baseUrl, Map<String, Object> param) {
        super(GenericRequest.Method.GET);
        this.param = param;
        this.url = baseUrl;
    }

    @Override
    public String getUrl() {
        String paramStr = null;
        // With no parameters the base URL is used as it is. With parameters, they are joined by
        // "?", or by "&" when the base URL already carries a query.
        if ((this.param != null) && (this.param.size() > 0)) {
            paramStr = StringHelper.URLGenerator.encodeURLParameters(this.param, "utf-8");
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
    public String getResult() {
        try {
            // Decodes the raw bytes the transport stored in result; the charset is fixed to UTF-8
            // whatever the response declares.
            String re = new String(this.result, "utf-8");
            return re;
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ApiGetRequest.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

}
