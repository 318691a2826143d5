package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * 品牌信息
 */
data class AppBaseInfoModel(
        val scalar: String?
)
