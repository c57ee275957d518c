package com.quavinor.ss.lib.tools.http.wx_helper;

/**
 * The user info answer of the WeChat API, filled by Gson.
 */
public class WxUserInfo {
    /**
     * Field names match the JSON keys, which Gson maps by name. Integer fields stay null when a
     * key is absent.
     */
    String openid;
    String nickname;
    Integer sex;
    String province;
    String city;
    String country;
    String headimgurl;
    String unionid;
    Integer errcode;
    String errmsg;
}
