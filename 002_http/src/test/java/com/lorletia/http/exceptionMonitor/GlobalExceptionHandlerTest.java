/*
 * Unit test of GlobalExceptionHandler with MockMvc. A throwaway controller throws LoginException,
 * and the test checks that the advice turns it into HTTP 400 with a JSON body carrying code 401
 * and the exception's message.
 */
package com.lorletia.http.exceptionMonitor;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lorletia.http.exception.LoginException;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class GlobalExceptionHandlerTest {

    @RestController
    static class Failing {
        @GetMapping("/login-fails")
        String loginFails() throws LoginException {
            throw new LoginException("请先登录");
        }
    }

    @Test
    void loginExceptionAnswersUserInvalid() throws Exception {
        // standaloneSetup builds no Spring context, so the advice is not found by scanning and has
        // to be registered explicitly.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new Failing()).setControllerAdvice(new GlobalExceptionHandler()).build();
        mvc.perform(get("/login-fails"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(401))
                .andExpect(jsonPath("$.message").value("请先登录"));
    }
}
