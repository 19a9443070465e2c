/*
 * Feign client for the "article" service that posts form parameters for user lookup and credential
 * checks. It returns each remote `Response` unchanged and sets no `contextId`. `LoginController`
 * treats status 0 from `checkUser` as a valid login.
 */
package com.lorletia.fegin;

import com.lorletia.http.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@FeignClient(value = "article")
public interface FeginAdminService {

    @PostMapping(value = "/getApiUser")
    Response getApiUser(@RequestParam(value = "username") String username);

    /**
     * `LoginController` calls this with the username decoded from a token.
     */
    @PostMapping(value = "/getUserInfo")
    Response getUserInfo(@RequestParam(value = "username") String username);

    /**
     * 检查用户(登录)
     */
    @PostMapping(value = "/checkUser")
    Response checkUser(@RequestParam(value = "username") String username, @RequestParam(value = "password") String password);


}
