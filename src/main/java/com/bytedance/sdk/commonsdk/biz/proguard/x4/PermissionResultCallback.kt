package com.bytedance.sdk.commonsdk.biz.proguard.x4

/**
 * The answers to a permission request: a the granted ones, b the refused ones that may be asked again,
 * d the refused ones the system won't ask for again, then c once the request has ended.
 */
interface a {
    fun a(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.a?>?)
    fun b(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.a?>?)
    fun c()
    fun d(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.a?>?)
}
