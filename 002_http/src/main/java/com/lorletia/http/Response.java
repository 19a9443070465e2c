/*
 * A uniform JSON reply: code is an HTTP-style number, status is 0 or 1, and there is a message and
 * optional data. The factories fix the code and status pairs: success gives 200 and 0, error gives
 * 400 and 1, and userInvalid gives 401 and 0.
 */
package com.lorletia.http;

import com.alibaba.fastjson.JSON;

/**
 * 统一返回体：status 为 0 时成功，否则失败
 */
public class Response {

    private int code;

    private int status;

    private String message;

    private Object data;

    public Response() {
    }

    public Response(int code, int status, String message, Object data) {
        this.code = code;
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public static Response success() {
        return success(null);
    }

    public static Response success(Object data) {
        return success("操作成功", data);
    }

    public static Response success(String message, Object data) {
        return new Response(200, 0, message, data);
    }

    public static Response error() {
        return error("操作失败");
    }

    public static Response error(String message) {
        return new Response(400, 1, message, null);
    }

    public static Response userInvalid(String message) {
        // The status stays 0 here, so only code 401 distinguishes an invalid login from a success.
        return new Response(401, 0, message, null);
    }

    public String toJsonString() {
        // Serialised through the getters; by default fastjson leaves out null fields, such as data
        // in an error.
        return JSON.toJSONString(this);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
