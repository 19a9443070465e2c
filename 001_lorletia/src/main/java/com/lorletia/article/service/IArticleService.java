/*
 * Feign client that posts `pageNo` and `pageSize` as request parameters to /article/queryList on
 * the "article" service and returns its `Response`. The `contextId` keeps it apart from other
 * clients of the same service.
 */
package com.lorletia.article.service;

import com.lorletia.http.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@FeignClient(value = "article", contextId = "articleService")
public interface IArticleService {

    @PostMapping(value = "/article/queryList")
    Response queryList(@RequestParam(value = "pageNo") Integer pageNo, @RequestParam(value = "pageSize") Integer pageSize);

}
