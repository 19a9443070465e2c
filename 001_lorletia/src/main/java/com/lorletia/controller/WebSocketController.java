/*
 * Prints the request parameter `d` and broadcasts it unchanged to all WebSocket sessions, then
 * answers with success.
 */
package com.lorletia.controller;

import com.lorletia.http.Response;
import com.lorletia.websocket.WebSocket;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class WebSocketController {

    @Autowired
    private WebSocket webSocket;

    @PostMapping(value = "/sendAdmin")
    public Response sendAdmin(@RequestParam String d) throws IOException {
        System.out.println(d);
        // An `IOException` from `sendAll` propagates out of the handler, so no success response is
        // returned in that case.
        webSocket.sendAll(d);
        return Response.success();
    }

}
