package com.lorletia.utils.inter;

/**
 * 规定当前Token字段――用户信息通配符类
 */
public interface TokenDetail {
    /**
     * 获取username
     * @return String
     */
    public String getUsername();
}
