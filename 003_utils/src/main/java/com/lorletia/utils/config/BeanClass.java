/*
 * Spring configuration class that loads the bean definitions in bean.xml into the application
 * context.
 */
package com.lorletia.utils.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

@Configuration//该注解声明当前类为Java配置类，与配置文件优先级一样
@ImportResource(locations = {"bean.xml"})//扫描配置文件，注入容器
public class BeanClass {
}
