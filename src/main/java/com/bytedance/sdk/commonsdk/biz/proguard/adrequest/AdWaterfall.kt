/*
 * Turns a list of AdInfo entries into one AdLoadResult by asking registered AdProvider loaders, in
 * order, for a request. The loader list is copied from AdManager.resolvers at construction. For
 * each entry, filterLoaders drops loaders excluded by class name or by a rule matching the entry's
 * pmt style. The first remaining loader that returns a non-null AdRequest wins.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adrequest

import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdConfigDetail
import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdInfo
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class AdWaterfall {

  private val adLoaders: MutableList<AdProvider> = mutableListOf()

  init {
    adLoaders.addAll(AdManager.resolvers)
  }

  /**
   * Matching uses the exact class name, so subclasses of an excluded class are kept.
   */
  private fun filterLoaders(adInfo: AdInfo): List<AdProvider> {
    val excludedLoaderClasses = AdManager.config.filterResolver
      .invoke() ?: listOf()
    val keptLoaders = mutableListOf<AdProvider>()
    adLoaders.forEach { loader ->
      var isExcludeLoader = false

      excludedLoaderClasses.forEach { excludeClass ->
        if (loader::class.java.name == excludeClass.name) {
          isExcludeLoader = true
        }
      }
      AdManager.filterManager.filters
        .forEach { rule ->
          if (adInfo.pmt.toString() == rule.adPmt.style && loader::class.java.name == rule.resolver.name) {
            isExcludeLoader = true
          }
        }

      if (!isExcludeLoader) {
        keptLoaders.add(loader)
      }
    }
    return keptLoaders
  }

  fun buildResult(
    adkey: String,
    list: List<AdInfo>,
    orgInfo: AdConfigDetail
  ): AdLoadResult? {
    val requests = mutableListOf<AdRequest>()

    // A fresh AdRequestInfo, with a new UUID and timestamp, is built for every loader tried, not
    // once per entry.
    list.forEach { adInfo ->
      for (loader in filterLoaders(adInfo)) {
        val adRequest: AdRequest? = loader.loadAd(
          AdRequestInfo.Factory.create(
            adkey = adkey,
            adInfo = adInfo,
            sus = orgInfo.sus,
            cus = orgInfo.cus
          )
        )
        // A null request moves on to the next loader; a non-null one is kept and break stops the
        // search, so each entry adds at most one request.
        adRequest?.also {
          requests.add(it)
        } ?: continue
        break
      }
    }

    // Entries that no loader served are simply left out; null comes back only when no request was
    // made at all, including for an empty list.
    return if (requests.isEmpty()) {
      null
    } else {
      AdLoadResult(
        adKey = adkey,
        ver = orgInfo.ver,
        sus = orgInfo.sus,
        cus = orgInfo.cus,
        list = requests,
      )
    }
  }
}
