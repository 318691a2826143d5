/*
 * Keeps loaded interstitial hosts in adMapData, grouped by ad type, with each list ordered highest
 * sort key first. putWrapper first drops hosts that are no longer valid, then files the new host
 * under its type. It then re-sorts every list and passes each one to clearOutCache with 1.
 * createMixWrapperClient gives an InterstitialAdProvider on the same activity.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache4

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adcache5.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.InterstitialAdProvider

/**
 * The interstitial bidding cache, the twin of AdWrapperCache: loaded interstitials kept by network, the best
 * priced first, one per network.
 */
class BidAdClient(
  override val context: Activity,
  override val adKey: String? = AdManager.dt?.bd?.takeIf {
    /**
     * adKey is the interstitial key only when the dt?.bd string contains it; otherwise, or when
     * either is null, adKey is null.
     */
    it.contains(AdSlotType.INTERSTITIAL.key)
  }?.run {
    AdSlotType.INTERSTITIAL.key
  },
  override val bidConcurrentCount: Int = AdConfigSettings.bidConcurrentCount,
  override val bidBDServeCount: Int = AdConfigSettings.bidBDServeCount,
  override val bidGTServeCount: Int = AdConfigSettings.bidGTServeCount,
  override val bidKSServeCount: Int = AdConfigSettings.bidKSServeCount,
  override val bidTTServeCount: Int = AdConfigSettings.bidTTServeCount,
  override val supportAdn: String = AdConfigSettings.bidInfoADN,
  override val adMapData: MutableMap<String, MutableList<AdActivityHost<*, *>>> = mutableMapOf()
) : AdCache<AdActivityHost<*, *>, InterstitialAdProvider> {

  override fun filterCache() {
    // Invalid hosts are removed in place; a list left empty stays in the map under its type.
    adMapData.values.forEach { list -> list.removeAll { !it.isValid() } }
  }

  override fun putWrapper(adGate: AdGate) {
    filterCache()
    // A gate that is not an AdActivityHost is dropped silently, after the filtering has already
    // run.
    val host = adGate as? AdActivityHost<*, *> ?: return
    adMapData.getOrPut(host.ad.adType) { mutableListOf() }.add(host)
    // Every list is re-sorted on each put, and sortByDescending is stable, so hosts with equal
    // keys keep the order they were added.
    adMapData.values.forEach { list ->
      list.sortByDescending { NumberCodec.toSortKey(it.ad.or) }
      // clearOutCache runs after sorting, so whatever it keeps or drops is judged against the
      // highest-first order.
      clearOutCache(1, list)
    }
  }

  override fun createMixWrapperClient(): InterstitialAdProvider = InterstitialAdProvider(context)
}
