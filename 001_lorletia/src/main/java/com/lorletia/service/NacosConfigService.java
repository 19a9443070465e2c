package com.lorletia.service;

import com.alibaba.nacos.api.exception.NacosException;

/**
 * Reads one configuration entry from a Nacos server, selected by Data ID, group and namespace.
 */
public interface NacosConfigService {
    /**
     * 获取nacos上的配置文件
     * @param data_id 配置文件的Data ID
     * @param group 配置文件的分组名称
     * @param tenant namespace命名空间（tenant）地址
     * @return 配置内容
     * @throws NacosException
     */
    String getConfig(String data_id, String group, String tenant) throws NacosException;
}
