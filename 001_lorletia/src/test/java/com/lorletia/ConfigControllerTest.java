package com.lorletia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * Configs published to the Nacos server (stubs/nacos), read back through the service.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ConfigControllerTest {

    @Autowired
    TestRestTemplate rest;

    /**
     * Posts the config under group blogBackstage and tenant dev, then polls path up to 20 times at
     * 500 ms intervals, about ten seconds in all. It stops when the data field's string form
     * contains marker and returns that data; otherwise it fails.
     */
    Object publishThenRead(String dataId, String content, String path, String marker) throws InterruptedException {
        new RestTemplate().postForObject("http://127.0.0.1:8848/nacos/v1/cs/configs",
                LoginControllerTest.form("dataId", dataId, "group", "blogBackstage", "tenant", "dev", "content", content),
                String.class);
        // 发布后约一秒才可读到
        for (int i = 0; i < 20; i++) {
            Map<?, ?> answer = rest.getForObject(path, Map.class);
            if (String.valueOf(answer.get("data")).contains(marker)) {
                // A status of 0 is Response's success value.
                assertEquals(0, answer.get("status"));
                return answer.get("data");
            }
            Thread.sleep(500);
        }
        // fail throws, so this return is never reached; it lets the method end with a value of its
        // declared Object type.
        return fail(dataId + " never answered " + marker);
    }

    @Test
    void navigationIsTheJsonArrayPublished() throws InterruptedException {
        String marker = "nav" + System.nanoTime();
        Object data = publishThenRead("ht_nav", "[{\"name\":\"" + marker + "\"}]", "/api/getHt_nav", marker);
        // The endpoint returns the parsed JSON rather than the raw string, so the data is a list
        // holding one map.
        assertEquals(Collections.singletonList(Collections.singletonMap("name", marker)), data);
        // 每次读取后配置客户端已关闭，不留线程
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("com.alibaba.nacos.client")));
    }

    @Test
    void backOfficeConfigIsTheJsonPublished() throws InterruptedException {
        String marker = "cfg" + System.nanoTime();
        Object data = publishThenRead("ht_config", "{\"title\":\"" + marker + "\"}", "/api/getHtConfig", marker);
        // Here the config is a JSON object, which comes back as a single map.
        assertEquals(Collections.singletonMap("title", marker), data);
    }
}
