/*
 * Servlet helpers for per-session locking, for reading request cookies into a Properties map, and
 * for building cookies with a chosen path, domain, lifetime and HttpOnly flag. Every method is
 * static and keeps no state of its own. The lock is stored as a session attribute, so all requests
 * of one session get the same object.
 */
package com.quavinor.ss.lib.tools.http.helper;

import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CookieSessionHelper {

    /**
     * Returns one lock object per session, created on first use. The check, then synchronize on
     * the session, then check again sequence stops two concurrent requests from storing two
     * different locks.
     */
    public static Object getSessionLock(HttpSession session) {
        if (session != null) {
            Object obj = session.getAttribute("session_mutex_lock");
            if (obj == null) {
                synchronized (session) {
                    obj = session.getAttribute("session_mutex_lock");
                    if (obj == null) {
                        obj = new Object();
                        session.setAttribute("session_mutex_lock", obj);
                    }
                }
            }
            return obj;
        }
        // With no session, each call returns a new object, so synchronizing on it excludes
        // nothing.
        return new Object(); 
    }

    /**
     * A later cookie with the same name overwrites an earlier one, and a request with no cookies
     * yields an empty Properties.
     */
    public static Properties parseCookie(HttpServletRequest rq) {
        Properties ret = new Properties();
        //如果cookie出错了，我们可以简单的返回一个空的property引用
        Cookie[] cookies = rq.getCookies();
        if ((cookies != null) && (cookies.length > 0)) {
            for (Cookie cookie : cookies) {
                if (cookie != null) {
                    ret.put(cookie.getName(), cookie.getValue());
                }
            }
        }
        return ret;
    }

    public static Cookie newCookie(String k, String v) {
        Cookie ret = new Cookie(k, v);
        ret.setPath("/");
        return ret;
    }

    /**
     * This overload also sets HttpOnly to true. Under the Servlet API, a negative expired keeps
     * the cookie for the browser session and zero deletes it.
     */
    public static Cookie newCookie(String k, String v, int expired) {
        Cookie ret = new Cookie(k, v);
        ret.setMaxAge(expired);
        ret.setPath("/");
        ret.setHttpOnly(true);
        return ret;
    }

    public static Cookie newCookie(String k, String v, int expired, boolean httpOnly) {
        Cookie ret = new Cookie(k, v);
        ret.setMaxAge(expired);
        ret.setPath("/");
        ret.setHttpOnly(httpOnly);
        return ret;
    }

    /**
     * No max age is set here, so under the Servlet API default the cookie lasts for the browser
     * session.
     */
    public static Cookie newCookie(String k, String v, String domain, String path) {
        Cookie ret = new Cookie(k, v);
        ret.setDomain(domain);
        ret.setPath(path);
        return ret;
    }

    public static Cookie newCookie(String k, String v, String domain, String path, int expired, boolean httpOnly) {
        Cookie ret = new Cookie(k, v);
        ret.setDomain(domain);
        ret.setPath(path);
        ret.setMaxAge(expired);
        ret.setHttpOnly(httpOnly);
        return ret;
    }

}
