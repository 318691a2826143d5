package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * GDT's server-to-server bid answer: token, id, price, win and loss notice urls, and the price to report on a win.
 */
data class AdConfig(
    val tk: String?,
    val gi: String?,
    val bp: String?,
    val nu: String?,
    val lu: String?,
    val mm: Double
)
