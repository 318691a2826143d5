/*
 * Immutable ad configuration record whose fields all default to null except dt, which callers must
 * pass.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

data class AdConfigDetail (
    val ver: String? = null,
    val sus: List<String>? = null,
    val cus: List<String>? = null,
    val bdc: AdBidConfig? = null,
    val ads: Map<String?,AdSlotConfig?>?=null,
    val dt: AdKeyConfigDetail?
)
