/*
 * A method annotation holding per-call connect, read and write timeouts in milliseconds; each
 * defaults to 0, which means not set.
 */
package com.pelrizo.support.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口超时注解（毫秒，不大于0表示不设置），由 TimeoutInterceptor 读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiTimeout {
    int connectTimeout() default 0;

    int readTimeout() default 0;

    int writeTimeout() default 0;
}
