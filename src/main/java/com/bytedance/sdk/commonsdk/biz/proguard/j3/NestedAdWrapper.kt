/*
 * Reads app and advertiser details from an ad object by following five nested fields to a
 * JSONObject, then reading string keys from it or from an object nested inside it. unwrapAd never
 * returns null: on a null ad, a null level or an exception it gives an empty string. The getters
 * cast that result to JSONObject? and catch Throwable, so a failed walk, a missing nested object
 * or a wrong type comes back as an empty string. The field-value and ad-info overrides forward to
 * AdProvider.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.j3

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import org.json.JSONObject

/**
 * 通用广告包装器 - 5层解包版本
 */
class NestedAdWrapper(
    override val ad: Any?,
    override val adId: String,
    override val adFormType: AdFormType = AdFormType.INTERSTITIAL,
    override val sourceType: AdSourceType = AdSourceType.GDT
) : AdProvider {

    override fun getAdBundle(ad: Any?): String = try {
        // An empty string from unwrapAd fails the JSONObject? cast with a ClassCastException,
        // which the catch turns into an empty string.
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.getJSONObject("")
            ?.optString("packagename") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdCompany(ad: Any?): String = try {
        // Read from the top-level unwrapped object, not the nested one.
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.optString("corporation_name") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdDesc(ad: Any?): String = try {
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.optString("desc") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdDownloadUrl(ad: Any?): String = try {
        // Shares the nested object with the bundle, icon, name and version getters.
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.getJSONObject("")
            ?.optString("") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdIcon(ad: Any?): String = try {
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.getJSONObject("")
            ?.optString("applogo") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdName(ad: Any?): String = try {
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.getJSONObject("")
            ?.optString("appname") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getAdVersion(ad: Any?): String = try {
        ad?.let { (unwrapAd(it) as JSONObject?)
            ?.getJSONObject("")
            ?.optString("appvername") } ?: ""
    } catch (e: Throwable) { "" }

    override fun getOwnFieldValue(s: String, o: Any?) = super.getOwnFieldValue(s, o)

    override fun getSuperFieldValue1(s: String, o: Any?) = super.getSuperFieldValue1(s, o)

    override fun getSuperFieldValue5(s: String, o: Any?) = super.getSuperFieldValue5(s, o)

    override fun getSuperFieldValue6(s: String, o: Any?) = super.getSuperFieldValue6(s, o)

    override fun getSuperFieldValue2(s: String, o: Any?) = super.getSuperFieldValue2(s, o)

    override fun getSuperFieldValue4(s: String, o: Any?) = super.getSuperFieldValue4(s, o)

    override fun getSuperFieldValue3(s: String, o: Any?) = super.getSuperFieldValue3(s, o)

    override fun getAdInfoModel(): AdInfoModel? = super.getAdInfoModel()

    /**
     * Delegates to findFieldValue; unwrapAd calls it once per level.
     */
    fun getFieldValue(s: String, o: Any?): Any? = findFieldValue(s, o)

    fun refresh() = saveAdInfo()

    /**
     * Walks five field levels where DirectAdWrapper walks four.
     */
    private fun unwrapAd(ad: Any?): Any? {
        try {
            // A null ad yields an empty string rather than null, matching every other failure path
            // here.
            if (ad == null) return ""
            // The final ?.let returns from unwrapAd only when all five levels are non-null;
            // otherwise control falls through to the fallback.
            getFieldValue("", ad)
                ?.let { getFieldValue("", it) }
                ?.let { getFieldValue("", it) }
                ?.let { getFieldValue("", it) }
                ?.let { getFieldValue("", it) }
                ?.let { return it }
        } catch (e: Throwable) {
            // 解包失败时返回空字符串
        }
        // Reached when any level is null or a lookup throws.
        return ""
    }
}
