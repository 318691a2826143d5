/*
 * Wraps a nullable KsFullScreenVideoAd and an ad id for AdProvider, defaulting the format to
 * AdFormType.FULL and the source to AdSourceType.KS. Each getAd* reader walks a fixed three-step
 * chain of names through getOwnFieldValue: first "mAdInfo", then "adBaseInfo" or
 * "adConversionInfo", then a leaf name such as "appName". It returns the leaf's toString(). A null
 * argument, a null link or any Throwable raised along the way yields "" instead, so these readers
 * never return null or throw. The other overrides only pass through to the AdProvider defaults.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adapter

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.kwad.sdk.api.KsFullScreenVideoAd

/**
 * The four constructor values fill AdProvider's abstract properties, so a caller must pass only ad
 * and adId; format and source fall back to FULL and KS.
 */
class FullScreenVideoAdWrapper(
    override val ad: KsFullScreenVideoAd?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.FULL,
    override val sourceType: AdSourceType = AdSourceType.KS,
) : AdProvider {

    /**
     * Adds nothing to the inherited saveAdInfo(). It is kept only so the override point is visible.
     */
    override fun saveAdInfo() {
        super.saveAdInfo()
    }

    /**
     * Reads mAdInfo, then adBaseInfo, then appPackageName from obj, which is whatever object the
     * caller passes and not necessarily the wrapped ad. A null obj returns "" before any lookup
     * runs.
     */
    override fun getAdBundle(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                // Each lookup's result is the input of the next one. If mAdInfo is missing, the
                // chain stops here and the deeper names are never looked up.
                val value = getOwnFieldValue("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getOwnFieldValue("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getOwnFieldValue("appPackageName", value2)
                        if (value3 != null) {
                            // toString() is applied to whatever the leaf holds, so a non-String
                            // value comes back in its string form rather than being rejected.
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
            // The catch covers every Throwable, errors included, so a failure anywhere in the
            // chain becomes "" rather than reaching the caller.
            return ""
        }
    }

    /**
     * Follows the same chain as getAdBundle but ends at corporationName. The null and failure
     * handling is identical.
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
     * Follows the same chain but ends at adDescription. For example, an adBaseInfo whose
     * adDescription is null gives "".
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
     * This is the only reader whose middle step is adConversionInfo instead of adBaseInfo, ending
     * at appDownloadUrl. An mAdInfo that has adBaseInfo but a null adConversionInfo therefore
     * gives "" here, while the other readers can still succeed.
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
     * Follows the adBaseInfo chain and ends at appIconUrl.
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
     * Returns the AdProvider default result unchanged.
     */
    override fun getAdInfoModel(): AdInfoModel? {
        return super.getAdInfoModel()
    }

    /**
     * Follows the adBaseInfo chain and ends at appName.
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
     * Follows the adBaseInfo chain and ends at appVersion.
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
     * All seven getAd* readers in this class resolve their names through this method, so changing
     * it changes every one of their results. Here it defers to the AdProvider default.
     */
    override fun getOwnFieldValue(str: String, obj: Any?): Any? {
        return super.getOwnFieldValue(str, obj)
    }

    /**
     * This and the five getSuperFieldValue overrides below each pass str and obj straight to the
     * matching AdProvider default and add no logic of their own.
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
