/*
 * Keeps up to two ad caches, a sized native cache and a feed wrapper cache, and hands out the
 * highest-priced cached ad view when asked. preload must run first; until then both loaders are
 * null and pollAdView returns null. Each poll merges the wrappers from both caches and sorts them
 * by price key. It then asks both loaders to drop the winner and refills the caches whether or not
 * an ad was found.
 */
package com.pelrizo.happlaylet.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.DisplayUtils

@SuppressLint("StaticFieldLeak")
object AdCacheManager {
    /**
     * Null until preload creates it, and stays null when no native key is configured.
     */
    private var nativeAdLoader: com.bytedance.sdk.commonsdk.biz.proguard.adcache3.SizedAdCache? = null
    private var feedAdLoader: com.bytedance.sdk.commonsdk.biz.proguard.adcache4.AdWrapperCache? = null

    /**
     * The width is the screen width converted by px2dp, and the height of -1 is passed to Size
     * unchanged; it is computed once, when the object is first used.
     */
    private var adSize: com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size = run {
        val ctx = AdManager.config.application
        com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size(
            DisplayUtils.px2dp(ctx, ctx.resources.displayMetrics.widthPixels),
            -1
        )
    }

    private fun getCacheCount(): Int {
        // A missing or blank config value, or a non-numeric one such as "abc" whose toInt throws,
        // falls back to 3, while "5" gives 5.
        return runCatching {
            com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader.getString("ad_info_cache_count")?.takeIf { it.isNotBlank() }?.toInt()
        }.getOrNull() ?: 3
    }

    private fun refreshAds() {
        nativeAdLoader?.fillCache()
        feedAdLoader?.loadAd()
    }

    fun pollAdView(): View? {
        val all = buildList<com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost<*, *>> {
            nativeAdLoader?.wrappers?.let { addAll(it) }
            feedAdLoader?.adWrapper?.let { addAll(it) }

        }.toMutableList()

        // 从高到低排序
        if (all.size > 1) {
            all.sortWith(AdPriceComparator())
        }

        return if (all.isNotEmpty()) {
            // Only the best ad is returned. The runner-up is taken only so its ad can go into the
            // win report, and it is not removed from either loader.
            val best = all.removeFirst()
            val second = if (all.isNotEmpty()) all.removeFirst() else null

            // Both loaders receive best because the merged list keeps no record of which cache
            // supplied it.
            feedAdLoader?.removeCacheAdWithReport(best, second?.ad)
            nativeAdLoader?.removeWrapper(best)
            // Called after the removal so both caches can top themselves up again.
            refreshAds()

            best.adView
        } else {
            refreshAds()
            null
        }
    }

    class AdPriceComparator : Comparator<com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost<*, *>> {
        override fun compare(
            o1: com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost<*, *>,
            o2: com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost<*, *>
        ): Int {
            val cpm1 = com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec.toSortKey(o1.ad.or)
            val cpm2 = com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec.toSortKey(o2.ad.or)
            // The arguments are swapped so a higher key sorts first, giving descending order.
            return compareValues(cpm2, cpm1)
        }
    }

    fun preload(activity: Activity) {
        // 没有广告位 key 时不创建该缓存
        val nativeKeys = AdManager.typeChecker.getXxList()
        if (!nativeKeys.isNullOrEmpty()) {
            nativeAdLoader = com.bytedance.sdk.commonsdk.biz.proguard.adcache3.SizedAdCache(
                activity, nativeKeys[0], adSize, getCacheCount(), false
            )
        }

        // Unlike the native cache, the feed cache is created on every call, replacing any earlier
        // one.
        feedAdLoader = com.bytedance.sdk.commonsdk.biz.proguard.adcache4.AdWrapperCache(adSize, activity)

        refreshAds()
    }
}
