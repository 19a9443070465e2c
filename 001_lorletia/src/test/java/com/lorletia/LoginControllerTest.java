/*
 * Integration tests of login, token issue and user info over HTTP. Passwords are checked by the
 * article service, and the app keeps its login state in Redis under the key users. The static form
 * helper is also used by the other test classes to build URL-encoded bodies.
 */
package com.lorletia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Login, token and user info against the article stand-in (stubs/article) and Redis.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LoginControllerTest {

    @Autowired
    TestRestTemplate rest;

    @Autowired
    RedisTemplate<Object, Object> redisTemplate;

    @BeforeEach
    void noOneLoggedIn() {
        // Deleting the stored logins makes sure an earlier test's login from another IP can't
        // refuse this one.
        redisTemplate.delete("users");
    }

    /**
     * Builds a form from alternating name and value arguments, so form("a","1","b","2") gives a=1
     * and b=2. With an odd number of arguments, reading the last name's value throws
     * ArrayIndexOutOfBoundsException.
     */
    static MultiValueMap<String, String> form(String... pairs) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    Map<String, Object> post(String path, String... pairs) {
        // Because the body is a MultiValueMap of strings, RestTemplate sends it as
        // application/x-www-form-urlencoded, and the JSON reply comes back as a raw Map.
        return rest.postForObject(path, form(pairs), Map.class);
    }

    @Test
    void loginKeepsOneIpPerUser() {
        Map<String, Object> first = post("/login", "username", "admin", "password", "admin123", "ip", "10.0.0.1");
        assertEquals(0, first.get("status"));
        assertNotNull(((Map<?, ?>) first.get("data")).get("token"));
        // The same user logging in again from the same IP succeeds. A different IP is refused
        // while the first login is still recorded.
        assertEquals(0, post("/login", "username", "admin", "password", "admin123", "ip", "10.0.0.1").get("status"));
        Map<String, Object> other = post("/login", "username", "admin", "password", "admin123", "ip", "10.0.0.2");
        assertEquals("该用户已在其他地方登录！", other.get("message"));
    }

    @Test
    void wrongPasswordAnswersTheArticleServiceFailure() {
        Map<String, Object> answer = post("/login", "username", "admin", "password", "nope", "ip", "10.0.0.1");
        assertEquals(1, answer.get("status"));
        // The message is the article service's own text, passed through unchanged.
        assertEquals("账号或密码错误", answer.get("message"));
    }

    @Test
    void getTokenThenUserInfo() {
        // /getToken is called here without an ip parameter, which /login requires.
        Map<?, ?> data = (Map<?, ?>) post("/getToken", "username", "lorletia", "password", "secret456").get("data");
        Map<String, Object> info = post("/getUserInfo", "token", (String) data.get("token"));
        assertEquals(0, info.get("status"));
        assertEquals("lorletia", ((Map<?, ?>) info.get("data")).get("username"));
    }

    @Test
    void errorsAnswer400WithTheMessage() {
        ResponseEntity<Map> missingIp = rest.postForEntity("/login", form("username", "admin", "password", "admin123"), Map.class);
        // A missing required parameter gives HTTP 400 with status 1, the Response.error shape, and
        // the message names the parameter.
        assertEquals(400, missingIp.getStatusCodeValue());
        assertEquals(1, missingIp.getBody().get("status"));
        assertTrue(((String) missingIp.getBody().get("message")).contains("ip"));
        ResponseEntity<Map> badToken = rest.postForEntity("/getUserInfo", form("token", "not-a-jwt"), Map.class);
        // A token that does not parse gets the same error shape.
        assertEquals(400, badToken.getStatusCodeValue());
        assertEquals(1, badToken.getBody().get("status"));
    }

    @Test
    void loginPagePostsToLogin() {
        String page = rest.getForObject("/login", String.class);
        // GET /login serves an HTML form that posts back to /login and includes an ip field.
        assertTrue(page.contains("action=\"/login\"") && page.contains("name=\"ip\""));
    }

    @Test
    void proxyRoutesArticleToTheArticleService() {
        Map<String, Object> answer = post("/article/checkUser", "username", "admin", "password", "admin123");
        // A request under /article reaches the article service, and its success status is
        // returned.
        assertEquals(0, answer.get("status"));
    }
}
