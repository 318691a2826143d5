/*
 * Wraps a Kuaishou splash ad and reads app metadata out of it by reflection. Each getter walks the
 * same chain: mAdTemplate, then adInfoList, then its first element, then adBaseInfo (or
 * adConversionInfo for the download URL), and finally one named field, which it turns into a
 * string. Every link is read through getOwnFieldValue, which passes straight to the AdProvider
 * default. A null anywhere in the chain, or any thrown error, yields "" rather than failing. The
 * getters read the object passed in as their argument, not the ad property.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adapter

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * 快手开屏广告实现
 * 继承自 AdProvider，返回广告详细信息
 */
class SplashAdInfo(
    override val ad: KsSplashScreenAd?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.SPLASH,
    override val sourceType: AdSourceType = AdSourceType.KS
) : AdProvider {

    /**
     * Adds nothing to the AdProvider default; it only forwards to it.
     */
    override fun saveAdInfo() {
        super.saveAdInfo()
    }

    /**
     * Returns appPackageName from adBaseInfo. An empty adInfoList makes [0] throw
     * IndexOutOfBoundsException, and a value that is not a List makes the cast throw. The catch
     * below takes both cases, so the result is "".
     */
    override fun getAdBundle(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { mAdInfoList ->
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (mAdInfoList as List<*>)[0])
                        adBaseInfo?.let {
                            // The return inside let is a non-local return from getAdBundle. If the
                            // field itself is null, the elvis turns it into "".
                            return getOwnFieldValue("appPackageName", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Reached when the ad, the template, the list or adBaseInfo is null, or when anything in
        // the try block threw.
        return ""
    }

    /**
     * Same chain as getAdBundle, but reads corporationName from adBaseInfo.
     */
    override fun getAdCompany(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { mAdInfoList ->
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (mAdInfoList as List<*>)[0])
                        adBaseInfo?.let {
                            return getOwnFieldValue("corporationName", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Same chain as getAdBundle; reads adDescription from the first element's adBaseInfo.
     */
    override fun getAdDesc(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let {
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (it as List<*>)[0])
                        adBaseInfo?.let {
                            return getOwnFieldValue("adDescription", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * The only getter that reads adConversionInfo instead of adBaseInfo. It returns
     * appDownloadUrl, or "" on any missing link or error.
     */
    override fun getAdDownloadUrl(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { mAdInfoList ->
                        val adConversionInfo = getOwnFieldValue("adConversionInfo", (mAdInfoList as List<*>)[0])
                        adConversionInfo?.let {
                            return getOwnFieldValue("appDownloadUrl", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Same chain as getAdBundle; reads appIconUrl from adBaseInfo.
     */
    override fun getAdIcon(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { it ->
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (it as List<*>)[0])
                        adBaseInfo?.let {
                            return getOwnFieldValue("appIconUrl", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Forwards to the AdProvider default without change.
     */
    override fun getAdInfoModel(): AdInfoModel? = super.getAdInfoModel()

    /**
     * Same chain as getAdBundle; reads appName from adBaseInfo.
     */
    override fun getAdName(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { mAdInfoList ->
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (mAdInfoList as List<*>)[0])
                        adBaseInfo?.let {
                            return getOwnFieldValue("appName", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Same chain as getAdBundle; reads appVersion from adBaseInfo.
     */
    override fun getAdVersion(ad: Any?): String {
        try {
            ad?.let { mAd ->
                val mAdTemplate = getOwnFieldValue("mAdTemplate", mAd)
                mAdTemplate?.let { mTemplate ->
                    val adInfoList = getOwnFieldValue("adInfoList", mTemplate)
                    adInfoList?.let { mAdInfoList ->
                        val adBaseInfo = getOwnFieldValue("adBaseInfo", (mAdInfoList as List<*>)[0])
                        adBaseInfo?.let {
                            return getOwnFieldValue("appVersion", it)?.toString() ?: ""
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Every metadata getter above resolves each link of its chain through this method. The
     * override only forwards to AdProvider.
     */
    override fun getOwnFieldValue(key: String, ad: Any?): Any? {
        return super.getOwnFieldValue(key, ad)
    }

    /**
     * This override and the other getSuperFieldValue overrides only forward to AdProvider. No
     * method in this class calls them.
     */
    override fun getSuperFieldValue1(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue1(key, ad)
    }

    override fun getSuperFieldValue5(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue5(key, ad)
    }

    override fun getSuperFieldValue6(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue6(key, ad)
    }

    override fun getSuperFieldValue2(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue2(key, ad)
    }

    override fun getSuperFieldValue4(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue4(key, ad)
    }

    override fun getSuperFieldValue3(key: String, ad: Any?): Any? {
        return super.getSuperFieldValue3(key, ad)
    }

}
