package com.pelrizo.support.data;

/**
 * 主机配置信息类
 * <p>
 * 存储服务主机的相关配置，包括：
 * <ul>
 * <li>是否需要添加系统参数</li>
 * <li>签名方法</li>
 * <li>是否需要bdloen</li>
 * </ul>
 * <p>
 * 通过Host注解初始化，并在请求时供拦截器使用。
 */
class HostInfo {
    /**
     * 主机域名
     */
    private String host;

    /**
     * 是否需要系统参数
     */
    private boolean needSystemParam;

    /**
     * 签名方法代码
     */
    private int signMethod;

    /**
     * 是否需要bdloen
     */
    private boolean needBdloen;

    /**
     * 主机配置签名标识
     * <p>
     * 拼接在请求主机名后，用于标识主机配置
     */
    private volatile String signature;

    /**
     * 构造函数
     *
     * @param host            主机域名
     * @param needSystemParam 是否需要系统参数
     * @param needBdloen      是否需要bdloen
     * @param signMethod      签名方法代码
     */
    HostInfo(String host, boolean needSystemParam, Boolean needBdloen,
            int signMethod) {
        this.host = host;
        this.needSystemParam = needSystemParam;
        this.signMethod = signMethod;
        this.needBdloen = needBdloen;
        // Computed once here, since the fields are never changed after construction.
        this.signature = buildSignature();
    }

    /**
     * 构建主机配置签名
     * <p>
     * 创建格式为"needSystemParam_needBdloen_signMethod"的字符串。
     *
     * @return 主机配置签名字符串
     */
    private String buildSignature() {
        // For example, true, false and 2 produce "1_0_2".
        return new StringBuilder().append(needSystemParam ? "1" : "0").append("_")
                .append(needBdloen ? "1" : "0").append("_").append(signMethod).toString();
    }

    /**
     * 获取主机配置签名
     *
     * @return 签名字符串
     */
    public String getSignature() {
        return this.signature;
    }

    /**
     * 获取签名方法
     *
     * @return 签名方法代码
     */
    public int getSignMethod() {
        return this.signMethod;
    }

    /**
     * 获取主机域名
     *
     * @return 主机域名
     */
    public String getHost() {
        return host;
    }

    /**
     * 是否需要bdloen
     *
     * @return true表示需要，false表示不需要
     */
    public boolean isNeedBdloen() {
        return needBdloen;
    }

    /**
     * 是否需要系统参数
     *
     * @return true表示需要系统参数，false表示不需要
     */
    public boolean isNeedSystemParam() {
        return needSystemParam;
    }
}
