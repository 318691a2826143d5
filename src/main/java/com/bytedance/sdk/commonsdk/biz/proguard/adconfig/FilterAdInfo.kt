/*
 * Pairs a placement type with one AdProvider class. FilterManager creates one for each resolver.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.pelrizo.support.ad.base.AdnPmType

data class FilterAdInfo(
    val adPmt: AdnPmType,
    val resolver: Class<out AdProvider>
)
