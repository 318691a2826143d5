package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The ad networks' app ids: tt Pangle, gm Pangle mediation, gdt GDT, ks Kuaishou, bd Baidu.
 */
data class AdAppInfo(
    val tt: AppId?,
    val gm: AppId?,
    val gdt: AppId?,
    val ks: AppId?,
    val bd: AppId?
) {
    /**
     * Either a network's entry or its appid may be null.
     */
    data class AppId(val appid: String?)
}
