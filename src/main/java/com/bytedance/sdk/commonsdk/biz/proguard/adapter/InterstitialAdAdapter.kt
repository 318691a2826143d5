/*
 * Reads display details of an interstitial ad, such as app name, package name, company, icon URL,
 * description, download URL and version, by walking named fields of the ad object passed to each
 * getter. Every getter follows the same path: mAdTemplate, then the first element of adInfoList,
 * then adBaseInfo (or adConversionInfo for the download URL), then one leaf field. No state is
 * shared between calls, so the getters can run in any order. Each one returns an empty string
 * whenever a step yields null or throws.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adapter

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.kwad.sdk.api.KsInterstitialAd

/**
 * 插页广告Adapter - 快手SDK
 * 广告信息按字段名逐层读取：mAdTemplate → adInfoList[0] → adBaseInfo / adConversionInfo
 */
class InterstitialAdAdapter(
    override val ad: KsInterstitialAd?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.INTERSTITIAL,
    override val sourceType: AdSourceType = AdSourceType.KS
) : AdProvider {

    // ============ AdProvider接口方法实现 ============

    override fun getAdName(ad: Any?): String {
        // runCatching is inline, so the `return` statements inside it leave getAdName directly.
        // Any Throwable raised along the chain, such as a failed field lookup, a bad cast or an
        // empty list, is swallowed, and control falls to the final `return ""`.
        runCatching {
            // The lookup reads the nullable argument, not the constructor property `ad`. A null
            // argument gives "" before any field is touched.
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                // If adInfoList is null or is not a List, this cast throws. If the list is empty,
                // index 0 throws. Both cases end in "".
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    // toString turns any non-null field value into text, so a non-String value
                    // still comes back in its string form. A null value falls through to "".
                    getOwnFieldValue("appName", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdBundle(ad: Any?): String {
        // Same chain as getAdName; only the leaf field read from adBaseInfo differs.
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    getOwnFieldValue("appPackageName", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdCompany(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    getOwnFieldValue("corporationName", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdIcon(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    getOwnFieldValue("appIconUrl", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdDesc(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    getOwnFieldValue("adDescription", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdDownloadUrl(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                // Unlike the other getters, this one reads adConversionInfo from the first ad info
                // instead of adBaseInfo.
                val adConversionInfo = getOwnFieldValue("adConversionInfo", adInfoList[0])
                if (adConversionInfo != null) {
                    getOwnFieldValue("appDownloadUrl", adConversionInfo)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdVersion(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val adTemplate = getOwnFieldValue("mAdTemplate", ad)
            if (adTemplate != null) {
                val adInfoList = getOwnFieldValue("adInfoList", adTemplate) as List<Any>
                val adBaseInfo = getOwnFieldValue("adBaseInfo", adInfoList[0])
                if (adBaseInfo != null) {
                    getOwnFieldValue("appVersion", adBaseInfo)?.let { return it.toString() }
                }
            }
        }
        // Reached when any level is null, the leaf is null, or an exception was caught. A caller
        // cannot tell a missing value from a failed lookup.
        return ""
    }
}
