/*
 * Issues tokens after a remote credential check and hands out user info by token. `/login` and
 * `/getToken` share one private flow: `checkUser` on the admin service, then, only when an ip is
 * given, a single-login check, then token generation. After a successful `/login`, a
 * `UserTaskService` is scheduled to run once the token lifetime has passed.
 */
package com.lorletia.controller;

import com.lorletia.entity.ApiUser;
import com.lorletia.fegin.FeginAdminService;
import com.lorletia.http.Response;
import com.lorletia.service.UserService;
import com.lorletia.task.UserTaskService;
import com.lorletia.utils.TokenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LoginController {

    @Autowired
    private TokenUtils tokenUtils;

    @Autowired
    private UserService userService;

    /**
     * Token lifetime in seconds; `login` multiplies it by 1000 for the scheduler. For example,
     * 7200 runs the task 7,200,000 ms after login.
     */
    @Value("${token.expiration}")
    private Long expiration;

    @Autowired
    private FeginAdminService feginAdminService;

    @Autowired
    private TaskScheduler taskScheduler;

    @PostMapping("/login")
    public Response login(@RequestParam String username, @RequestParam String password, @RequestParam String ip) {
        Response response = getToken(username, password, "登录成功", ip);

        // A non-zero status means the check or token step failed, so no task is scheduled.
        if (response.getStatus() != 0)
            return response;

        // A plain instance is made per login and handed to the scheduler.
        UserTaskService taskService = new UserTaskService();

        // The cast relies on `getToken`'s success path, which stores a map holding "token". The
        // value passed to `setUserId` is that token, not the username.
        Map<String, Object> map = (Map<String, Object>) response.getData();
        taskService.setUserId((String) map.get("token"));
        // 延迟执行，单位是毫秒。
        taskScheduler.schedule(taskService, new Date(System.currentTimeMillis() + expiration * 1000));
        return response;
    }

    @PostMapping("/getToken")
    public Response getToken(@RequestParam String username, @RequestParam String password) {
        // Passing a null ip skips the single-login check, so tokens can be fetched while the user
        // is logged in elsewhere.
        return getToken(username, password, "获取token成功", null);
    }

    /**
     * The remote credential check comes first, so an unknown user or wrong password returns the
     * remote response before any login-state check. The token is built from a user object that
     * carries only the username.
     */
    public Response getToken(String username, String password, String message, String ip) {
        Response response;

        response = feginAdminService.checkUser(username, password);

        if (response.getStatus() != 0)
            return response;

        // Rejects the login when `checkIsLogin` returns false for this username and ip.
        if (ip != null && !userService.checkIsLogin(username, ip)) {
            return Response.error("该用户已在其他地方登录！");
        }


        ApiUser apiUser = new ApiUser();

        apiUser.setUsername(username);

        String token = tokenUtils.generateToken(apiUser);

        Map<String, Object> data = new HashMap<>();

        data.put("token", token);
        return Response.success(message, data);


    }


    /**
     * Returns null when all checks pass, otherwise a 434 response. The second argument is 1 only
     * for the blacklist case (`enable == 0`). The null check must come first, because the later
     * checks dereference `apiUser`.
     */
    private Response checkApiUser(ApiUser apiUser, String password) {
        if (apiUser == null) {
            return new Response(434, 0, "账户不存在", null);
        } else if (apiUser.getEnable() == 0) {
            return new Response(434, 1, "账户在黑名单里", null);
        } else if (!apiUser.getPassword().equals(password)) {
            return new Response(434, 0, "账号或密码错误", null);
        }
        return null;
    }

    @PostMapping("/getUserInfo")
    public Response getUserInfo(@RequestParam String token) {

        // The token alone determines the username whose info is fetched from the admin service.
        String username = tokenUtils.getUsernameFromToken(token);

        return feginAdminService.getUserInfo(username);
    }

}
