/*
 * A method annotation carrying a cache policy code plus a validity time and its unit, kept at
 * runtime so it can be read by reflection.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 接口缓存配置（只对 GET 生效）。策略 value：1 CACHE_ELSE_NETWORK，2 CACHE_THEN_NETWORK，
 * 4 CACHE_THEN_NETWORK_2，8 NETWORK_ELSE_CACHE，不大于0为不缓存；validityTime 为缓存有效时间。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheConfig {
    int value();

    /**
     * validityTime defaults to 0 and is counted in timeUnit, which defaults to milliseconds.
     */
    long validityTime() default 0;

    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;
}
