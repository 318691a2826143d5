/*
 * Adapts a nullable KsNativeAd for AdProvider, defaulting the format to AdFormType.INFO and the
 * source to AdSourceType.KS. Its getAd* readers pull app details out of a caller-supplied object
 * by looking up three names in a row with getOwnFieldValue. The first name is "mAdInfo", the
 * second is "adBaseInfo" (or "adConversionInfo" for the download URL), and the third is the wanted
 * value, which is returned as a string. Every reader falls back to "" on a null input, a null
 * intermediate value or any thrown Throwable. The remaining overrides simply delegate to
 * AdProvider.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adapter

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.kwad.sdk.api.KsNativeAd

/**
 * Only ad and adId have no default. adFormType and sourceType can be overridden at construction,
 * for example to tag a native ad with a format other than INFO.
 */
class NativeAdWrapper(
    override val ad: KsNativeAd?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.INFO,
    override val sourceType: AdSourceType = AdSourceType.KS,
) : AdProvider {

    /**
     * Adds nothing to the inherited saveAdInfo().
     */
    override fun saveAdInfo() {
        super.saveAdInfo()
    }

    /**
     * Returns obj's mAdInfo, then its adBaseInfo, then its appPackageName as a string. obj comes
     * from the caller and is inspected independently of the ad property.
     */
    override fun getAdBundle(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                // A null at this first step ends the lookup, and the method returns "" without
                // reading any deeper names.
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appPackageName", value2)
                        if (value3 != null) {
                            // The leaf is converted with toString(), so any type stored there
                            // produces a string.
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            // Catching Throwable means even an Error raised during a lookup is swallowed, and the
            // method returns "".
            return ""
        }
    }

    /**
     * Uses the adBaseInfo path with corporationName as the last name.
     */
    override fun getAdCompany(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("corporationName", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Uses the adBaseInfo path with adDescription as the last name. A present description object
     * whose value is null still ends in "".
     */
    override fun getAdDesc(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("adDescription", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Switches the middle step to adConversionInfo before reading appDownloadUrl. As a result, an
     * ad object lacking adConversionInfo gives "" here even when its adBaseInfo fields are
     * readable.
     */
    override fun getAdDownloadUrl(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adConversionInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appDownloadUrl", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Uses the adBaseInfo path with appIconUrl as the last name.
     */
    override fun getAdIcon(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appIconUrl", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Passes the inherited AdProvider result through untouched.
     */
    override fun getAdInfoModel(): AdInfoModel? {
        return super.getAdInfoModel()
    }

    /**
     * Uses the adBaseInfo path with appName as the last name.
     */
    override fun getAdName(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appName", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Uses the adBaseInfo path with appVersion as the last name.
     */
    override fun getAdVersion(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appVersion", value2)
                        if (value3 != null) {
                            value3.toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (_: Throwable) {
            return ""
        }
    }

    /**
     * Every getAd* reader above depends on this lookup, so a change here affects all seven of
     * them. It forwards to the AdProvider default.
     */
    override fun getOwnFieldValue(str: String, obj: Any?): Any? {
        return super.getOwnFieldValue(str, obj)
    }

    /**
     * This and the other getSuperFieldValue overrides only forward their arguments to the
     * same-numbered AdProvider default.
     */
    override fun getSuperFieldValue1(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue1(str, obj)
    }

    override fun getSuperFieldValue5(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue5(str, obj)
    }

    override fun getSuperFieldValue6(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue6(str, obj)
    }

    override fun getSuperFieldValue2(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue2(str, obj)
    }

    override fun getSuperFieldValue4(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue4(str, obj)
    }

    override fun getSuperFieldValue3(str: String, obj: Any?): Any? {
        return super.getSuperFieldValue3(str, obj)
    }
}
