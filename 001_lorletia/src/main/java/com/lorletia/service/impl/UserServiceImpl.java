/*
 * Keeps the logged-in users in Redis under the key "users" as a list of maps holding "user" and
 * "ip". checkIsLogin appends unseen users and reports a clash of a user with another ip, while
 * deleteUserToRedis drops every entry of a user. Both read, change and write back the whole list,
 * and are synchronized on this bean so their cycles do not interleave within it.
 */
package com.lorletia.service.impl;

import com.lorletia.service.UserService;
import com.lorletia.utils.RedisUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("UserServiceImpl")
public class UserServiceImpl implements UserService {

    @Autowired
    private RedisUtil redisUtil;

    @Override
    public synchronized boolean checkIsLogin(String user,String ip){
        List<Map<String, Object>> users = new CopyOnWriteArrayList<>();
        // Slot 0 stays true while no entry has this user; slot 1 turns false on the same user with
        // another ip. With {a, ip1} stored, a call (a, ip2) ends as {false, false}, so it returns
        // false and writes nothing.
        boolean[] boo= {true,true};
        if (redisUtil.get("users")!=null){
            users = (List<Map<String, Object>>)redisUtil.get("users");
            users.forEach(item->{
                if (item.get("user").equals(user)){
                    if (!item.get("ip").equals(ip)){
                        boo[1]=false;//存在同user不同ip
                    }
                    boo[0]=false;//存在同user
                }
            });
        }
        if (boo[0]){//不存在user
            Map<String,Object> user1 = new HashMap<>();
            user1.put("user",user);
            user1.put("ip",ip);
            users.add(user1);
            redisUtil.set("users",users);
        }
        return boo[1];
    }

    @Override
    public synchronized void deleteUserToRedis(String user){
        List<Map<String,Object>> users = new CopyOnWriteArrayList<>();
        if (redisUtil.get("users")!=null){
            users = (List<Map<String, Object>>)redisUtil.get("users");
            List<Map<String, Object>> finalUsers = users;
            users.forEach(item->{
                if (item.get("user").equals(user)){
                    finalUsers.remove(item);
                }
            });
            redisUtil.set("users",users);
        }
    }
}
