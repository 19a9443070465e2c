/*
 * Integration tests of the WebSocket endpoint /way/{param}, where param carries the JWT as user
 * and the client IP. Before each test, two users log in over HTTP from different IPs and each
 * opens a channel. The server's static WebSocket.webSocketSet, keyed by token, is then polled
 * until both channels are registered. After each test, both channels are closed and the set is
 * polled until both are removed. The set is static, so every test must leave it as it found it for
 * later tests and other contexts in the JVM.
 */
package com.lorletia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorletia.websocket.WebSocket;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The live channel /way/{param}, with Tomcat's WebSocket client.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebSocketTest {

    /** A channel as a browser would hold it: what it receives, and whether the server closed it. */
    static class Client extends Endpoint {
        /**
         * Filled on the container's message thread and read on the test thread; the blocking queue
         * lets reads wait with a timeout.
         */
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        /**
         * Counted down once, when the session closes from either side.
         */
        final CountDownLatch closed = new CountDownLatch(1);
        /**
         * Set in onOpen; tests use it to send messages and to close the channel.
         */
        Session session;

        static Client connect(int port, String token, String ip) throws Exception {
            Client client = new Client();
            String param = URLEncoder.encode("\"user\":\"" + token + "\",\"ip\":\"" + ip + "\"", "UTF-8");
            ContainerProvider.getWebSocketContainer().connectToServer(client,
                    ClientEndpointConfig.Builder.create().build(), URI.create("ws://localhost:" + port + "/way/" + param));
            return client;
        }

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            this.session = session;
            // Every whole text message is queued, pings included.
            session.addMessageHandler(String.class, (MessageHandler.Whole<String>) messages::add);
        }

        @Override
        public void onClose(Session session, CloseReason closeReason) {
            closed.countDown();
        }

        /** Waits for a message holding the text, passing over others such as pings. */
        String await(String text) throws InterruptedException {
            // Each poll waits up to six seconds for the next message. Messages that don't match
            // are taken off the queue and dropped, and six quiet seconds end the wait with null.
            for (String m; (m = messages.poll(6, TimeUnit.SECONDS)) != null; ) {
                if (m.contains(text)) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * Logs in through path and returns data.token. A refused login has no data, so this line then
     * throws NullPointerException.
     */
    static String token(TestRestTemplate rest, String path, String username, String password, String ip) {
        Map<?, ?> answer = rest.postForObject(path, LoginControllerTest.form("username", username, "password", password, "ip", ip), Map.class);
        return (String) ((Map<?, ?>) answer.get("data")).get("token");
    }

    /** The server registers or removes a channel a little after the client's handshake or close. */
    static void awaitChannel(String token, boolean open) throws InterruptedException {
        // Checks every 100 ms for up to 50 tries, about five seconds, then asserts whatever state
        // it reached.
        for (int i = 0; i < 50 && WebSocket.webSocketSet.containsKey(token) != open; i++) {
            Thread.sleep(100);
        }
        assertEquals(open, WebSocket.webSocketSet.containsKey(token));
    }

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    RedisTemplate<Object, Object> redisTemplate;

    @Autowired
    BkHtCenterApplication application;

    String admin;
    String other;
    Client a;
    Client b;

    @BeforeEach
    void twoUsersConnected() throws Exception {
        // Clearing the stored logins lets both /login calls succeed whatever ran before.
        redisTemplate.delete("users");
        admin = token(rest, "/login", "admin", "admin123", "10.0.0.1");
        other = token(rest, "/login", "lorletia", "secret456", "10.0.0.2");
        // Each channel uses the IP its token's login was made from; anotherIpOrABadTokenIsRefused
        // shows that any other IP gets closed.
        a = Client.connect(port, admin, "10.0.0.1");
        b = Client.connect(port, other, "10.0.0.2");
        awaitChannel(admin, true);
        awaitChannel(other, true);
    }

    @AfterEach
    void closeAll() throws Exception {
        a.session.close();
        b.session.close();
        // Waiting for removal keeps the static set holding only this test's channels, which the
        // size check of two depends on.
        awaitChannel(admin, false);
        awaitChannel(other, false);
    }

    @Test
    void messageGoesToTheNamedUserOnly() throws Exception {
        // The type 0 message gets no reply to its sender, as the null poll below confirms. The
        // type 1 message goes only to the channel whose token equals userId, and only its message
        // text arrives.
        a.session.getBasicRemote().sendText("{\"type\":0}");
        a.session.getBasicRemote().sendText("{\"type\":1,\"userId\":\"" + other + "\",\"message\":\"hi\"}");
        assertEquals("hi", b.messages.poll(5, TimeUnit.SECONDS));
        assertNull(a.messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void sendAdminReachesEveryChannel() throws Exception {
        // Parameter d arrives unchanged on every open channel.
        rest.postForObject("/api/sendAdmin", LoginControllerTest.form("d", "notice"), Map.class);
        assertEquals("notice", a.messages.poll(5, TimeUnit.SECONDS));
        assertEquals("notice", b.messages.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void anotherIpOrABadTokenIsRefused() throws Exception {
        // A valid token used from an IP other than its login's is closed by the server, and so is
        // a token that does not parse. Neither joins the set, which still holds only a and b.
        Client elsewhere = Client.connect(port, admin, "10.0.0.9");
        assertTrue(elsewhere.closed.await(5, TimeUnit.SECONDS));
        Client bad = Client.connect(port, "not-a-jwt", "10.0.0.9");
        assertTrue(bad.closed.await(5, TimeUnit.SECONDS));
        assertEquals(2, WebSocket.webSocketSet.size());
    }

    @Test
    void closingFreesTheLogin() throws Exception {
        a.session.close();
        awaitChannel(admin, false);
        // Closing a's channel frees admin's recorded login, so a login from a third IP succeeds.
        Map<?, ?> answer = rest.postForObject("/login", LoginControllerTest.form("username", "admin", "password", "admin123", "ip", "10.0.0.3"), Map.class);
        assertEquals(0, answer.get("status"));
    }

    @Test
    void noPingOutsideTheProProfile() throws Exception {
        // configureTasks is called by reflection; without the pro profile it sends nothing within
        // half a second.
        ReflectionTestUtils.invokeMethod(application, "configureTasks");
        assertNull(a.messages.poll(500, TimeUnit.MILLISECONDS));
    }
}
