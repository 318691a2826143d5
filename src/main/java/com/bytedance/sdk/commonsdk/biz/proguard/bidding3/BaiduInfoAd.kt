/*
 * Runs a server-side bid for one Baidu ad slot and then reports what happens to it. The bid
 * request is built from a token supplied by the SDK loader, so init must run before setAdListener.
 * A successful reply is stored in bidResponse and copied into bidding, uuid and sdkExt. These
 * later fill the BP macro in the show and click URLs and gate the win and loss notice URLs. Four
 * flags make each kind of report fire at most once per instance.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding3

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.BaiduRewardAd
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.BaiduSplashAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.InterstitialAdRequest
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.NativeAdRequest
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.VideoAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.api.ApiAgent
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.bidding5.BiddingDetailInfo
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.base.AdnPmType
import com.pelrizo.support.ad.base.MacroKey
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Acts both as the bid request handed back to callers and as the owner of the SDK loader that
 * later shows the ad.
 */
class BaiduInfoAd(
    override val adKey: String,
    override val adId: Int?,
    val advertId: String,
    var bidding: String?,
    override val pmt: String?,
    val sdkType: String?,
    override val sus: List<String>,
    override val cus: List<String>,
    private val ext: Map<String, Any?>?,
    override var sdkExt: String?,
    var uuid: String?,
    val sdkTag: String = "bd"
) : AdRequest, AdLoader {
    override val sid: String get() = advertId
    override val adType: String get() = sdkTag
    /**
     * Reflects the live bidding value, so it returns the bid price once a bid has succeeded.
     */
    override val or: String? get() = bidding
    override val gid: String? get() = uuid
    override val adnt: String? get() = sdkType

    /**
     * Kept out of Java serialization, because it is set only for this instance's current bid.
     */
    @Transient
    var bidResponse: BiddingDetailInfo? = null
    @Transient
    private var adLoader: com.bytedance.sdk.commonsdk.biz.proguard.baidu.AdLoader? = null
    /**
     * Each flag is set before its report is sent, so repeated calls send nothing more.
     */
    private var showReported = false
    private var clickReported = false
    private var successReported = false
    private var failReported = false

    // 请求百度竞价，竞价有效时回调自身，否则回调 null
    override fun setAdListener(result: (AdRequest?) -> Unit) {
        // Gives up without any network call if no bid URL is configured, if bidding already holds
        // a price, or if there is no loader token. A loader missing because init was skipped or
        // takeAdLoader already ran also counts as no token.
        val bidUrl = AdManager.configManager.getBdcConfig()?.baiduBidInfo?.requestUrl
        if (bidUrl.isNullOrBlank() || !bidding.isNullOrBlank() || adLoader?.getBiddingToken().isNullOrBlank()) {
            result(null)
            return
        }
        val map: MutableMap<String, String?> = mutableMapOf()
        map[MacroKey.TOKEN.key] = URLEncoder.encode(adLoader?.getBiddingToken() ?: "", "UTF-8")
        // The LWP macro takes its value from the `or` of whatever resolveState returns, which may
        // be null.
        map[MacroKey.LWP.key] = resolveState()?.or
        val finalUrl = replaceMacros(bidUrl, map)
        ApiAgent.requestUrl(finalUrl) {
            if (it == null) {
                result(null)
                return@requestUrl
            }
            try {
                AdEventLogger.logAdEvent(AdManager.config.application, "ad_bidding", it)
                val jsonObject = JSONObject(it)
                // Any code other than 0, a missing data object or malformed JSON ends in
                // result(null), through the else branch or the catch.
                if (jsonObject.getInt("code") == 0) {
                    val data = jsonObject.getJSONObject("data")
                    // Absent fields fall back to an empty string, an empty list or 0.0 rather than
                    // failing the parse.
                    bidResponse = BiddingDetailInfo(
                        if (data.has("tk")) data.getString("tk") else "",
                        if (data.has("gi")) data.getString("gi") else "",
                        if (data.has("bp")) data.getString("bp") else "",
                        if (data.has("nul")) {
                            parseUrlList(data, "nul")
                        } else {
                            mutableListOf()
                        },
                        if (data.has("lul")) {
                            parseUrlList(data, "lul")
                        } else {
                            mutableListOf()
                        },
                        if (data.has("mm")) data.getDouble("mm") else 0.0
                    )
                    // A reply such as {"tk":"a","bp":""} parses but is not ready, so it reports
                    // null.
                    if (isReady) {
                        // After this, bidding is non-blank, so a second setAdListener call stops
                        // at the first check and returns null.
                        bidding = bidResponse?.bp
                        uuid = bidResponse?.gi
                        sdkExt = buildRequestParams(
                            mutableMapOf(
                                "gi" to uuid,
                                "bp" to bidding
                            )
                        )
                        result(this)
                    } else {
                        result(null)
                    }
                } else {
                    result(null)
                }
            } catch (e: Throwable) {
                result(null)
            }
        }
    }

    override val isReady: Boolean
        get() = !bidResponse?.tk.isNullOrBlank() && !bidResponse?.bp.isNullOrBlank()

    /**
     * The other bidder is not read. Each win URL is sent on its own coroutine, and the HTTP code
     * and body, or -1 and the error, are logged.
     */
    override fun reportWin(other: AdRequest?) {
        if (successReported) return
        successReported = true
        AdEventLogger.logAdEvent(AdManager.config.application, "AD_BIDDING", "百度竞价成功${pmt}_${advertId}")
        bidResponse?.nul?.forEach {
            // isReady is checked per URL while looping, not inside the coroutine.
            val finalUrl = if (isReady) it else null
            finalUrl?.let {
                GlobalScope.launch {
                    try {
                        val request: Request = Request.Builder()
                            .url(it)
                            .build()
                        val response: Response = ApiAgent.okHttpClient.newCall(request)
                            .execute()
                        val responseBody = response.body()?.string()
                        AdEventLogger.logAdEvent(
                            AdManager.config.application,
                            "bidding_success_info",
                            "${response.code()}-$responseBody"
                        )
                    } catch (e: Throwable) {
                        AdEventLogger.logAdEvent(
                            AdManager.config.application,
                            "bidding_success_info",
                            "-1-$e"
                        )
                    }
                }
            }
        }
    }

    /**
     * Mirrors reportWin, using the loss URLs from lul and logging under its own event name.
     */
    override fun reportLoss(other: AdRequest?, lossReason: BidLossReason) {
        if (failReported) return
        failReported = true
        AdEventLogger.logAdEvent(AdManager.config.application, "AD_BIDDING", "百度竞价失败${pmt}_${advertId}")
        bidResponse?.lul?.forEach {
            val finalUrl = if (isReady) it else null
            finalUrl?.let {
                GlobalScope.launch {
                    try {
                        val request: Request = Request.Builder()
                            .url(it)
                            .build()
                        val response: Response = ApiAgent.okHttpClient.newCall(request)
                            .execute()
                        val responseBody = response.body()?.string()
                        AdEventLogger.logAdEvent(
                            AdManager.config.application,
                            "bidding_faile_info",
                            "${response.code()}-$responseBody"
                        )
                    } catch (e: Throwable) {
                        AdEventLogger.logAdEvent(
                            AdManager.config.application,
                            "bidding_faile_info",
                            "-1-$e"
                        )
                    }
                }
            }
        }
    }

    /**
     * Creates the loader eagerly so setAdListener can read its bidding token.
     */
    override fun init(context: Context) {
        if (context != null) {
            adLoader = createAdLoader(context)
        }
    }

    /**
     * Hands the loader to the caller and clears the field, so later bids see no token. If no
     * loader exists yet, it builds a new one.
     */
    fun takeAdLoader(context: Context): com.bytedance.sdk.commonsdk.biz.proguard.baidu.AdLoader? {
        val loader = adLoader ?: createAdLoader(context)
        adLoader = null
        return loader
    }

    private fun createAdLoader(context: Context): com.bytedance.sdk.commonsdk.biz.proguard.baidu.AdLoader? {
        // For the reward slot this replaces sdkExt with an encoded price of 1. When this runs from
        // takeAdLoader after a bid, it overwrites the sdkExt that the bid set.
        if (AdSlotType.REWARD.key == adKey) {
            // 这里的理解是激励广告
            sdkExt = buildRequestParams(
                mutableMapOf("gi" to uuid, "bp" to NumberCodec.encodeFloat(1f))
            )
        }

        return when (pmt) {
            AdnPmType.AdnPmTypeJlsp.style -> {
                // Only an Activity can host BaiduRewardAd. Any other context is logged and yields
                // no loader.
                if (context is Activity) {
                    BaiduRewardAd(context, this)
                } else {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "百度激励视频上下文需为Activity_$adKey"
                    )
                    null
                }
            }

            AdnPmType.AdnPmTypeCp.style -> {
                InterstitialAdRequest(context, this)
            }

            AdnPmType.AdnPmTypeKp.style -> {
                BaiduSplashAdWrapper(context, this)
            }

            AdnPmType.AdnPmTypeXxl.style -> {
                NativeAdRequest(context, this)
            }

            AdnPmType.AdnPmTypeQpsp.style -> {
                VideoAdLoader(context, this)
            }

            // This type and any unknown pmt are logged and get no loader, so takeAdLoader returns
            // null for them.
            AdnPmType.AdnPmTypeHf.style -> {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "百度banner不支持_$adKey"
                )
                null
            }

            else -> {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "百度其他类型不支持bidding_$adKey"
                )
                null
            }
        }
    }

    /**
     * Fires once. The BP macro gets the bid price only when the bid is ready and otherwise gets
     * null. Every click URL is then pinged after substitution.
     */
    override fun loadCus() {
        if (clickReported) return
        clickReported = true
        val map: MutableMap<String, String?> = mutableMapOf()
        val isReady = this.isReady
        val bp = if (isReady) bidding else null
        map[MacroKey.BP.key] = bp
        cus.forEach {
            val realUrl = replaceMacros(it, map)
            sendPing(realUrl)
        }
    }

    /**
     * Works like loadCus but uses the show URLs and the showReported flag.
     */
    override fun loadSus() {
        // dispatchState runs on every call, before the once-only guard; only the show URLs are
        // deduplicated.
        dispatchState()
        if (showReported) return
        showReported = true
        val map: MutableMap<String, String?> = mutableMapOf()
        val isReady = this.isReady
        val bp = if (isReady) bidding else null
        map[MacroKey.BP.key] = bp
        sus.forEach {
            val realUrl = replaceMacros(it, map)
            sendPing(realUrl)
        }
    }

    /**
     * Each array element is stored through toString. If the value is not an array, an error stops
     * the loop and the URLs collected so far are returned, for example an empty list.
     */
    private fun parseUrlList(obj: JSONObject, key: String): MutableList<String> {
        val list: MutableList<String> = mutableListOf()
        try {
            val urls = obj.getJSONArray(key)
            for (i in 0 until urls.length()) {
                val url = urls.get(i).toString()
                list.add(url)
            }
            return list
        } catch (e: Throwable) {
            return list
        }
    }
}
