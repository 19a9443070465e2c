/*
 * Exposes a `ServerEndpointExporter` bean so that Spring registers `@ServerEndpoint`-annotated
 * classes with the standard WebSocket container.
 */
package com.lorletia.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {

    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }

}
