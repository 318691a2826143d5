package com.pelrizo.support.update

/** 新版本信息：是否强制更新、安装包地址、更新说明、安装包的md5 */
data class UpdateResponse(
    val forceUpgrade: Boolean,
    val releaseLink: String,
    val promptContent: String,
    val md5: String?
)
