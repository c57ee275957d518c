/*
 * Checks CookieSessionHelper's per-session lock objects, its reading of request cookies into
 * Properties, and the defaults each newCookie overload sets.
 */
package com.quavinor.ss.lib.tools.http.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class CookieSessionHelperTest {

    @Test
    void oneLockPerSessionAndCookiesRead() {
        MockHttpSession session = new MockHttpSession();
        Object lock = CookieSessionHelper.getSessionLock(session);
        assertSame(lock, CookieSessionHelper.getSessionLock(session));
        assertNotSame(lock, CookieSessionHelper.getSessionLock(new MockHttpSession()));
        // A null session gives a new object on each call, so callers without a session share no
        // lock.
        assertNotSame(CookieSessionHelper.getSessionLock(null), CookieSessionHelper.getSessionLock(null));

        MockHttpServletRequest rq = new MockHttpServletRequest();
        rq.setCookies(new Cookie("sid", "42"), new Cookie("lang", "zh"));
        Properties p = CookieSessionHelper.parseCookie(rq);
        assertEquals(2, p.size());
        assertEquals("42", p.getProperty("sid"));
        // A request with no cookies gives an empty Properties, not null.
        assertTrue(CookieSessionHelper.parseCookie(new MockHttpServletRequest()).isEmpty());
    }

    @Test
    void eachNewCookieFormSetsWhatItSays() {
        // The two-argument form gives path "/", max age -1 (kept only for the browser session), no
        // domain and no HttpOnly.
        Cookie plain = CookieSessionHelper.newCookie("k", "v");
        assertEquals("/", plain.getPath());
        assertEquals(-1, plain.getMaxAge());
        assertFalse(plain.isHttpOnly());

        // Giving a max age turns HttpOnly on, unless the flag is passed as false, as the next
        // assertion shows.
        Cookie expiring = CookieSessionHelper.newCookie("k", "v", 60);
        assertEquals(60, expiring.getMaxAge());
        assertTrue(expiring.isHttpOnly());
        assertFalse(CookieSessionHelper.newCookie("k", "v", 0, false).isHttpOnly());

        Cookie scoped = CookieSessionHelper.newCookie("k", "v", "example.org", "/app");
        assertEquals("example.org", scoped.getDomain());
        assertEquals("/app", scoped.getPath());
        assertNull(CookieSessionHelper.newCookie("k", "v").getDomain());

        // The six-argument form sets age, HttpOnly and path as given.
        Cookie full = CookieSessionHelper.newCookie("k", "v", "example.org", "/app", 10, true);
        assertEquals(10, full.getMaxAge());
        assertTrue(full.isHttpOnly());
        assertEquals("/app", full.getPath());
    }
}
