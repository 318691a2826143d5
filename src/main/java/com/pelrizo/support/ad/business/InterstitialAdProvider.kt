/*
 * Builds interstitial ad wrappers bound to an Activity from bid requests. Loading is delegated to
 * the BidSource helpers through requestBids or loadAd, and toAd chooses a wrapper for each request
 * by its concrete type. The adKey field is stored and starts null, so resolveAdKey has to run
 * before anything depends on it.
 */
package com.pelrizo.support.ad.business

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.ad.GdtInterstitialAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidsForKey
import com.bytedance.sdk.commonsdk.biz.proguard.ads.BaiduInterstitialAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsInterstitialWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.s3.PangolinInterstitialAd
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class InterstitialAdProvider(override val context: Activity) : BidSource<AdActivityHost<*, *>> {
    /**
     * Null until resolveAdKey sees the INTERSTITIAL key. It is publicly settable, and no code here
     * resets it.
     */
    override var adKey: String? = null
    override fun requestBids(
        bids: MutableList<AdRequest>?,
        callback: (AdActivityHost<*, *>?) -> Unit
    ) {
        loadBidAd(bids, callback)
    }

    /**
     * The four handled request types map to their interstitial wrappers, each built from the
     * request and the Activity. Every other type yields null.
     */
    override fun toAd(data: AdRequest): AdActivityHost<*, *>? {
        return when (data) {
            is GdtInfoAd -> {
                GdtInterstitialAd(data, context)
            }

            is KsBiddingAd -> {
                KsInterstitialWrapper(data, context)
            }

            is AdRequestInfo -> {
                PangolinInterstitialAd(data, context)
            }

            is BaiduInfoAd -> {
                BaiduInterstitialAd(data, context)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Uses the key argument directly, whatever adKey currently holds.
     */
    fun loadAd(adKey: String, block: (AdActivityHost<*, *>?) -> Unit) {
        loadBidsForKey(adKey, block)
    }

    fun resolveAdKey() {
        // Only ever sets the key and never clears it. If the key later disappears from bd, a
        // second call leaves the old value in place.
        AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.INTERSTITIAL.key) }?.let { adKey = AdSlotType.INTERSTITIAL.key }
    }

}
