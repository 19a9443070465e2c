/*
 * Integration tests of timed behaviour in a context with two-second tokens and the pro profile
 * active. They show that an expired login gets a 401 message and a closed channel, that fixedRate
 * closes only channels whose tokens have expired, and that configureTasks pings every open
 * channel. Tokens from /getToken are used where only expiry matters.
 */
package com.lorletia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorletia.websocket.WebSocket;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Login expiry, the nightly sweep and the keep-alive ping, with two-second tokens under the pro profile.
 * Surefire runs it last (runOrder alphabetical): once its context is up, it pings every open channel.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"token.expiration=2", "spring.profiles.active=pro"})
class WebSocketTimedTest {

    // The start of the expiry notice: a Response.userInvalid body, which fastjson writes with code
    // first.
    static final String EXPIRED = "{\"code\":401";

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    RedisTemplate<Object, Object> redisTemplate;

    @Autowired
    BkHtCenterApplication application;

    @BeforeEach
    void noOneLoggedIn() {
        redisTemplate.delete("users");
    }

    @Test
    void loginExpiryClosesTheChannel() throws Exception {
        // The count is read before connecting, so the final check shows the closed channel was
        // taken off the count again.
        int online = WebSocket.getOnlineCount();
        String token = WebSocketTest.token(rest, "/login", "admin", "admin123", "10.0.0.1");
        WebSocketTest.Client client = WebSocketTest.Client.connect(port, token, "10.0.0.1");
        WebSocketTest.awaitChannel(token, true);
        // Nothing triggers this notice: the server must send it on its own after the two-second
        // token lapses, within await's six-second wait.
        String body = client.await(EXPIRED);
        assertNotNull(body);
        assertTrue(body.contains("用户信息已失效，请重新登录！"));
        WebSocketTest.awaitChannel(token, false);
        assertTrue(client.closed.await(5, TimeUnit.SECONDS));
        assertEquals(online, WebSocket.getOnlineCount());
    }

    @Test
    void sweepClosesExpiredChannelsOnly() throws Exception {
        String old = WebSocketTest.token(rest, "/getToken", "admin", "admin123", null);
        WebSocketTest.Client expired = WebSocketTest.Client.connect(port, old, "10.0.0.1");
        WebSocketTest.awaitChannel(old, true);
        // Three seconds outlasts the two-second token, so old has expired and fresh has not when
        // the sweep runs.
        Thread.sleep(3000);
        String fresh = WebSocketTest.token(rest, "/getToken", "lorletia", "secret456", null);
        WebSocketTest.Client live = WebSocketTest.Client.connect(port, fresh, "10.0.0.2");
        WebSocketTest.awaitChannel(fresh, true);
        // Calling the scheduled method directly runs one sweep now.
        application.fixedRate();
        assertNotNull(expired.await(EXPIRED));
        WebSocketTest.awaitChannel(old, false);
        // The channel with the unexpired token stays open through the sweep.
        assertTrue(WebSocket.webSocketSet.containsKey(fresh));
        assertTrue(expired.closed.await(5, TimeUnit.SECONDS));
        live.session.close();
        WebSocketTest.awaitChannel(fresh, false);
    }

    @Test
    void pingGoesToEveryChannel() throws Exception {
        String token = WebSocketTest.token(rest, "/getToken", "admin", "admin123", null);
        WebSocketTest.Client client = WebSocketTest.Client.connect(port, token, "10.0.0.1");
        WebSocketTest.awaitChannel(token, true);
        ReflectionTestUtils.invokeMethod(application, "configureTasks");
        // Under pro, the ping is a JSON object with code 0 and value ping.
        assertEquals("{\"code\":0,\"value\":\"ping\"}", client.await("ping"));
        client.session.close();
        WebSocketTest.awaitChannel(token, false);
    }
}
