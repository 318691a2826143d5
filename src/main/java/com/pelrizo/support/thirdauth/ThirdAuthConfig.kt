package com.pelrizo.support.thirdauth

/** 第三方平台的应用ID，来自应用配置（AppConfigModel 的 weChat、alipay） */
object ThirdAuthConfig {
    var weChat: String = ""
    var alipay: String = ""

    fun getAlipayAppId(): String = alipay
}
