/*
 * A thin wrapper over the injected RedisTemplate's value operations: get returns the object stored
 * under the key, or null when the key is absent, and set overwrites the key with no expiry.
 */
package com.lorletia.utils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * redis操作类，值按java序列化存取，取回时类型不变
 */
@Component
public class RedisUtil {

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }
}
