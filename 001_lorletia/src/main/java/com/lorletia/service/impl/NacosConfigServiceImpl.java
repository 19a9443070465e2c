/*
 * Fetches one configuration text from a Nacos server. Each call builds a fresh client from the
 * injected server address and the given namespace, reads the entry with a 3000 ms timeout and
 * shuts the client down before returning.
 */
package com.lorletia.service.impl;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;
import com.lorletia.service.NacosConfigService;

import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class NacosConfigServiceImpl implements NacosConfigService {

    @Value("${nacos.server-addr}")
    private String serverAddr;

    @Override
    public String getConfig(String data_id, String group, String tenant) throws NacosException {
        Properties properties = new Properties();
        properties.put(PropertyKeyConst.SERVER_ADDR,serverAddr);
        properties.put(PropertyKeyConst.NAMESPACE, tenant);
        ConfigService configService= NacosFactory.createConfigService(properties);
        String content;
        try {
            // The finally block releases the client even when the read throws, since nothing else
            // keeps a reference to it.
            content= configService.getConfig(data_id,group,3000);
        } finally {
            configService.shutDown();
        }
        return content;
    }
}
