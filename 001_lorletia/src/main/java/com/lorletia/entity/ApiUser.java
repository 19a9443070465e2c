/*
 * Holds an API account's username, password and enable flag; as a TokenDetail, its username is
 * what TokenUtils writes as a token's subject.
 */
package com.lorletia.entity;

import com.lorletia.utils.inter.TokenDetail;

/**
 * 接口用户
 */
public class ApiUser implements TokenDetail {

    private String username;

    private String password;

    /**
     * 0:黑名单
     */
    private int enable;

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public int getEnable() {
        return enable;
    }
}
