/*
 * Input item for FilterManager.updateFilters. Its source type code selects the resolvers, and
 * adPmt is copied into each filter.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.pelrizo.support.ad.base.AdnPmType

data class FilterOrgData(
    val adSourceType: AdSourceType,
    val adPmt: AdnPmType
)
