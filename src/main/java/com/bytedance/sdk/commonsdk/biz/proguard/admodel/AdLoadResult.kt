package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import com.pelrizo.support.ad.base.AdRequest

/**
 * What a load gives for one ad key: its requests, in the order they are tried, with the config's
 * version and tracking urls.
 */
data class AdLoadResult(
    val adKey: String,
    val ver: String?,
    val sus: List<String>?,
    val cus: List<String>?,
    val list: MutableList<AdRequest>?
)
