/*
 * Builds banner-style ad views for one fixed size and context from bid requests. Loading goes
 * through loadAd or requestBids, which both hand off to the BidSource helpers, and toAd turns each
 * request into a display wrapper picked by the request's concrete type. The adKey field starts
 * null and is filled only by resolveAdKey, so code that reads adKey should call resolveAdKey
 * first.
 */
package com.pelrizo.support.ad.business

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.ads.BaiduNativeExpressAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidsForKey
import com.bytedance.sdk.commonsdk.biz.proguard.ad.NativeSplashAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsInfoWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.feedad.NativeAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class BannerAdProvider(private val adSize: Size, override val context: Context) : BidSource<AdViewHost<*, *>> {
    /**
     * Stays null until resolveAdKey finds the INFO slot key; it is publicly settable, and nothing
     * in this class clears it again.
     */
    override var adKey: String? = null
    override fun requestBids(
        bids: MutableList<AdRequest>?,
        callback: (AdViewHost<*, *>?) -> Unit
    ) {
        loadBidAd(bids, callback)
    }

    /**
     * Each of the four handled request types gets its wrapper built from the same adSize and
     * context. Any other AdRequest subtype returns null instead of throwing.
     */
    override fun toAd(data: AdRequest): AdViewHost<*, *>? {
        return when (data) {
            is GdtInfoAd -> {
                NativeSplashAd(data, adSize, context)
            }

            is KsBiddingAd -> {
                KsInfoWrapper(data, adSize, context)
            }

            is AdRequestInfo -> {
                NativeAdLoader(data, adSize, context)
            }

            is BaiduInfoAd -> {
                BaiduNativeExpressAd(data, adSize, context)
            }


            else -> {
                null
            }
        }
    }

    /**
     * Passes the given key straight through; it neither reads nor updates the adKey field.
     */
    fun loadAd(adKey: String, block: (AdViewHost<*, *>?) -> Unit) {
        loadBidsForKey(adKey, block)
    }

    fun resolveAdKey() {
        // If AdManager.dt or its bd is null, or bd lacks the INFO key, adKey keeps whatever value
        // it already had.
        AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.INFO.key) }?.let { adKey = AdSlotType.INFO.key }
    }

}
