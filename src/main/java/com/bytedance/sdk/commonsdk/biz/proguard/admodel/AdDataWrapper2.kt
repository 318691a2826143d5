/*
 * Wraps an ad object from the ad SDK and, when constructed, walks a fixed chain of keyed lookups
 * through AdInfoKeyFinder to reach a nested info object, which it keeps in adInfo. Every getter
 * then reads one or more keys from adInfo, tries fallback keys in order and returns the first
 * non-blank String. When adInfo is null, a key is absent or a lookup throws, the getter moves on
 * and finally returns an empty string. rewardReport gathers the getters' results, picks an open
 * type from the bundle and download URL, and sends one report through AdReportService. All getters
 * depend on adInfo, so they only yield data when the init chain reached its end.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.admodel

import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.api.AdReportService
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdInfoModel
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.pelrizo.support.ad.base.OpenType
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.data.ApiClient
import org.json.JSONObject

/**
 * 通用广告封装类
 * 此类主要用于封装广告相关的数据，提供了一种统一的方式来管理和操作广告信息。
 *
 * @property ad 广告对象，可以为空，表示广告的具体实现对象。
 * @property adId 广告的唯一标识ID，用于区分不同的广告。
 * @property adFormType 广告的类型，默认为奖励视频广告，用于指示广告的表现形式和用途。
 */
class AdDataWrapper2(
    override val ad: Any?, override val adId: String, override val adFormType: AdFormType = AdFormType.REWARD,
    override val sourceType: AdSourceType = AdSourceType.PANGlE,
) : AdProvider {

    // 存储广告的详细信息
    var adInfo: Any? = null

    // 初始化块，用于在对象创建时尝试提取必要的广告信息
    init {
        // Any lookup that returns null ends the chain quietly. At the list step the cast throws
        // when the value is null or not a List, and the catch absorbs this, so adInfo stays null
        // in either case.
        try {
            // 逐层提取广告信息
            ad?.let {ad->
                AdInfoKeyFinder.findFieldValue("g", ad)?.let {
                    AdInfoKeyFinder.findFieldValue("g", it)?.let {
                        (AdInfoKeyFinder.findFieldValue("ro", it) as List<*>).getOrNull(0)?.let {
                            AdInfoKeyFinder.findFieldValue("gj", it)?.let {
                                AdInfoKeyFinder.findFieldValue("i", it)?.let {
                                    AdInfoKeyFinder.findFieldValue("g", it)?.let {
                                        AdInfoKeyFinder.findFieldValue("zc", it)?.let {
                                            // adInfo is assigned only after all seven lookups and
                                            // the list index succeed; no partial result is ever
                                            // stored.
                                            adInfo = it
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (t: Throwable) {
            // 异常捕获并忽略，保证初始化过程不因异常而中断
        }
    }

    /**
     * 获取广告的包名
     *
     * @return 广告的包名，如果无法获取，则返回空字符串
     */
    override fun getAdBundle(ad: Any?): String {
        // The first source is the String under key "t" of the object found under "sg". The same
        // "sg" object also feeds the company, name and version getters.
        try {
            adInfo?.let {
                val model = AdInfoKeyFinder.findFieldValue("sg", it)
                model?.also {
                    val packageName = AdInfoKeyFinder.findFieldValue("t", model)
                    if (packageName is String) {
                        if (packageName.isNotBlank()) return packageName
                    }
                }
            }
        } catch (e: Throwable) {
        }

        // This fallback runs only when the first source was missing, blank or threw. Its "o"
        // object is shared with getAdDownloadUrl and getAdName, so a change in that object's
        // layout affects all three.
        try {
            adInfo?.let {
                val model = AdInfoKeyFinder.findFieldValue("o", it)
                model?.also {
                    val url = AdInfoKeyFinder.findFieldValue("i", model)
                    if (url is String) {
                        if (url.isNotBlank()) return url
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // rewardReport treats this empty string as "no bundle" in its isNotEmpty test.
        return ""
    }

    /**
     * 获取广告的厂商
     *
     * @return 广告的厂商名称，如果无法获取，则返回空字符串
     */
    override fun getAdCompany(ad: Any?): String {
        // Reads key "i" under "sg" and has no fallback.
        try {
            adInfo?.let {
                val apklet = AdInfoKeyFinder.findFieldValue("sg", it)
                apklet?.also {
                    val company = AdInfoKeyFinder.findFieldValue("i", apklet)
                    if (company is String) {
                        if (company.isNotBlank()) return company
                    }
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的描述
     *
     * @return 广告的描述信息，如果无法获取，则返回空字符串
     */
    override fun getAdDesc(ad: Any?): String {
        // Three top-level keys are tried in the order "b", "uw", "ro", each in its own try so that
        // a throw on one still lets the next run. For example, if "b" holds "  " and "uw" holds
        // "Fun game", the result is "Fun game".
        try {
            adInfo?.let {
                val dsc = AdInfoKeyFinder.findFieldValue("b", it)
                if (dsc is String) {
                    if (dsc.isNotBlank()) return dsc
                }
            }
        } catch (t: Throwable) {
        }

        try {
            adInfo?.let {
                val dsc = AdInfoKeyFinder.findFieldValue("uw", it)
                if (dsc is String) {
                    if (dsc.isNotBlank()) return dsc
                }
            }
        } catch (t: Throwable) {
        }

        try {
            adInfo?.let {
                val dsc = AdInfoKeyFinder.findFieldValue("ro", it)
                if (dsc is String) {
                    if (dsc.isNotBlank()) return dsc
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的下载URL
     *
     * @return 广告的下载URL，如果无法获取，则返回空字符串
     */
    override fun getAdDownloadUrl(ad: Any?): String {
        // A non-empty value here, together with a non-empty bundle, makes rewardReport choose the
        // download open type.
        try {
            adInfo?.let {
                val pkg = AdInfoKeyFinder.findFieldValue("o", it)
                pkg?.also {
                    val dwlUrl = AdInfoKeyFinder.findFieldValue("g", pkg)
                    if (dwlUrl is String) {
                        if (dwlUrl.isNotBlank()) return dwlUrl
                    }
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的H5链接
     *
     * @return 广告的H5链接，如果无法获取，则返回空字符串
     */
    fun getAdH5(): String {
        // Not an AdProvider override; in this file only rewardReport calls it.
        try {
            adInfo?.let {
                val h5 = AdInfoKeyFinder.findFieldValue("fy", it)
                if (h5 is String) {
                    if (h5.isNotBlank()) return h5
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的icon URL
     *
     * @return 广告的icon URL，如果无法获取，则返回空字符串
     */
    override fun getAdIcon(ad: Any?): String {
        // A two-level lookup: key "g" of the object under "r". rewardReport does not use it.
        try {
            adInfo?.let {
                val icon = AdInfoKeyFinder.findFieldValue("r", it)
                icon?.also {
                    val url = AdInfoKeyFinder.findFieldValue("g", icon)
                    if (url is String) {
                        if (url.isNotBlank()) return url
                    }
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的素材URL
     *
     * @return 广告的素材URL，如果无法获取，则返回空字符串
     */
    fun getAdMaterial(): String {
        // A three-level lookup: "xc", then "g", then "e". A null at any level ends the lookup
        // without an exception and returns "".
        try {
            adInfo?.let {
                val ai = AdInfoKeyFinder.findFieldValue("xc", it)
                ai?.also {
                    val url = AdInfoKeyFinder.findFieldValue("g", ai)
                    url?.also {
                        val urlCode = AdInfoKeyFinder.findFieldValue("e", url)
                        if (urlCode is String) {
                            if (urlCode.isNotBlank()) return urlCode
                        }
                    }
                }
            }
        } catch (t: Throwable) {
        }

        return ""
    }

    /**
     * 获取广告的名称
     *
     * @return 广告的名称，如果无法获取，则返回空字符串
     */
    override fun getAdName(ad: Any?): String {
        // Three sources are tried in order: "gj" under "sg", then "zc" under "o", then the
        // "soft_ad_source" entry of a map.
        try {
            adInfo?.let {
                val apklet = AdInfoKeyFinder.findFieldValue("sg", it)
                apklet?.also {
                    val appname = AdInfoKeyFinder.findFieldValue("gj", apklet)
                    if (appname is String) {
                        if (appname.isNotBlank()) return appname
                    }
                }
            }
        } catch (t: Throwable) {
        }

        try {
            adInfo?.let {
                val pkg = AdInfoKeyFinder.findFieldValue("o", it)
                pkg?.also {
                    val apkName = AdInfoKeyFinder.findFieldValue("zc", pkg)
                    if (apkName is String) {
                        if (apkName.isNotBlank()) return apkName
                    }
                }
            }
        } catch (t: Throwable) {
        }

        try {
            adInfo?.let {
                // A value that is not a HashMap becomes null through as?, so the lookup falls
                // through to the empty string.
                val mediaInfo = AdInfoKeyFinder.findFieldValue("oa", it) as? HashMap<*, *>
                val source = mediaInfo?.get("soft_ad_source")

                if (source is String) {
                    if (source.isNotBlank()) return source
                }
            }
        } catch (t: Throwable) {

        }
        return ""
    }

    /**
     * 获取广告的scheme
     *
     * @return 广告的scheme，如果无法获取，则返回空字符串
     */
    fun getAdScheme(): String {
        // A single top-level key with no fallback.
        try {
            adInfo?.let {
                val scheme = AdInfoKeyFinder.findFieldValue("an", it)
                if (scheme is String) {
                    if (scheme.isNotBlank()) return scheme
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    /**
     * 获取广告的版本
     *
     * @return 广告的版本，如果无法获取，则返回空字符串
     */
    override fun getAdVersion(ad: Any?): String {
        // Only a String is accepted, so a code stored as a number returns "".
        try {
            adInfo?.let {
                val model = AdInfoKeyFinder.findFieldValue("sg", it)
                model?.also {
                    val code = AdInfoKeyFinder.findFieldValue("g", model)
                    if (code is String) {
                        if (code.isNotBlank()) return code
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * These overrides and the ones below delegate to the AdProvider defaults unchanged.
     */
    override fun getOwnFieldValue(key: String, parent: Any?): Any? {
        return super.getOwnFieldValue(key, parent)
    }

    override fun findFieldValue(key: String, parent: Any?): Any? {
        return super.findFieldValue(key, parent)
    }

    override fun getSuperFieldValue1(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue1(key, parent)
    }

    override fun getSuperFieldValue5(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue5(key, parent)
    }

    override fun getSuperFieldValue6(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue6(key, parent)
    }

    override fun getSuperFieldValue2(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue2(key, parent)
    }

    override fun getSuperFieldValue4(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue4(key, parent)
    }

    override fun getSuperFieldValue3(key: String, parent: Any?): Any? {
        return super.getSuperFieldValue3(key, parent)
    }
    
    /**
     * 获取广告的扩展信息
     */
    fun getMdInfo(): MdInfoModel {
        // A request id is filled in first only when adInfo itself is a TTRewardVideoAd; otherwise
        // it starts as null so that the JSON "req_id" can supply it.
        var mdReqId: String? = if (adInfo is TTRewardVideoAd) {
            (adInfo as TTRewardVideoAd).mediaExtraInfo?.get("request_id")?.toString()
        } else {
            null
        }
        var mdDeviceId: String? = null
        var mdAdId: String? = null
        var mdOaId: String? = null
        var mdCid: String? = null
        var mdGlobalDid: String? = null

        // 按顺序读取各字段，某个字段读取失败时其后的字段保持为空
        try {
            adInfo?.let {
                AdInfoKeyFinder.findFieldValue("v", it)?.let {
                    // A value under "v" that is not a JSONObject throws ClassCastException here.
                    // The catch absorbs it, so every field except a request id set earlier stays
                    // null.
                    val mdInfo = it as JSONObject
                    // An earlier request id wins unless it is blank. For example, a null from the
                    // branch above is replaced by the JSON "req_id".
                    if (mdReqId.isNullOrBlank()) mdReqId = mdInfo.get("req_id").toString()
                    // JSONObject.get throws on a missing key, which stops the remaining
                    // assignments. A JSON null value becomes the text "null" through toString.
                    mdDeviceId = mdInfo.get("device_id").toString()
                    mdAdId = mdInfo.get("ad_id").toString()
                    mdOaId = mdInfo.get("oaid").toString()
                    mdCid = mdInfo.get("cid").toString()
                    mdGlobalDid = mdInfo.get("global_did").toString()
                }
            }
        } catch (e: Throwable) {
        }

        // Always returns a model and never throws, though any of its fields may be null.
        return MdInfoModel(mdReqId, mdDeviceId, mdAdId, mdOaId, mdCid, mdGlobalDid)
    }

    /**
     * 广告的扩展信息
     */
    data class MdInfoModel(
        val mdReqId: String?,
        val mdDeviceId: String?,
        val mdAdId: String?,
        val mdOaId: String?,
        val mdCid: String?,
        val mdGlobalDid: String?,
    )

    override fun getAdInfoModel(): AdInfoModel? = super.getAdInfoModel()

    override fun saveAdInfo() {
        super.saveAdInfo()
    }

    /**
     * 上报广告奖励事件
     */
    fun rewardReport(action: String, uuid: String?, adValue: String?) {
        // Each getter is evaluated once, and any failure yields "" rather than an exception, so
        // the report is always sent.
        val adCompany = getAdCompany(ad)
        val adVersion = getAdVersion(ad)
        val adBundle = getAdBundle(ad)
        val adName = getAdName(ad)
        val adDesc = getAdDesc(ad)
        val adH5 = getAdH5()
        val adDownloadUrl = getAdDownloadUrl(ad)
        val adMaterial = getAdMaterial()
        val adScheme = getAdScheme()
        // This is the host app's own package, which is separate from the advertised adBundle.
        val packageName = AdpManager.app.packageName
        // 包名和下载地址都存在时按下载类广告上报
        val openType = if (adBundle.isNotEmpty() && adDownloadUrl.isNotEmpty()) {
            OpenType.TYPE_APP_DOWNLOAD
        } else {
            OpenType.TYPE_APP_BROWSER
        }
        // adId is passed in two argument positions. The call is enqueued with a null callback, so
        // its outcome is not handled here.
        ApiClient.createService(AdReportService::class.java)
            .uploadAdReport(
                adId, adValue, sourceType.code, adId, action, openType.reason.toString(), packageName, 1, adDesc,
                adMaterial, adScheme, adDownloadUrl, adH5, adName, adBundle, adVersion, adCompany, uuid
            ).enqueue(null)
    }

    override fun updateSavePath(adId: String?) {
        super.updateSavePath(adId)
    }

}
