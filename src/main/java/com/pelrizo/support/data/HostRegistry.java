package com.pelrizo.support.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 主机注册表类
 * <p>
 * 管理API主机的注册和重定向信息，包括：
 * <ul>
 * <li>主机信息存储</li>
 * <li>主机重定向配置</li>
 * </ul>
 * <p>
 * 该类为包内部使用，不对外暴露API。
 */
class HostRegistry {
    /**
     * 主机信息映射表
     * key: 主机标识, value: 主机配置信息
     */
    final static Map<String, HostInfo> hostInfos = new HashMap<>();

    /**
     * 主机重定向映射表
     * key: 源主机, value: 重定向配置
     */
    final static Map<String, LocalMapHostInfo> hostRedirects = new HashMap<>();
}
