/*
 * Turns exceptions escaping Spring controllers into Response bodies sent with HTTP 400, printing
 * and logging each message, with login failures getting a user-invalid response.
 */
package com.lorletia.http.exceptionMonitor;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.log.level.Level;

import com.lorletia.http.Response;
import com.lorletia.http.exception.LoginException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice   //用来捕捉异常
@ResponseBody
public class GlobalExceptionHandler {

    private static final Log log = LogFactory.get();

    /**
     * Catch-all for exceptions with no closer handler here; getMessage may be null and is passed
     * on unchanged.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = Exception.class)
    public Response exception(Exception e){
        e.printStackTrace();
        log.error(e.getMessage(), Level.ERROR);
        return Response.error(e.getMessage());
    }

    /**
     * Spring picks the closest matching exception type, so LoginException and its subclasses land
     * here instead of the Exception handler.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = LoginException.class)
    public Response loginException(Exception e){
        e.printStackTrace();
        log.error(e.getMessage(), Level.ERROR);
        return Response.userInvalid(e.getMessage());
    }

}
