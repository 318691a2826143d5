/*
 * Builds rewarded-video ad wrappers bound to an Activity from bid requests. requestBids and loadAd
 * delegate to the BidSource helpers, and toAd chooses a wrapper by request type. For KsBiddingAd
 * it prefers the wrapper already attached to the request. There is no resolve step here, so adKey
 * stays null unless a caller assigns it.
 */
package com.pelrizo.support.ad.business

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.ad.GdtRewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidsForKey
import com.bytedance.sdk.commonsdk.biz.proguard.ads.BaiduRewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.BiddingAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.feedad.RewardVideoWrapper
import com.pelrizo.support.ad.base.AdRequest

class RewardAdProvider(override val context: Activity) : BidSource<AdActivityDisplay<*, *>> {
    override var adKey: String? = null
    override fun requestBids(
        bids: MutableList<AdRequest>?,
        callback: (AdActivityDisplay<*, *>?) -> Unit
    ) {
        loadBidAd(bids, callback)
    }

    /**
     * Returns null for any request type outside the four handled ones.
     */
    override fun toAd(data: AdRequest): AdActivityDisplay<*, *>? {
        return when (data) {
            is GdtInfoAd -> {
                GdtRewardVideoAd(data, context)
            }

            is KsBiddingAd -> {
                // Reuse the request's own wrapper when it is ready
                if (data.isReady && data.wrapper is BiddingAdWrapper) {
                    // Hands back the existing instance, so a ready request whose wrapper is
                    // unchanged yields the same wrapper object on every call.
                    data.wrapper as BiddingAdWrapper
                } else {
                    // Reached when the request is not ready, or when its wrapper is absent or of
                    // another type. A new wrapper is then built around the request.
                    BiddingAdWrapper(data, context)
                }
            }

            is AdRequestInfo -> {
                RewardVideoWrapper(data, context)
            }

            is BaiduInfoAd -> {
                BaiduRewardVideoAd(data, context)
            }

            else -> {
                null
            }
        }
    }

    /**
     * The given key is used as is; the adKey property plays no part in this call.
     */
    fun loadAd(adKey: String, block: (AdActivityDisplay<*, *>?) -> Unit) {
        loadBidsForKey(adKey, block)
    }


}
