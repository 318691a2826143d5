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
        // Non-local returns inside runCatching exit the whole method. A failed cast, a missing
        // list or an empty adInfoList throws, runCatching absorbs it, and control falls through to
        // the empty-string result.
        runCatching {
            // The parameter ad is read here, not the constructor property ad, so callers must pass
            // the object to inspect.
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                // If adInfoList is null or not a List, this cast throws and the method yields "".
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                // Only the first entry is read. An empty list makes [0] throw and the method
                // yields "".
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("appName", st3)?.let { return it.toString() }
                }
            }
        }
        // Every failure path, whether null input, missing field or exception, ends here, so
        // callers always get a non-null string.
        return ""
    }

    override fun getAdBundle(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                // Same chain as getAdName; only the last field name differs.
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("appPackageName", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdCompany(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("corporationName", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdIcon(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("appIconUrl", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdDesc(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("adDescription", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdDownloadUrl(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                // The download URL lives under adConversionInfo, unlike the other fields, which
                // come from adBaseInfo.
                val st3 = getAppNameForKey("adConversionInfo", st2[0])
                if (st3 != null) {
                    // toString is applied to whatever object is found, so a non-string field is
                    // returned in its string form.
                    getAppNameForKey("appDownloadUrl", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }

    override fun getAdVersion(ad: Any?): String {
        runCatching {
            if (ad == null) return ""
            val st1 = getAppNameForKey("mAdTemplate", ad)
            if (st1 != null) {
                val st2 = getAppNameForKey("adInfoList", st1) as List<Any>
                val st3 = getAppNameForKey("adBaseInfo", st2[0])
                if (st3 != null) {
                    getAppNameForKey("appVersion", st3)?.let { return it.toString() }
                }
            }
        }
        return ""
    }
}
