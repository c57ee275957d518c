/*
 * Holds one WeChat user's profile, OAuth tokens and follow status on top of BaseModel.
 * TaskGetUserViaWX reads and fills these fields as it talks to the WeChat API. Most setters are
 * final and return this, so calls can be chained, as in
 * `setSysToken(...).setSysRefreshToken(...)`. The two subscribe setters are the exception: they
 * return void. The `fi_` constants spell each field's name as a plain string.
 */
package com.quavinor.ss.lib.tools.http.wx_helper;

import com.quavinor.ss.lib.tools.code_gen.model.BaseModel;

import java.sql.Date;

public class ModelAbstractWxUser extends BaseModel {
    /**
     * The value equals the field name `headImage` exactly, as each `fi_` constant's value equals
     * its own field's name.
     */
    public static final String fi_headImage = "headImage";
    protected String loc;
    protected String openId;
    protected Integer sex;
    /**
     * TaskGetUserViaWX treats a null here, in sysToken or in openId as "no usable tokens" and
     * falls back to a full code exchange.
     */
    protected String sysRefreshToken;
    /**
     * Access token from the code exchange or from a refresh; getUserInfo needs it, together with
     * openId, to fetch the profile.
     */
    protected String sysToken;
    protected String uName;
    protected String unionId;
    protected String headImage;
    /**
     * getUserInfo in TaskGetUserViaWX does not set these three fields; it passes the same three
     * API values to StringHelper.concat to build loc instead.
     */
    protected String province,city,country;
    /**
     * Filled only from the ticket response, alongside jsapiTicket.
     */
    protected Integer jsExpiresIn;
    /**
     * Copied from the code-exchange response only; a token refresh replaces the tokens but leaves
     * this value as it was.
     */
    protected Integer expiresIn;
    protected String jsapiTicket;
    public static final String fi_loc = "loc";
    public static final String fi_openId = "openId";
    public static final String fi_sex = "sex";
    public static final String fi_sysRefreshToken = "sysRefreshToken";
    public static final String fi_sysToken = "sysToken";
    public static final String fi_uName = "uName";
    public static final String fi_unionId = "unionId";
    public static final String fi_jsapiTicket = "jsapiTicket";
    protected Integer subscribe;
    /**
     * This is java.sql.Date, the JDBC date type, not java.util.Date.
     */
    protected Date subscribeTime;

    public Date getSubscribeTime() {
        return subscribeTime;
    }

    /**
     * Returns void, unlike the chaining setters below, so it cannot appear in a call chain.
     */
    public void setSubscribeTime(Date subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public Integer getJsExpiresIn() {
        return jsExpiresIn;
    }

    /**
     * Final and returning this, so a subclass cannot override it and callers can chain it after
     * the token setters.
     */
    public final ModelAbstractWxUser setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public final ModelAbstractWxUser setJsExpiresIn(Integer jsExpiresIn) {
        this.jsExpiresIn = jsExpiresIn;
        return this;
    }

    public final String getHeadImage() {
        return headImage;
    }

    public final ModelAbstractWxUser setHeadImage(String headImage) {
        this.headImage = headImage;
        return this;
    }

    public String getJsapiTicket() {
        return jsapiTicket;
    }

    public final ModelAbstractWxUser setJsapiTicket(String jsapiTicket) {
        this.jsapiTicket = jsapiTicket;
        return this;
    }

    public final String getLoc() {
        return loc;
    }

    public final String getOpenId() {
        return openId;
    }

    public final Integer getSex() {
        return sex;
    }

    public final String getSysRefreshToken() {
        return sysRefreshToken;
    }

    public final String getSysToken() {
        return sysToken;
    }

    public final String getUName() {
        return uName;
    }

    public final String getUnionId() {
        return unionId;
    }

    public final ModelAbstractWxUser setLoc(String loc) {
        this.loc = loc;
        return this;
    }

    public final String getProvince() {
        return province;
    }

    public final ModelAbstractWxUser setProvince(String province) {
        this.province = province;
        return this;
    }

    public final String getCity() {
        return city;
    }


    public final String getCountry() {
        return country;
    }

    public final ModelAbstractWxUser setCity(String city) {
        this.city = city;
        return this;
    }

    public final ModelAbstractWxUser setCountry(String country) {
        this.country = country;
        return this;
    }

    public final ModelAbstractWxUser setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public final ModelAbstractWxUser setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    public final ModelAbstractWxUser setSysRefreshToken(String sysRefreshToken) {
        this.sysRefreshToken = sysRefreshToken;
        return this;
    }

    public final ModelAbstractWxUser setSysToken(String sysToken) {
        this.sysToken = sysToken;
        return this;
    }

    public final ModelAbstractWxUser setUName(String uName) {
        this.uName = uName;
        return this;
    }

    public final ModelAbstractWxUser setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }
}
