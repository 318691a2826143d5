/*
 * Keeps up to cacheCount loaded full-screen ad wrappers for one Activity and ad key, starting one
 * provider load per empty slot.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache3

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.pelrizo.support.ad.business.FullScreenAdProvider

class ActivityAdCache(
    val context: Activity,
    private val adKey: String,
    private val cacheCount: Int,
    autoLoad: Boolean
) {
    private val wrappers = mutableListOf<AdHostContext<*, *>>()

    init {
        if (autoLoad) {
            fillCache()
        }
    }

    // Starts one load per missing slot; loaded wrappers are added as they arrive
    fun fillCache() {
        // Only wrappers already added are counted, so calling again before earlier callbacks
        // arrive starts more loads; cacheCount 2 with none loaded starts 2 loads on each call.
        val countNeed = cacheCount - wrappers.size
        if (countNeed > 0) {
            repeat(countNeed) {
                FullScreenAdProvider(context)
                    .loadAd(adKey) {
                        if (it != null) wrappers.add(it)
                    }
            }
        }
    }
}
