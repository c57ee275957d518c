package com.quavinor.ss.lib.tools.http.wx_helper;

/**
 * The jsapi ticket answer of the WeChat API, filled by Gson.
 */
public class WxJsTicket {
    Integer errcode;
    String errmsg;
    String ticket;
    Integer expires_in;

    /**
     * This is null when the answer had no errcode, and unboxing it then throws.
     */
    public Integer getErrcode() {
        return errcode;
    }

    public String getTicket() {
        return ticket;
    }

    public Integer getExpires_in() {
        return expires_in;
    }
}
