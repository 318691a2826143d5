/*
 * Wraps an info-form ad object from the PANGlE source as an AdProvider and pulls its text metadata
 * out by walking chains of fields. Each getter follows the same path: it starts from the ad passed
 * in, calls getOwnFieldValue to step one field deeper, stops as soon as a step yields null, and
 * returns the last value as a string. Most getters take three steps, while getAdDesc takes two.
 * Every getter returns an empty string rather than throwing, so callers can invoke them in any
 * order without setup.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ad2

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType

/**
 * 穿山甲信息流广告包装器
 */
class InfoAdWrapper(
    override val ad: Any?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.INFO,
    override val sourceType: AdSourceType = AdSourceType.PANGlE
) : AdProvider {



    /**
     * Reads from the argument rather than the stored ad property, so a caller can pass the wrapped
     * object or any other one. A null argument yields an empty string.
     */
    override fun getAdBundle(ad: Any?): String {
        // runCatching is inline, so the return statements inside it leave getAdBundle itself. Any
        // exception from a reflective step is captured and discarded, and control then falls
        // through to the empty-string return below.
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        // toString is applied to whatever type the final field holds, so a value
                        // that is not a String comes back in its textual form.
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }

    override fun getAdCompany(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }

    /**
     * Walks only two fields deep, unlike the three-step getters around it. If either step yields
     * null, the result is an empty string.
     */
    override fun getAdDesc(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    return s2.toString()
                }
            }
        }
        return ""
    }

    override fun getAdDownloadUrl(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }

    override fun getAdIcon(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }

    override fun getAdName(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }

    override fun getAdVersion(ad: Any?): String {
        runCatching {
            ad ?: return ""
            val s1 = getOwnFieldValue("", ad)
            if (s1 != null) {
                val s2 = getOwnFieldValue("", s1)
                if (s2 != null) {
                    val s3 = getOwnFieldValue("", s2)
                    if (s3 != null) {
                        return s3.toString()
                    }
                }
            }
        }
        return ""
    }
}
