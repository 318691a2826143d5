/*
 * Builds full-screen video ad wrappers bound to an Activity from bid requests. Requests come in
 * through requestBids or loadAd, both of which delegate to the BidSource helpers, and toAd turns
 * each request into the wrapper that matches its concrete type. adKey is not stored. It is
 * recomputed from AdManager on every read, so it tracks the configured slots without a separate
 * resolve step.
 */
package com.pelrizo.support.ad.business

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.ad.FullScreenVideoAd2
import com.bytedance.sdk.commonsdk.biz.proguard.ads.FullScreenVideoAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidsForKey
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsFullScreenWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.feedad.FullScreenVideoLoader
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class FullScreenAdProvider(override val context: Activity) : BidSource<AdHostContext<*, *>> {
    override fun requestBids(
        bids: MutableList<AdRequest>?,
        callback: (AdHostContext<*, *>?) -> Unit
    ) {
        loadBidAd(bids, callback)
    }

    /**
     * Each of the four known request types gets a full-screen wrapper built from only the request
     * and the Activity, with no size. Any other type returns null.
     */
    override fun toAd(data: AdRequest): AdHostContext<*, *>? {
        return when (data) {
            is GdtInfoAd -> {
                FullScreenVideoAd2(data, context)
            }

            is KsBiddingAd -> {
                KsFullScreenWrapper(data, context)
            }

            is AdRequestInfo -> {
                FullScreenVideoLoader(data, context)
            }

            is BaiduInfoAd -> {
                FullScreenVideoAdWrapper(data, context)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Uses the given key rather than the adKey property, so it still works while adKey reads null.
     */
    fun loadAd(adKey: String, block: (AdHostContext<*, *>?) -> Unit) {
        loadBidsForKey(adKey, block)
    }

    override val adKey: String?
        get() {
            // If bd contains FULL.key, the getter returns FULL.key. If dt or bd is null, or bd
            // lacks that key, the result is null.
            return if (AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.FULL.key) } != null) {
                AdSlotType.FULL.key
            } else {
                null
            }
        }
}
