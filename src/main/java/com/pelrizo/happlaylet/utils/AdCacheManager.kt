package com.pelrizo.happlaylet.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.DisplayUtils

@SuppressLint("StaticFieldLeak")
object AdCacheManager {
    private var nativeAdLoader: com.bytedance.sdk.commonsdk.biz.proguard.f3.b? = null
    private var feedAdLoader: com.bytedance.sdk.commonsdk.biz.proguard.v3.a? = null

    /**
     * The width is the screen width in pixels scaled by DisplayUtils, and the height is passed as
     * -1. This is evaluated once, on first use of this object, so the AdManager config context
     * must already exist.
     */
    private var adSize: com.bytedance.sdk.commonsdk.biz.proguard.b3.a = run {
        val ctx = AdManager.getConfig().getContext()
        com.bytedance.sdk.commonsdk.biz.proguard.b3.a(
            DisplayUtils.getScaledWidth(ctx, ctx.resources.displayMetrics.widthPixels),
            -1
        )
    }

    /**
     * The cache size comes from the remote key. A missing, blank or non-numeric value falls back
     * to 3.
     */
    private fun getCacheCount(): Int {
        return runCatching {
            com.bytedance.sdk.commonsdk.biz.proguard.c2.c.a("ad_info_cache_count")?.takeIf { it.isNotBlank() }?.toInt()
        }.getOrNull() ?: 3
    }

    private fun refreshAds() {
        nativeAdLoader?.c()
        feedAdLoader?.loadAd()
    }

    fun pollAdView(): View? {
        val all = buildList<com.bytedance.sdk.commonsdk.biz.proguard.a3.b> {
            nativeAdLoader?.b()?.let { addAll(it) }
            feedAdLoader?.adWrapper?.let { addAll(it) }

        }.toMutableList()

        // 从高到低排序
        if (all.size > 1) {
            // The comparator puts the highest price first.
            all.sortWith(AdPriceComparator())
        }

        return if (all.isNotEmpty()) {
            // Only the best ad is returned. The runner-up is taken only so its e() can go into the
            // removal report, and it is not removed from either loader.
            val best = all.removeFirst()
            val second = if (all.isNotEmpty()) all.removeFirst() else null

            feedAdLoader?.removeCacheAdWithReport(best, second?.e())
            nativeAdLoader?.d(best)
            // A refill is requested after every poll, including one that finds nothing.
            refreshAds()

            best.adView
        } else {
            refreshAds()
            null
        }
    }

    class AdPriceComparator : Comparator<com.bytedance.sdk.commonsdk.biz.proguard.a3.b> {
        override fun compare(
            o1: com.bytedance.sdk.commonsdk.biz.proguard.a3.b,
            o2: com.bytedance.sdk.commonsdk.biz.proguard.a3.b
        ): Int {
            val cpm1 = com.bytedance.sdk.commonsdk.biz.proguard.z2.d.b(o1.e().k())
            val cpm2 = com.bytedance.sdk.commonsdk.biz.proguard.z2.d.b(o2.e().k())
            // The arguments are swapped to give descending order.
            return compareValues(cpm2, cpm1)
        }
    }

    fun preload(activity: Activity) {
        // 没有广告位 key 时不创建该缓存
        val nativeKeys = AdManager.getCache().getAdKeys()
        // The native loader uses only the first key. With no keys, any previously created loader
        // is kept.
        if (!nativeKeys.isNullOrEmpty()) {
            nativeAdLoader = com.bytedance.sdk.commonsdk.biz.proguard.f3.b(
                activity, nativeKeys[0], adSize, getCacheCount(), false
            )
        }

        // The feed loader is replaced on every preload call.
        feedAdLoader = com.bytedance.sdk.commonsdk.biz.proguard.v3.a(adSize, activity)

        refreshAds()
    }
}
