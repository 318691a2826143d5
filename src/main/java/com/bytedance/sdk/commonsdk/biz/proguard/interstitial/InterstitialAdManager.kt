/*
 * Keeps interstitial ads preloaded from two sources and shows the one ranked highest. The sources
 * are a BiddingAdCache built from the first entry of AdManager.typeChecker.getSaList() and a
 * BidAdClient. showInterstitialAd merges both pools and sorts them by NumberCodec.toSortKey of
 * each ad's or field, highest first. It shows the top wrapper, hands the runner-up's ad to
 * bidClient for reporting, and reloads both sources. isReady blocks a second show while one ad is
 * on screen.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.interstitial

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adcache3.BiddingAdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adcache4.BidAdClient
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.utils.utils.ActivityUtils

class InterstitialAdManager(
    val mContext: Activity,
    cacheCount: Int
) {

    /**
     * Cleared in onShow and set again in onClose or onError; while false, showInterstitialAd only
     * runs the callback.
     */
    private var isReady = true

    private var bidClient = BidAdClient(mContext)

    /**
     * Stays null when getSaList returns null or an empty list, leaving bidClient as the only ad
     * source.
     */
    private var multiWrapper: BiddingAdCache? = null

    init {
        AdManager.typeChecker.getSaList()?.takeUnless { it.isEmpty() }?.let {
            multiWrapper = BiddingAdCache(mContext, it[0], cacheCount, false)
        }
    }

    fun interstitialAdLoad() {
        multiWrapper?.fillCache()
        bidClient.loadAd()
    }

    /**
     * Ranks the ads the same way as showInterstitialAd but removes nothing, so it only peeks at
     * the best ad; it returns null when both pools are empty.
     */
    fun getTopWrapperAdInfo(): AdRequest? {
        val ret = arrayListOf<AdActivityHost<*, *>>()
        ret.addAll(multiWrapper?.wrappers ?: arrayListOf())
        ret.addAll(bidClient.adWrapper)
        if (ret.size > 1) {
            ret.sortWith(WrapperSortComparator())
        }
        return if (ret.isEmpty())
            null
        else
            ret[0].ad
    }

    fun isReadyShow(): Boolean {
        return isReady
    }

    fun showInterstitialAd(activity: Activity = mContext, endCallback: () -> Unit) {
        (if (!ActivityUtils.isInvalid(activity) && isReady) activity else null)?.let {
            val ret = arrayListOf<AdActivityHost<*, *>>()
            multiWrapper?.wrappers?.let { it1 -> ret.addAll(it1) }
            ret.addAll(bidClient.adWrapper)
            if (ret.size > 1) {
                ret.sortWith(WrapperSortComparatorCopy())
            }
            if (ret.isNotEmpty()) {
                val showWrapper = ret.removeFirst()
                // This is the runner-up, or null when only one wrapper was cached; its ad is
                // reported together with the shown wrapper.
                val second = ret.ifEmpty { null }?.removeFirst()
                bidClient.removeCacheAdWithReport(showWrapper, second?.ad)
                // Taking the shown wrapper out of the cache keeps it from being picked again by
                // the next call.
                multiWrapper?.removeWrapper(showWrapper)
                showWrapper.setListener(object : AdEventListener {
                    override fun onLoaded() {

                    }

                    override fun onRenderSuccess() {

                    }

                    override fun onShow() {
                        isReady = false
                    }

                    override fun onClose() {
                        isReady = true
                        endCallback.invoke()
                        // The wrapper is destroyed only on close; the error path leaves it alone.
                        showWrapper.destroy()
                    }

                    override fun onError(code: Int, msg: String) {
                        isReady = true
                        endCallback.invoke()
                    }

                    override fun onClick() {

                    }
                })
                showWrapper.show(it)
                // Reloading starts as soon as the show begins, so the caches refill while the ad
                // is on screen.
                interstitialAdLoad()
            } else {
                // Nothing is cached, so the callback runs at once and loading is triggered for the
                // next call.
                endCallback.invoke()
                interstitialAdLoad()
            }
        } ?: let {
            // Reached when the activity is invalid or an ad is already showing; only the callback
            // runs, with no reload.
            endCallback.invoke()
        }
    }

    // Orders wrappers by descending sort key.
    class WrapperSortComparator : Comparator<Any> {

        /**
         * o2's key comes first, so keys 3 and 7 sort as 7 then 3; an element that is not an
         * AdActivityHost throws ClassCastException.
         */
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(
                NumberCodec.toSortKey((o2 as AdActivityHost<*, *>).ad.or),
                NumberCodec.toSortKey((o1 as AdActivityHost<*, *>).ad.or),
            )
        }

    }

    /**
     * Orders the same way as WrapperSortComparator; showInterstitialAd uses this one.
     */
    class WrapperSortComparatorCopy : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(
                NumberCodec.toSortKey((o2 as AdActivityHost<*, *>).ad.or),
                NumberCodec.toSortKey((o1 as AdActivityHost<*, *>).ad.or),
            )
        }
    }
}
