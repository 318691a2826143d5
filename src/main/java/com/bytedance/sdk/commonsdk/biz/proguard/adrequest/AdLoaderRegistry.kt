/*
 * Looks up an AdLoadResult by id under one lock, preferring loaderCache and falling back to
 * defaultLoaders, and returns null when neither holds the id.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adrequest

import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult

object AdLoaderRegistry {

    private val defaultLoaders = mutableMapOf<String, AdLoadResult>()

    private val loaderCache = mutableMapOf<String, AdLoadResult>()

    private val lock = Any()

    fun findLoader(id: String): AdLoadResult? = synchronized(lock) {
        loaderCache.takeIf { it.containsKey(id) }?.get(id) ?: defaultLoaders[id]
    }
}
