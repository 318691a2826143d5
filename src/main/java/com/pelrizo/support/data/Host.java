package com.pelrizo.support.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务主机信息注解
 * <p>
 * 用于在接口类上定义服务的各种环境主机地址和请求设置：
 * <ul>
 * <li>指定正式、预发、测试环境的API地址</li>
 * <li>控制是否需要添加系统参数</li>
 * <li>控制是否需要bdloen</li>
 * <li>指定签名方式</li>
 * </ul>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Host {

    /**
     * 预发布环境API地址
     * <p>
     * 为空时使用正式环境地址
     *
     * @return 预发布环境完整URL
     */
    String preUrl() default "";

    /**
     * 测试环境API地址
     * <p>
     * 为空时使用正式环境地址
     *
     * @return 测试环境完整URL
     */
    String testUrl() default "";

    /**
     * 正式环境API地址
     * <p>
     * 此为必需属性
     *
     * @return 正式环境完整URL
     */
    String releaseUrl();

    /**
     * 是否需要系统参数
     * <p>
     * 如果为true，则会在请求中添加设备信息、应用版本等系统参数
     *
     * @return 是否需要添加系统参数
     */
    boolean needSystemParam() default true;

    /**
     * 是否需要bdloen
     *
     * @return 是否需要bdloen
     */
    boolean needBdloen() default true;

    /**
     * 签名方式
     * <p>
     * 默认为-1
     *
     * @return 签名方法代码
     */
    int signMethod() default -1;
}
