/*
 * Builds splash ad wrappers that render into a given container, starting from bid requests.
 * Loading is delegated to the BidSource helpers through requestBids and loadAd. toAd picks a
 * wrapper by request type and gives each one the container, the Activity and skipAction. adKey is
 * computed on each read from AdManager and returns the SPLASH key only while bd contains it.
 */
package com.pelrizo.support.ad.business

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdContextListener
import com.bytedance.sdk.commonsdk.biz.proguard.ad.GdtSplashLoader
import com.bytedance.sdk.commonsdk.biz.proguard.ads.BaiduSplashAd
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidAd
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource.BidSourceHelper.loadBidsForKey
import com.bytedance.sdk.commonsdk.biz.proguard.ks.KsSplashWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.pangolinad.PangolinSplashAd
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

/**
 * container, adSize and skipAction are held for the provider's lifetime and shared by every
 * wrapper toAd creates, so each wrapper draws into the same container.
 */
class SplashAdProvider(
    private val container: ViewGroup,
    private val adSize: Size,
    override val context: Activity,
    private val skipAction: () -> Unit
) : BidSource<AdContextListener<*, *>> {
    override val adKey: String?
        get() {
            // If bd contains SPLASH.key, the getter yields that key. A null dt, a null bd, or a bd
            // without the key gives null.
            return AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.SPLASH.key) }
                ?.let { AdSlotType.SPLASH.key }
        }

    override fun requestBids(
        bids: MutableList<AdRequest>?,
        callback: (AdContextListener<*, *>?) -> Unit
    ) {
        loadBidAd(bids, callback)
    }

    /**
     * GdtInfoAd and KsBiddingAd wrappers get null in the slot where the other two branches pass
     * adSize, so adSize reaches only PangolinSplashAd and BaiduSplashAd. Unknown request types
     * return null.
     */
    override fun toAd(data: AdRequest): AdContextListener<*, *>? {
        return when (data) {
            is GdtInfoAd -> {
                GdtSplashLoader(container, data, null, context, skipAction = skipAction)
            }

            is KsBiddingAd -> {
                KsSplashWrapper(container, data, null, context, skipAction = skipAction)
            }

            is AdRequestInfo -> {
                // skipAction is passed by position here but by name in the other branches.
                PangolinSplashAd(container, data, adSize, context, skipAction)
            }

            is BaiduInfoAd -> {
                BaiduSplashAd(container, data, adSize, context, skipAction = skipAction)
            }

            else -> {
                null
            }
        }
    }

    fun loadAd(adKey: String, block: (AdContextListener<*, *>?) -> Unit) {
        // The key argument goes straight to the helper, independent of the computed adKey.
        loadBidsForKey(adKey, block)
    }


}
