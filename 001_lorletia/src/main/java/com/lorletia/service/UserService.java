package com.lorletia.service;

/**
 * Tracks online users as user/ip pairs kept in Redis under a single key.
 */
public interface UserService {
    /**
     * 检查用户是否存在
     * 1、如果不存在存入redis
     * 2、存在则判断ip是否一致，ip不一致返回false
     * @param user 用户信息
     * @param ip ip
     * @return 同user不同ip时返回false，否则返回true
     */
    boolean checkIsLogin(String user, String ip);

    /**
     * 用户信息离线移除
     * @param user
     */
    void deleteUserToRedis(String user);
}
