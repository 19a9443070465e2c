/*
 * Builds a new COSClient on each call from cos.properties on the classpath: the region, the secret
 * id and key, and an optional endpoint. Each returned client holds its own resources until
 * shutdown is called on it, as UploadControllerTest does.
 */
package com.lorletia.utils.tenxunyuncos;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.EndpointResolver;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 按 classpath 下 cos.properties 的配置生成 COSClient
 */
public class COSClientUtil {

    public static COSClient getCOSClient() {
        Properties properties = new Properties();
        // When the file is missing, getResourceAsStream returns null and Properties.load throws
        // NullPointerException, not the IOException wrapped below.
        try (InputStream in = COSClientUtil.class.getClassLoader().getResourceAsStream("cos.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // The checked exception is wrapped so the method can be called without a throws
            // clause.
            throw new UncheckedIOException(e);
        }
        ClientConfig clientConfig = new ClientConfig(new Region(properties.getProperty("cos.region")));
        // An absent or empty cos.endpoint keeps the client's default protocol and endpoint
        // resolution.
        String endpoint = properties.getProperty("cos.endpoint", "");
        // 配置了 endpoint 时，请求都发往该地址（http），Host 头仍是 <bucket>.cos.<region>.myqcloud.com
        if (!endpoint.isEmpty()) {
            clientConfig.setHttpProtocol(HttpProtocol.http);
            // Both methods ignore their argument, so ordinary object calls and service-level calls
            // go to the same address.
            clientConfig.setEndpointResolver(new EndpointResolver() {
                @Override
                public String resolveGeneralApiEndpoint(String generalApiEndpoint) {
                    return endpoint;
                }

                @Override
                public String resolveGetServiceApiEndpoint(String getServiceApiEndpoint) {
                    return endpoint;
                }
            });
        }
        return new COSClient(new BasicCOSCredentials(properties.getProperty("cos.secretId"),
                properties.getProperty("cos.secretKey")), clientConfig);
    }
}
