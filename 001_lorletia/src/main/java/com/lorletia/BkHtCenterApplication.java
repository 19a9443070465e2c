/*
 * Starts the Spring Boot application as a Zuul proxy with Feign clients and scheduling, and runs
 * two scheduled jobs over the WebSocket sessions that `WebSocket` keeps. Once a day, it checks
 * each session's key with `isTokenExpired`; for each expired one it sends a 401 "please log in
 * again" response and closes the session. Every 14 seconds, under the "pro" profile only, it pings
 * all sessions. It also sets the multipart upload limits.
 */
package com.lorletia;

import com.alibaba.fastjson.JSONObject;
import com.lorletia.http.Response;
import com.lorletia.utils.TokenUtils;
import com.lorletia.websocket.WebSocket;

import java.io.IOException;
import java.util.Map;

import javax.servlet.MultipartConfigElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.MultipartConfigFactory;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.unit.DataSize;

@EnableZuulProxy
@SpringBootApplication
@EnableScheduling
@EnableFeignClients
@Configuration
public class BkHtCenterApplication {

    @Autowired
    private TokenUtils tokenUtils;

    @Value("${spring.profiles.active}")
    private String tenant;

    public static void main(String[] args) {
        SpringApplication.run(BkHtCenterApplication.class, args);
        System.out.println("启动成功 ！");
    }

    /**
     * The cron "0 0 1 * * ?" fires daily at 01:00:00. One `Response` object serves every expired
     * session. An `IOException` on one session is printed and the loop moves on to the next.
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void fixedRate() {
        System.out.println("定时任务启动");
        Response response = new Response(401, 0, "用户信息已失效，请重新登录！", null);
        for (Map.Entry<String, WebSocket> entry : WebSocket.webSocketSet.entrySet()) {
            try {
                if (tokenUtils.isTokenExpired(entry.getKey())) {
                    entry.getValue().sendMessage(response.toJsonString());
                    entry.getValue().close();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Bean
    public MultipartConfigElement multipartConfigElement() {
        // File size and whole-request size share the 54800KB cap, so a single file at the limit
        // uses the entire request.
        MultipartConfigFactory factory = new MultipartConfigFactory();
        //文件最大KB,MB
        factory.setMaxFileSize(DataSize.parse("54800KB"));
        //设置总上传数据总大小
        factory.setMaxRequestSize(DataSize.parse("54800KB"));
        return factory.createMultipartConfig();
    }

    @Autowired
    private WebSocket webSocket;

    /**
     * Under the "pro" profile, `{"code":0,"value":"ping"}` goes to every session every 14000 ms;
     * under other profiles the method does nothing.
     */
    @Scheduled(fixedRate = 14000)
    private void configureTasks() throws Exception {
        if ("pro".equals(tenant)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("value", "ping");
            webSocket.sendAll(jsonObject.toJSONString());
        }


    }
}
