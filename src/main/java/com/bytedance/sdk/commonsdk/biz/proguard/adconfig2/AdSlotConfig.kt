package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

/**
 * One ad key's ads, in the order they are tried.
 */
data class AdSlotConfig(val list: List<AdInfo>? = null)
