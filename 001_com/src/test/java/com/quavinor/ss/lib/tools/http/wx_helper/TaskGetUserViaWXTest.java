/*
 * Runs TaskGetUserViaWX against a WxApiStub on loopback, with the task's static app id, secret and
 * API base pointed at the stub for the whole class. afters counts calls of the after-callback, and
 * session collects the flags the task sets. JUnit makes a new test instance per method, so both
 * start fresh, while the stub's users, codes and tokens carry over between tests. The tests call
 * run() directly and assert right after it.
 */
package com.quavinor.ss.lib.tools.http.wx_helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quavinor.ss.stubs.wx.WxApiStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class TaskGetUserViaWXTest {

    static WxApiStub stub;
    static String base;
    final AtomicInteger afters = new AtomicInteger();
    final MockHttpSession session = new MockHttpSession();

    @BeforeAll
    static void start() throws IOException {
        stub = new WxApiStub("app1", "secret1");
        stub.addUser("open-1", "union-1", "小明", "http://img/1.png", 1, "China", "Guangdong", "Shenzhen");
        // Port 0 lets the stub take a free port.
        base = "http://127.0.0.1:" + stub.start(0);
        TaskGetUserViaWX.setWxAppId("app1");
        TaskGetUserViaWX.setWxSecret("secret1");
        TaskGetUserViaWX.setWxApiBase(base);
    }

    @AfterAll
    static void stop() {
        stub.stop();
        // Puts the base back on the public WeChat address, so later classes don't call the stopped
        // stub.
        TaskGetUserViaWX.setWxApiBase("https://api.weixin.qq.com");
    }

    ModelAbstractWxUser signIn(String code) {
        ModelAbstractWxUser user = new ModelAbstractWxUser();
        // This constructor takes a code to exchange; the five-argument one used below starts from
        // tokens the user already holds.
        new TaskGetUserViaWX(code, user, session, afters::incrementAndGet).run();
        return user;
    }

    @Test
    void freshUserSignsInWithAGoodCode() {
        ModelAbstractWxUser user = signIn(stub.issueCode("open-1"));
        assertEquals("open-1", user.getOpenId());
        assertNotNull(user.getSysToken());
        assertNotNull(user.getSysRefreshToken());
        // 7200 is the stub's EXPIRES_IN; loc joins country, province and city with underscores.
        assertEquals(7200, user.getExpiresIn());
        assertEquals("小明", user.getUName());
        assertEquals("http://img/1.png", user.getHeadImage());
        assertEquals(1, user.getSex());
        assertEquals("China_Guangdong_Shenzhen", user.getLoc());
        assertEquals("union-1", user.getUnionId());
        assertEquals(1, afters.get());
        assertEquals("union-1", session.getAttribute("unionId"));
        assertEquals(true, session.getAttribute("wx_pull_info_succ"));
    }

    @Test
    void heldTokensAreProbedAndRefreshedWhenNoLongerGood() {
        ModelAbstractWxUser user = signIn(stub.issueCode("open-1"));
        String token = user.getSysToken();
        PrintStream out = System.out;
        // Output is captured so the test can show the probe prints neither the access token nor
        // the openid.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            new TaskGetUserViaWX(null, session, user, afters::incrementAndGet, false).run();
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains(token) || printed.toString().contains("open-1"));
        // The stub still holds this token, so the probe succeeds and the token is kept.
        assertEquals(token, user.getSysToken());
        assertEquals(true, session.getAttribute("wx_pull_info_succ"));

        stub.expireAccessTokens();
        // With access tokens expired, the probe fails and the task refreshes. Clearing the name
        // shows user info was pulled again with the new token. afters reaches 3: one sign-in and
        // two held-token runs.
        user.setUName(null);
        new TaskGetUserViaWX(null, session, user, afters::incrementAndGet, false).run();
        assertNotEquals(token, user.getSysToken());
        assertEquals("小明", user.getUName());
        assertEquals(true, session.getAttribute("wx_pull_info_succ"));
        assertEquals(3, afters.get());
    }

    @Test
    void userWithImageAndNameMakesNoCall() {
        // Nothing listens on port 1, so any call would fail; success shows that a user with an
        // image and a name needs no call.
        TaskGetUserViaWX.setWxApiBase("http://127.0.0.1:1");
        try {
            ModelAbstractWxUser user = new ModelAbstractWxUser();
            user.setHeadImage("http://img/2.png").setUName("known");
            new TaskGetUserViaWX(null, user, session, afters::incrementAndGet).run();
            assertEquals(true, session.getAttribute("wx_pull_info_succ"));
            assertEquals(1, afters.get());
        } finally {
            TaskGetUserViaWX.setWxApiBase(base);
        }
    }

    @Test
    void failuresLeaveTheFlagFalseAndSkipTheCallback() {
        String code = stub.issueCode("open-1");
        signIn(code);
        // Codes are good once, so the stub answers this reuse with invalid code and no openid is
        // set.
        ModelAbstractWxUser again = signIn(code);
        assertNull(again.getOpenId());
        assertEquals(false, session.getAttribute("wx_pull_info_succ"));
        assertNull(session.getAttribute("unionId"));

        signIn("never-issued");
        // A wrong secret fails the exchange even with a good code.
        TaskGetUserViaWX.setWxSecret("wrong");
        try {
            signIn(stub.issueCode("open-1"));
        } finally {
            TaskGetUserViaWX.setWxSecret("secret1");
        }
        assertEquals(false, session.getAttribute("wx_pull_info_succ"));

        ModelAbstractWxUser held = signIn(stub.issueCode("open-1"));
        // With access tokens expired and a refresh token the stub never issued, refreshing fails.
        // afters stays at 2, from the two good sign-ins.
        held.setSysRefreshToken("forged");
        stub.expireAccessTokens();
        new TaskGetUserViaWX(null, session, held, afters::incrementAndGet, false).run();
        assertEquals(false, session.getAttribute("wx_pull_info_succ"));
        assertEquals(2, afters.get());
    }
}
