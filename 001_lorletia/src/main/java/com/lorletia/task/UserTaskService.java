/*
 * Ends one user's WebSocket session on a timer by sending a 401 response as JSON and closing the
 * connection registered under userId, which is the token key used by webSocketSet. It does nothing
 * if that connection is already gone, and setUserId has to be called before scheduling.
 */
package com.lorletia.task;

import com.lorletia.http.Response;
import com.lorletia.websocket.WebSocket;

import java.io.IOException;
import java.util.TimerTask;

public class UserTaskService extends TimerTask {
    private String userId;//需要结束WebSocket链接的用户ID

    @Override
    public void run() {
        WebSocket webSocket = WebSocket.webSocketSet.get(userId);
        if (webSocket == null) {//连接已关闭
            return;
        }
        Response response = new Response(401,0,"用户信息已失效，请重新登录！","");
        try {
            webSocket.sendMessage(response.toJsonString());
            webSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
