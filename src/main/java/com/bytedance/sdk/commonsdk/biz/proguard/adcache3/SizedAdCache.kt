/*
 * Keeps a pool of banner ad hosts of one Size for a Context and ad key. fillCache starts one
 * provider load per slot missing from cacheCount, and each non-null callback adds its host.
 * Callers read wrappers and hand used hosts back through removeWrapper so the slot can be
 * refilled.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache3

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.pelrizo.support.ad.business.BannerAdProvider

class SizedAdCache(
    val context: Context,
    private val adKey: String,
    private val adSize: Size,
    private val cacheCount: Int = 1,
    autoLoad: Boolean = true,
    private val preloadEnabled: Boolean = true
) {
    private val mutableWrappers = mutableListOf<AdViewHost<*, *>>()

    init {
        if (autoLoad) {
            fillCache()
        }
    }

    /**
     * Exposes the same backing list, not a copy, so changes to the pool are visible to holders of
     * this reference.
     */
    val wrappers: List<AdViewHost<*, *>> get() = mutableWrappers

    fun fillCache() {
        val countNeed = cacheCount - mutableWrappers.size
        if (countNeed > 0) {
            repeat(countNeed) {
                // Each slot gets its own provider built with adSize; resolveAdKey runs before
                // loadAd only when preloadEnabled is true.
                BannerAdProvider(adSize, context).apply {
                    if (preloadEnabled) {
                        resolveAdKey()
                    }
                }.loadAd(adKey) {
                    if (it != null) {
                        mutableWrappers.add(it)
                    }
                }
            }
        }
    }

    /**
     * A host not in the pool is ignored, so repeated removal is harmless to the list.
     */
    fun removeWrapper(wrapper: AdViewHost<*, *>) {
        if (mutableWrappers.contains(wrapper)) {
            mutableWrappers.remove(wrapper)
        }
    }

}
