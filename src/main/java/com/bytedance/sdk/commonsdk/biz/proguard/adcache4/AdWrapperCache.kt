/*
 * Keeps a cache of banner ad hosts, keyed by each ad's type tag, for the INFO slot. putWrapper
 * first prunes invalid hosts and may trigger a serve report for the host's platform. It then
 * appends the new host to its type's list, re-sorts every list and passes each known platform's
 * list to clearOutCache with a per-platform count. Sorting is descending by the sort key of each
 * ad's or value, so the head of each list holds the highest key. createMixWrapperClient builds a
 * BannerAdProvider from the same size and activity.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache4

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adcache5.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.business.BannerAdProvider

class AdWrapperCache(
  private val adSize: Size,
  override val context: Activity,
  override val adKey: String? = AdManager.dt?.bd?.takeIf {
    it.contains(AdSlotType.INFO.key)
  }?.run {
    AdSlotType.INFO.key
  },
  override val bidConcurrentCount: Int = AdConfigSettings.bidInfoConcurrentCount,
  override val bidBDServeCount: Int = AdConfigSettings.bidInfoBDServeCount,
  override val bidGTServeCount: Int = 1,
  override val bidKSServeCount: Int = 1,
  override val bidTTServeCount: Int = 1,
  override val supportAdn: String = AdConfigSettings.bidInfoADN,
  override val adMapData: MutableMap<String, MutableList<AdViewHost<*, *>>> = mutableMapOf()
)
  : AdCache<AdViewHost<*, *>, BannerAdProvider> {

  // drop cached ad wrappers that are no longer valid
  override fun filterCache() {
    // Removal goes through the iterator, so lists shrink in place without a
    // ConcurrentModificationException; a list emptied this way keeps its key in the map.
    adMapData.forEach { entry ->
      val iterator = entry.value.iterator()
      while (iterator.hasNext()) {
        if (!iterator.next().isValid()) {
          iterator.remove()
        }
      }
    }
  }

  override fun putWrapper(wrapper: AdGate) {
    // Pruning runs before the insert so the later sort and trim see only valid hosts; a wrapper
    // that is not an AdViewHost is otherwise ignored.
    filterCache()
    (wrapper as? AdViewHost<*, *>)?.also { adWrapper ->
      // service send report
      when (adWrapper.ad.adType) {
        // Each platform reports only when its own setting equals 1; an ad type matching none of
        // the four tags skips reporting but is still cached.
        AdPlatform.BD.tag -> {
          if (AdConfigSettings.bidBDServeReportPP == 1) bidServeReportPP(adWrapper.ad)
        }

        AdPlatform.GDT.tag -> {
          if (AdConfigSettings.bidGTServeReportPP == 1) bidServeReportPP(adWrapper.ad)
        }

        AdPlatform.KS.tag -> {
          if (AdConfigSettings.bidKSServeReportPP == 1) bidServeReportPP(adWrapper.ad)
        }

        AdPlatform.PANGlE.tag -> {
          if (AdConfigSettings.bidTTServeReportPP == 1) bidServeReportPP(adWrapper.ad)
        }
      }

      //以平台作为key 缓存广告
      if (adMapData[adWrapper.ad.adType] == null) adMapData[adWrapper.ad.adType] = mutableListOf()
      // A new type gets an empty list first, so this add always finds one; the same host is not
      // checked for and can be appended twice.
      adMapData[adWrapper.ad.adType]?.add(adWrapper)

      // sort and clear out cache ad wrapper
      adMapData.forEach { it ->
        // sort
        it.value.takeIf {
          // Every platform's list is re-sorted, not only the one just added to; a list with one
          // entry is left as is.
          it.size > 1
        }?.run {
          sortWith(AdWrapperComparator())
        }
        // clear out cache ad wrapper
        when (it.key) {
          // Only BD's count comes from settings, while the other three tags pass 1; a key matching
          // none of the four tags is never trimmed.
          AdPlatform.BD.tag -> clearOutCache(AdConfigSettings.bidInfoBDCC, it.value)
          AdPlatform.GDT.tag -> clearOutCache(1, it.value)
          AdPlatform.KS.tag -> clearOutCache(1, it.value)
          AdPlatform.PANGlE.tag -> clearOutCache(1, it.value)
        }
      }
    }
  }

  override fun createMixWrapperClient(): BannerAdProvider {
    return BannerAdProvider(adSize, context)
  }

  // o2's key is compared before o1's, so larger keys come first: with keys 3 and 5,
  // compare(3-host, 5-host) is positive and the 5-host sorts ahead.
  class AdWrapperComparator : Comparator<AdViewHost<*, *>> {
    override fun compare(o1: AdViewHost<*, *>, o2: AdViewHost<*, *>): Int {
      return compareValues(
        NumberCodec.toSortKey(o2.ad.or),
        NumberCodec.toSortKey(o1.ad.or)
      )
    }
  }
}
