package com.bytedance.sdk.commonsdk.biz.proguard.adapter

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.kwad.sdk.api.KsNativeAd

/**
 * Wraps a KsNativeAd. The form type defaults to INFO and the source to KS. Its getters match
 * FullScreenVideoAdWrapper key for key, so any change to a key chain must be made in both classes.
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
     * Follows mAdInfo, then adBaseInfo, then appPackageName. It returns "" when obj is null, when
     * any step is null, or when any Throwable is raised, so failures are silent.
     */
    override fun getAdBundle(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("appPackageName", value2)
                        if (value3 != null) {
                            // toString() accepts any value type at the end of the chain.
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
     * Reads corporationName from adBaseInfo. A null or failed step gives "".
     */
    override fun getAdCompany(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("corporationName", value2)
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
     * Reads adDescription from adBaseInfo. A null or failed step gives "".
     */
    override fun getAdDesc(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("adDescription", value2)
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
     * Goes through adConversionInfo, unlike the other getters, to reach appDownloadUrl. A null or
     * failed step gives "".
     */
    override fun getAdDownloadUrl(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adConversionInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("appDownloadUrl", value2)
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
     * Reads appIconUrl from adBaseInfo. A null or failed step gives "".
     */
    override fun getAdIcon(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("appIconUrl", value2)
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
     * Only delegates to the AdProvider default.
     */
    override fun getAdInfoModel(): AdInfoModel? {
        return super.getAdInfoModel()
    }

    /**
     * Reads appName from adBaseInfo. A null or failed step gives "".
     */
    override fun getAdName(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("appName", value2)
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
     * Reads appVersion from adBaseInfo. A null or failed step gives "".
     */
    override fun getAdVersion(obj: Any?): String {
        try {
            if (obj == null) {
                return ""
            } else {
                val value = getAppNameForKey("mAdInfo", obj)
                return if (value != null) {
                    val value2 = getAppNameForKey("adBaseInfo", value)
                    if (value2 != null) {
                        val value3 = getAppNameForKey("appVersion", value2)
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
     * Every getter in this class depends on this lookup, which currently defers to the inherited
     * one.
     */
    override fun getAppNameForKey(str: String, obj: Any?): Any? {
        return super.getAppNameForKey(str, obj)
    }

    /**
     * This and the following variants only delegate, and nothing in this class calls them.
     */
    override fun getAppNameForKeySup(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySup(str, obj)
    }

    override fun getAppNameForKeySup5(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySup5(str, obj)
    }

    override fun getAppNameForKeySup6(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySup6(str, obj)
    }

    override fun getAppNameForKeySupSup(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySupSup(str, obj)
    }

    override fun getAppNameForKeySupSupSup(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySupSupSup(str, obj)
    }

    override fun getAppNameForKeySupSupSup3(str: String, obj: Any?): Any? {
        return super.getAppNameForKeySupSupSup3(str, obj)
    }
}
