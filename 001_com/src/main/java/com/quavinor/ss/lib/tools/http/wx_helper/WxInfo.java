package com.quavinor.ss.lib.tools.http.wx_helper;

/**
 * The token probe answer of the WeChat API, filled by Gson: errcode 0 means the token is good.
 */
public class WxInfo {
    /**
     * Boxed, so a missing errcode reads as null rather than 0.
     */
    Integer errcode;
}
