/*
 * Serves WebSocket connections at /way/{param}, one endpoint instance per connection, and routes
 * text between them by login token. On open the path parameter is parsed as JSON, the user and ip
 * are checked through UserService and the connection is registered in the static webSocketSet. On
 * close the user is removed from Redis and the map. Messages of type 0 are heartbeats; others are
 * forwarded to the connection named in their userId. Shared state is the static map, the static
 * online counter and the static service references filled by Spring.
 */
package com.lorletia.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorletia.service.UserService;
import com.lorletia.utils.RedisUtil;
import com.lorletia.utils.TokenUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ServerEndpoint("/way/{param}")
@Component
public class WebSocket {
    //静态变量，用来记录当前在线连接数。应该把它设计成线程安全的。
    private static int onlineCount = 0;
    //线程安全的Map，用来存放每个客户端对应的WebSocket对象，Key为用户标识
    public static ConcurrentHashMap<String,WebSocket> webSocketSet = new ConcurrentHashMap<>();

    //与某个客户端的连接会话，需要通过它来给客户端发送数据
    private Session session;
    /**
     * Holds the token, not a username; it stays empty until onOpen succeeds, which onClose uses to
     * tell a registered connection from a rejected one.
     */
    private String userId = "";

    /**
     * Kept static because the container creates endpoint instances itself without injection; the
     * setters below fill these once when Spring builds its own bean.
     */
    private static TokenUtils tokenUtils;

    private static RedisUtil redisUtil;

    private static UserService userService;

    /**
     * 获取当前连接人数
     *
     * @return 返回当前连接人数
     */
    public static synchronized int getOnlineCount() {
        return onlineCount;
    }

    /**
     * 当链接人数增加后
     * @return 无
     */
    public static synchronized void addOnlineCount() {
        WebSocket.onlineCount++;
    }

    /**
     * 当链接人数减少后
     * @return 无
     */
    public static synchronized void subOnlineCount() {
        WebSocket.onlineCount--;
    }

    /**
     * TokenUtils
     * @param tokenUtils 通用token
     * @return 无
     */
    @Autowired
    public void setTokenUtils(TokenUtils tokenUtils){
        WebSocket.tokenUtils=tokenUtils;
    }

    /**
     * RedisUtil
     * @param redisUtil redis操作类
     * @return 无
     */
    @Autowired
    public void setRedisUtil(RedisUtil redisUtil){
        WebSocket.redisUtil=redisUtil;
    }

    /**
     * UserService
     * @param userService UserService
     * @return 无
     */
    @Autowired
    public void setUserService(UserService userService){
        WebSocket.userService=userService;
    }

    /**
     * 连接建立成功调用的方法
     * @param session 客户端
     * @param param 客户端需要传递的参数
     * @return 无
     */
    @OnOpen
    public void onOpen(@PathParam(value = "param") String param, Session session) {
        // The path segment is the inside of a JSON object, so a segment like "user":"t1","ip":"x"
        // parses as {user: t1, ip: x}.
        JSONObject jsonObject = JSON.parseObject("{" + param + "}");
        String token=jsonObject.getString("user");
        String ip=jsonObject.getString("ip");
        this.session = session;
        if (!userService.checkIsLogin(tokenUtils.getUsernameFromToken(token),ip)){
            // Throwing here leaves the connection out of the map and userId empty, so the later
            // onClose skips cleanup and the Redis entry that was already there is kept.
            throw new RuntimeException("该用户已被登录");
        }
        userId=token;
        webSocketSet.put(userId, this);//把当前对象放入到map中
        addOnlineCount();//在连接数加1
        System.out.println("连接成功 " + userId + " 人数 " + getOnlineCount());
    }

    /**
     * 连接关闭调用的方法
     * @return 无
     */
    @OnClose
    public void onClose() {
        if (!userId.equals("")){
            // The token goes through getUsernameFromToken exactly as in onOpen, so the key removed
            // matches the one checkIsLogin stored.
            userService.deleteUserToRedis(tokenUtils.getUsernameFromToken(userId));
            //从set中删除
            webSocketSet.remove(userId);
            subOnlineCount();           //在连接数减1
            System.out.println("连接关闭" + userId + " " + getOnlineCount());
        }
    }

    /**
     * 收到客户端消息后调用的方法
     * @param message 客户端发送过来的消息
     * @param session 收到消息的用户
     * @return 无
     */
    @OnMessage
    public void onMessage(String message, Session session) {
        System.out.println("发送消息: " + message);
        JSONObject m = JSONObject.parseObject(message);
        // getIntValue yields 0 for a missing type, so messages without one are also treated as
        // heartbeats.
        if (m.getIntValue("type")==0){
            System.out.println("心跳检测，接受到sessionId为"+session.getId()+"的心跳");
        }else {
            // 点对点聊天的实现
            // 通过socket中的消息获得接收人和消息
            String sendUserId = m.getString("userId");
            String sendMessage = m.getString("message");
            sendToUser(sendUserId, sendMessage);
        }
    }

    /**
     * 点对点发送消息
     * @param sendUserId 接收消息的用户
     * @param message 需要发送给该用户的消息
     * @return 无
     */
    public void sendToUser(String sendUserId, String message) {
        try {
            // Recipients without a live connection are skipped silently; systemSendToUser below
            // differs only in logging that case.
            if (webSocketSet.get(sendUserId) != null) {
                webSocketSet.get(sendUserId).sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void systemSendToUser(String sendUserId, String message) {
        try {
            if (webSocketSet.get(sendUserId) != null) {
                webSocketSet.get(sendUserId).sendMessage(message);
            } else {
                System.out.println("消息接受人:" + sendUserId + "已经离线！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送全体消息提示
     * @param message 需要发送给所有人的消息
     * @return 无
     */
    public void sendAll(String message) throws IOException {
        // 遍历所有连接
        for (Map.Entry<String, WebSocket> entry : webSocketSet.entrySet()) {
            // 判断接收用户是否是当前发消息的用户
            if (!userId.equals(entry.getKey())) {
                // An IOException from one recipient propagates out and stops the loop for the
                // rest.
                entry.getValue().sendMessage(message);
                System.out.println("key = " + entry.getKey());
            }
        }
    }

    /**
     * websocket连接异常调用
     * @param session 用户信息
     * @param error 异常信息
     * @return 无
     */
    @OnError
    public void onError(Session session, Throwable error) {
        System.out.println("连接异常");
        error.printStackTrace();
    }

    /**
     * 服务端发送消息给客户端
     * @param message 需要发送的消息内容
     * @return 无
     */
    public synchronized void sendMessage(String message) throws IOException {
        // synchronized serializes sends on this session, since the timer task and the handlers of
        // other connections may call it alongside this one's.
        this.session.getBasicRemote().sendText(message);
    }

    /**
     * 服务端关闭连接，容器随后调用onClose
     * @return 无
     */
    public void close() throws IOException {
        this.session.close();
    }
}
