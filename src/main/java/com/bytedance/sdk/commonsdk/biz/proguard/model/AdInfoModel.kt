package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * An app-download ad's material, kept so the app can follow its download: where it comes from (source, form),
 * what it installs (bundle, name, version, company, icon, description), and where the package was saved.
 */
data class AdInfoModel(
    val adBundle: String,
    val adName: String?,
    val adDownloadUrl: String?,
    val adIcon: String?,
    val adCompany: String?,
    val adDesc: String?,
    val adVersion: String?,
    val adType: String?,
    val adSourceType: String?,
    val adFormType: String?,
    var savePath: String?,
    val createTime: String?,
    val adId: String?
)
