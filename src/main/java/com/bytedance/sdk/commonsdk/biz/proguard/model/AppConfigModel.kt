package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * App配置页信息
 */
data class AppConfigModel(
        val weChat: String?,
        val alipay: String?,
        val shareTrace: String?,
        val um: String?,
        val td: String?,
        val sm: String?,
        val sn: SnInfoModel?,
        val rangersAppLog: String?,
        val bdConvert: String?,
        val djxSetting: String?,
        val djxSettingClean: String?,
        val appInfo: AdAppInfo?,
)
