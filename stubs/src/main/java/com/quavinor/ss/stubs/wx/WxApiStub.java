/*
 * Serves an imitation of the WeChat sign-in API on loopback, from in-memory users, codes and
 * tokens.
 */
package com.quavinor.ss.stubs.wx;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WeChat sign-in API, which can't be reached here. It serves on 127.0.0.1 the
 * calls TaskGetUserViaWX makes (code for token, token probe, token refresh, user info) from the
 * state it keeps: the users it is given, the codes it issues (each good once) and the tokens it
 * hands out. A wrong app id, secret, code or token gets an answer with errcode and errmsg.
 * /connect/oauth2/authorize?appid=..&amp;openid=.. stands for the user's consent and issues a code.
 */
public class WxApiStub {

    static final int EXPIRES_IN = 7200;

    final Gson gson = new Gson();
    final String appId;
    final String secret;
    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    HttpServer server;

    public WxApiStub(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free port. Returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String openId, String unionId, String nickname, String headImgUrl, int sex,
                        String country, String province, String city) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("openid", openId);
        user.put("nickname", nickname);
        user.put("sex", sex);
        user.put("province", province);
        user.put("city", city);
        user.put("country", country);
        user.put("headimgurl", headImgUrl);
        user.put("unionid", unionId);
        users.put(openId, user);
    }

    /**
     * A code the user's consent would give; null for an unknown user.
     */
    public String issueCode(String openId) {
        if (!users.containsKey(openId)) {
            return null;
        }
        String code = newToken();
        codes.put(code, openId);
        return code;
    }

    /**
     * Every access token handed out so far stops being good; refresh tokens stay good.
     */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Map<String, Object> answer;
        switch (ex.getRequestURI().getPath()) {
            case "/connect/oauth2/authorize":
                answer = !appId.equals(q.get("appid")) ? error(40013, "invalid appid")
                        : codeAnswer(issueCode(q.get("openid")));
                break;
            case "/sns/oauth2/access_token":
                answer = accessToken(q);
                break;
            case "/sns/oauth2/refresh_token":
                answer = refreshToken(q);
                break;
            case "/sns/auth":
                answer = tokenOwnedBy(q) ? error(0, "ok") : error(40001, "invalid access_token");
                break;
            case "/sns/userinfo":
                answer = tokenOwnedBy(q) ? users.get(q.get("openid")) : error(40001, "invalid access_token");
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    Map<String, Object> accessToken(Map<String, String> q) {
        if (!appId.equals(q.get("appid"))) {
            return error(40013, "invalid appid");
        }
        if (!secret.equals(q.get("secret"))) {
            return error(40125, "invalid appsecret");
        }
        String code = q.get("code");
        // A code is good until used, with no time limit, unlike WeChat, where an unused code
        // lapses after five minutes.
        String openId = code == null ? null : codes.remove(code);
        if (openId == null) {
            return error(40029, "invalid code");
        }
        String refresh = newToken();
        refreshTokens.put(refresh, openId);
        return tokenAnswer(openId, refresh);
    }

    Map<String, Object> refreshToken(Map<String, String> q) {
        if (!appId.equals(q.get("appid"))) {
            return error(40013, "invalid appid");
        }
        String refresh = q.get("refresh_token");
        // Refresh tokens never lapse here, unlike WeChat's, which last 30 days.
        String openId = refresh == null ? null : refreshTokens.get(refresh);
        if (openId == null) {
            return error(40030, "invalid refresh_token");
        }
        return tokenAnswer(openId, refresh);
    }

    Map<String, Object> tokenAnswer(String openId, String refresh) {
        String token = newToken();
        accessTokens.put(token, openId);
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("access_token", token);
        // expires_in is reported, but no token lapses with time; only expireAccessTokens ends one,
        // unlike WeChat, where an access token stops working after 7200 seconds.
        ret.put("expires_in", EXPIRES_IN);
        ret.put("refresh_token", refresh);
        ret.put("openid", openId);
        ret.put("scope", "snsapi_userinfo");
        return ret;
    }

    Map<String, Object> codeAnswer(String code) {
        if (code == null) {
            return error(40003, "invalid openid");
        }
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("code", code);
        return ret;
    }

    boolean tokenOwnedBy(Map<String, String> q) {
        String token = q.get("access_token");
        return token != null && q.get("openid") != null && q.get("openid").equals(accessTokens.get(token));
    }

    static Map<String, Object> error(int errcode, String errmsg) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("errcode", errcode);
        ret.put("errmsg", errmsg);
        return ret;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> ret = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    ret.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return ret;
    }

    /**
     * Arguments: port appId secret, then one user per argument as
     * openid,unionid,nickname,headimgurl,sex,country,province,city.
     */
    public static void main(String[] args) throws IOException {
        WxApiStub stub = new WxApiStub(args[1], args[2]);
        for (int i = 3; i < args.length; i++) {
            String[] f = args[i].split(",", -1);
            stub.addUser(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]), f[5], f[6], f[7]);
        }
        int port = stub.start(Integer.parseInt(args[0]));
        System.out.println("WeChat API stand-in on http://127.0.0.1:" + port);
    }
}
