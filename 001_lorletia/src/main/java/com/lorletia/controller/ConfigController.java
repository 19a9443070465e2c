/*
 * Serves two read-only endpoints that fetch backstage settings from Nacos and return them as
 * parsed JSON. Both read group "blogBackstage", using the active Spring profile as the tenant, so
 * each environment sees its own copy.
 */
package com.lorletia.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.api.exception.NacosException;
import com.lorletia.http.Response;
import com.lorletia.service.NacosConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConfigController {


    @Autowired
    private NacosConfigService nacosConfigService;

    @Value("${spring.profiles.active}")
    private String tenant;

    /**
     * The "ht_nav" config text must hold a JSON array for `parseArray` to produce the content.
     */
    @GetMapping(value = "/api/getHt_nav")
    public Response test() throws NacosException {
        JSONArray content = JSONArray.parseArray(nacosConfigService.getConfig("ht_nav", "blogBackstage", tenant));
        return Response.success(content);

    }

    @GetMapping(value = "/api/getHtConfig")
    public Response getHtConfig() throws NacosException {
        // `JSONObject.parse` returns whatever JSON type the "ht_config" text holds, object or
        // array, without forcing one.
        return Response.success(JSONObject.parse(nacosConfigService.getConfig("ht_config", "blogBackstage", tenant)));
    }

}
