/*
 * Turns source and placement pairs into a flat list of filters, one for each registered provider
 * class. putResolvers registers classes under a source code, then updateFilters rebuilds the
 * public filters list from input data. Resolvers must therefore be registered first, or those
 * items yield nothing.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.pelrizo.support.ad.base.AdnPmType

class FilterManager {
    /**
     * Public and mutable. updateFilters replaces its contents in place and keeps the same list
     * object.
     */
    val filters = mutableListOf<FilterAdInfo>()
    private val resolversByType = mutableMapOf<String, List<Class<out AdProvider>>>()

    private fun buildFilters(adSourceType: AdSourceType, adPmt: AdnPmType): List<FilterAdInfo> {
        val result = mutableListOf<FilterAdInfo>()
        // The lookup uses adSourceType.code, which must equal the string key given to
        // putResolvers.
        val types = resolversByType[adSourceType.code] ?: return result
        for (resolver in types) {
            // Example: a type with two resolvers yields two entries that share the same adPmt.
            result.add(FilterAdInfo(adPmt, resolver))
        }
        return result
    }

    /**
     * Builds the full list before replacing filters. Items whose type has no resolvers contribute
     * nothing.
     */
    fun updateFilters(data: List<FilterOrgData>) {
        val list = mutableListOf<FilterAdInfo>()
        // Output follows data order, then resolver order, and duplicate items yield duplicate
        // filters.
        for (item in data) {
            list.addAll(buildFilters(item.adSourceType, item.adPmt))
        }
        filters.clear()
        filters.addAll(list)
    }

    fun putResolvers(adSourceType: String, resolvers: List<Class<out AdProvider>>) {
        // Replaces any earlier list for this code instead of merging with it.
        resolversByType[adSourceType] = resolvers
    }
}
