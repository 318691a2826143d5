/*
 * Keeps a pool of interstitial ad hosts for one Activity and ad key. fillCache starts one provider
 * load per empty slot, and each non-null callback adds its host. Callers read wrappers and pass
 * used hosts to removeWrapper, so a later fillCache can refill those slots.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache3

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.pelrizo.support.ad.business.InterstitialAdProvider

class BiddingAdCache(
    val context: Activity,
    private val adKey: String,
    private val cacheCount: Int = 1,
    autoLoad: Boolean = true,
    private val enableBidding: Boolean = true
) {
    private val mutableWrappers = mutableListOf<AdActivityHost<*, *>>()

    init {
        if (autoLoad) {
            fillCache()
        }
    }

    /**
     * Returns the backing list typed as read-only, not a copy, so later adds and removals show
     * through it.
     */
    val wrappers: List<AdActivityHost<*, *>> get() = mutableWrappers

    fun fillCache() {
        val countNeed = cacheCount - mutableWrappers.size
        if (countNeed > 0) {
            repeat(countNeed) {
                InterstitialAdProvider(context)
                    .apply {
                        // When enableBidding is false, resolveAdKey is skipped and the provider
                        // loads with adKey as given.
                        if (enableBidding) {
                            resolveAdKey()
                        }
                    }.loadAd(adKey) {
                        // A null result adds nothing, leaving the slot empty until the next
                        // fillCache.
                        if (it != null) {
                            mutableWrappers.add(it)
                        }
                    }
            }
        }
    }

    /**
     * Removing a host that is not in the pool does nothing.
     */
    fun removeWrapper(wrapper: AdActivityHost<*, *>) {
        if (mutableWrappers.contains(wrapper)) {
            mutableWrappers.remove(wrapper)
        }
    }

}
