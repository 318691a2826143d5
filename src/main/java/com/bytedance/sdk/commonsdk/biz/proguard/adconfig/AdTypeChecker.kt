/*
 * Classifies an ad type string by format and exposes lists read from AdManager.dt. Each format
 * predicate matches the AdTypeKeys key or the AdSlotType key for that format, so both naming
 * schemes are accepted.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdTypeKeys
import com.pelrizo.support.ad.base.AdManager

class AdTypeChecker {
    /**
     * These getters return null whenever AdManager.dt is null, and they read it again on every
     * call.
     */
    fun getFvList(): List<String>? = AdManager.dt?.fv
    fun getXxList(): List<String>? = AdManager.dt?.xx
    fun getSsList(): List<String>? = AdManager.dt?.ss
    fun getRvList(): List<String>? = AdManager.dt?.rv
    fun getSaList(): List<String>? = AdManager.dt?.sa

    /**
     * Checks use plain string equality, so an adType that differs only in letter case does not
     * match.
     */
    fun isBanner(adType: String?) = adType == AdTypeKeys.BANNER.key || adType == AdSlotType.BANNER.key
    fun isFull(adType: String?) = adType == AdTypeKeys.FULL.key || adType == AdSlotType.FULL.key
    fun isInfo(adType: String?) = adType == AdTypeKeys.INFO.key || adType == AdSlotType.INFO.key
    fun isInterstitial(adType: String?) =
        adType == AdTypeKeys.INTERSTITIAL.key || adType == AdSlotType.INTERSTITIAL.key

    /**
     * Reward alone also accepts REWARDRK, so it matches any of three keys.
     */
    fun isReward(adType: String?) =
        adType == AdTypeKeys.REWARD.key || adType == AdTypeKeys.REWARDRK.key || adType == AdSlotType.REWARD.key

    fun isSplash(adType: String?) = adType == AdTypeKeys.SPLASH.key || adType == AdSlotType.SPLASH.key
}
