package com.quavinor.ss.lib.tools.http.wx_helper;

/**
 * The access token answer of the WeChat API (code exchange and refresh), filled by Gson.
 */
public class WXUserToken {
    /**
     * Field names match the JSON keys, which Gson maps by name. Integer fields stay null when a
     * key is absent.
     */
    String access_token;
    Integer expires_in;
    String refresh_token;
    String openid;
    Integer errcode;
    String errmsg;
}
