/*
 * Reads the local config on each access; a missing config or id yields an empty string.
 */
package com.pelrizo.support.thirdauth

import com.pelrizo.support.ad.base.AdManager

/** 第三方平台的应用ID，来自服务端的应用配置（AppConfigModel 的 weChat、alipay） */
object ThirdAuthConfig {
    private val appConfig get() = AdManager.configManager.localConfig?.config

    val weChat: String get() = appConfig?.weChat ?: ""

    fun getAlipayAppId(): String = appConfig?.alipay ?: ""
}
