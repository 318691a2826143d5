package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.pelrizo.support.ad.base.OpenType
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient

/**
 * Reports events for one Baidu reward ad, the Baidu sibling of AdDataWrapper, AdDataWrapper2 and
 * KsRewardReporter. The Baidu reward ad carries no app-download material the app can read, so its material is
 * empty and it reports as opening in the browser.
 */
class BaiduRewardReporter(
    override val ad: Any?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.REWARD,
    override val sourceType: AdSourceType = AdSourceType.BD
) : AdProvider {

    /**
     * These getters ignore the ad passed in and return an empty string every time.
     */
    override fun getAdName(ad: Any?): String = ""
    override fun getAdDesc(ad: Any?): String = ""
    override fun getAdIcon(ad: Any?): String = ""
    override fun getAdBundle(ad: Any?): String = ""
    override fun getAdDownloadUrl(ad: Any?): String = ""
    override fun getAdCompany(ad: Any?): String = ""
    override fun getAdVersion(ad: Any?): String = ""

    fun getAdScheme(): String = ""

    /** With no package to read the ad counts as a link, 3, as KsRewardReporter counts a blank package. */
    fun getBdAdType(): Int = 3

    /**
     * adId goes as both token and apId. openType is the browser reason as text, and reportType is
     * 1. The nine material fields from adDesc to adCompany go as empty strings.
     */
    fun rewardReport(action: String, uuid: String?, adValue: String?) {
        ApiClient.createService(AdReportService::class.java).uploadAdReport(
            adId, adValue, sourceType.code, adId, action, OpenType.TYPE_APP_BROWSER.reason.toString(),
            AdpManager.app.packageName, 1, "", "", "", "", "", "", "", "", "", uuid
        ).enqueue(null)
    }
}
