/*
 * Mutable holder for per-format ad requests and tag callbacks. Every field starts as a default or
 * null, so callers must assign the ones they use.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.pelrizo.support.ad.base.AdRequest

class AdSettings {
    /**
     * The default provider and mapper below ignore any input and return an empty string until a
     * caller assigns replacements.
     */
    private object DefaultTagProvider : () -> String {
        override fun invoke(): String {
            return ""
        }
    }

    private object DefaultTagMapper : (String) -> String {
        override fun invoke(p1: String): String {
            return ""
        }
    }

    var tagProvider: () -> String = DefaultTagProvider

    var tagMapper: (String) -> String = DefaultTagMapper

    var sdkTag: String? = null

    var interstitialAd: AdRequest? = null
    var rewardAd: AdRequest? = null
    var bannerAd: AdRequest? = null
    var infoAd: AdRequest? = null
    var fullAd: AdRequest? = null
    var splashAd: AdRequest? = null
}
