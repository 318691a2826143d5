/*
 * Runs one ad slot through the ad SDK's bidding flow: it builds an SDK wrapper, bids with the
 * wrapper's eCPM at a configured endpoint, then reports the result back to the SDK. The expected
 * order is init, then setAdListener, then reportWin or reportLoss and loadSus/loadCus. init stores
 * the wrapper, and setAdListener fills in bidding, sdkExt and bidResult. isReady and both report
 * methods read bidResult, and each reporting method acts only on its first call, tracked by a
 * private flag.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding4

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.api.ApiAgent
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.bidding6.BiddingDetailInfo
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.BiddingInterface
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsFullScreenWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsInfoWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.KsInterstitialWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.BiddingAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.ks.KsSplashWrapper
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.base.AdnPmType
import com.pelrizo.support.ad.base.MacroKey
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

/**
 * The constructor values are exposed through the AdRequest overrides below. bidding and sdkExt are
 * vars that setAdListener overwrites once a bid succeeds.
 */
class KsBiddingAd(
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
    val uuid: String?,
    val sdkTag: String = "ks"
) : AdRequest, AdLoader {
    /**
     * or reads the current bidding value, so after a bid it returns the encoded price rather than
     * the one passed in.
     */
    override val or: String? get() = bidding
    override val gid: String? get() = uuid
    override val sid: String get() = advertId
    override val adType: String get() = sdkTag
    override val adnt: String? get() = sdkType

    /**
     * Stays null until a bid response with code 0 is parsed. isReady depends on it, and both
     * report methods return early while it is null.
     */
    @Transient
    var bidResult: BiddingDetailInfo? = null

    /**
     * Its runtime type picks the branch in reportWin and reportLoss. When createWrapper returned
     * null, both methods fall to their else branch and only log.
     */
    @Transient
    var wrapper: AdGate? = null

    override fun init(context: Context) {
        if (context != null) {
            wrapper = createWrapper(context)
        }
    }

    /**
     * The flag is set before bidResult is checked, so a call made before any bid result still uses
     * up the single win report. The prices are truncated to Long, so a wp of 120.7 is passed as
     * 120.
     */
    override fun reportWin(other: AdRequest?) {
        if (winReported) return
        winReported = true
        val bid = bidResult ?: return
        when (val current = wrapper) {
            is KsFullScreenWrapper -> current.value?.setBidEcpm(
                bid.wp.toLong(),
                bid.wsp.toLong()
            )
            is KsInfoWrapper -> current.value?.setBidEcpm(
                bid.wp.toLong(), bid.wsp.toLong()
            )
            is KsInterstitialWrapper -> current.value?.setBidEcpm(
                bid.wp.toLong(),
                bid.wsp.toLong()
            )
            is BiddingAdWrapper -> current.value
                ?.setBidEcpm(bid.wp.toLong(), bid.wsp.toLong())
            is KsSplashWrapper -> current.value
                ?.setBidEcpm(bid.wp.toLong(), bid.wsp.toLong())
            else -> AdEventLogger.logAdEvent(
                AdManager.config.application,
                "ad_bidding",
                "快手上报无此类型_${adKey}"
            )
        }
    }

    private var winReported = false

    /**
     * fp is truncated to Int, and fan is added only when fat is 2. Each wrapper type receives the
     * same code 2 along with the filled-in reason object.
     */
    override fun reportLoss(winner: AdRequest?, lossReason: BidLossReason) {
        if (lossReported) return
        lossReported = true
        val bid = bidResult ?: return
        val data = AdExposureFailedReason()
        data.setWinEcpm(bid.fp.toInt()).setAdnType(bid.fat)
        if (bid.fat == 2) data.setAdnName(bid.fan)
        data.isClick = bid.fhc
        data.isShow = bid.fhs
        when (val current = wrapper) {
            is KsFullScreenWrapper -> current.value
                ?.reportAdExposureFailed(2, data)
            is KsInfoWrapper -> current.value
                ?.reportAdExposureFailed(2, data)
            is KsInterstitialWrapper -> current.value
                ?.reportAdExposureFailed(2, data)
            is BiddingAdWrapper -> current.value
                ?.reportAdExposureFailed(2, data)
            is KsSplashWrapper -> current.value
                ?.reportAdExposureFailed(2, data)
            else -> AdEventLogger.logAdEvent(
                AdManager.config.application,
                "ad_bidding",
                "快手上报无此类型_${adKey}"
            )
        }
    }

    private var lossReported = false

    /**
     * Answers through result exactly once per path: null on any failure, or this once the server
     * has returned a bid detail.
     */
    override fun setAdListener(result: (AdRequest?) -> Unit) {
        val bidUrl = AdManager.configManager.getBdcConfig()?.ksBidInfo?.requestUrl
        // Bid only when an endpoint is configured and no price has been set yet
        if (bidUrl.isNullOrBlank() || !bidding.isNullOrBlank()) {
            result(null)
            return
        }
        // The bid starts only after the wrapper reports its load outcome. If wrapper is null,
        // nothing is requested and result is not called here.
        wrapper?.onResult(AdRequestTimeout(this) { success ->
            runCatching {
                if (!success || wrapper !is BiddingInterface) {
                    result(null)
                    return@runCatching
                }
                val bid = (wrapper as BiddingInterface).getEcpm()
                if (bid == null) {
                    result(null)
                    return@runCatching
                }
                // The raw eCPM is truncated to Int before encoding, and the encoded string becomes
                // both bidding and the "bp" entry of sdkExt.
                val price = NumberCodec.encodeInt(bid.toInt())
                bidding = price
                sdkExt =
                    buildRequestParams(mutableMapOf("gi" to uuid, "bp" to bidding))
                val sp = Vlog.i(AdManager.config.application, price)
                // The token hashes "uuid:price". A null uuid becomes the text "null" in the
                // template, so the hash is still produced.
                val tk = sha256Hex("$uuid:$price")
                val replaceMap = mapOf(
                    MacroKey.SP.key to sp,
                    MacroKey.TOKEN.key to tk,
                    MacroKey.LWP.key to resolveState()?.or
                )
                val url = replaceMacros(bidUrl, replaceMap)
                // A null response ends the bid with result(null), without parsing anything.
                ApiAgent.requestUrl(url) { ret ->
                    if (ret == null) {
                        return@requestUrl result(null)
                    }
                    runCatching {
                        AdEventLogger.logAdEvent(AdManager.config.application, "ad_bidding", ret)
                        val json = JSONObject(ret)
                        // Any code other than 0, or a missing code key that makes getInt throw,
                        // ends in result(null).
                        if (json.getInt("code") != 0) {
                            return@requestUrl result(null)
                        }
                        val data = json.getJSONObject("data")
                        // Missing keys take defaults: the prices become 0.0, fat and the fhs/fhc
                        // flags become 1, and fan becomes an empty string.
                        bidResult = BiddingDetailInfo(
                            wp = if (data.has("wp")) data.getDouble("wp") else 0.0,
                            wsp = if (data.has("wsp")) data.getDouble("wsp") else 0.0,
                            fp = if (data.has("fp")) data.getDouble("fp") else 0.0,
                            fat = if (data.has("fat")) data.getInt("fat") else 1,
                            fan = if (data.has("fan")) data.getString("fan") else "",
                            fhs = if (data.has("fhs")) data.getInt("fhs") else 1,
                            fhc = if (data.has("fhc")) data.getInt("fhc") else 1,
                        )
                        // bidResult was assigned just above, so isReady is true at this point.
                        if (isReady) result(this) else result(null)
                    }.onFailure { result(null) }
                }
            }.onFailure { result(null) }
        })
    }

    /**
     * True only after a bid response was parsed, whatever bidding holds.
     */
    override val isReady: Boolean get() = bidResult != null

    /**
     * Each flag limits its ping method to the first call on this instance.
     */
    private var clickReported = false
    private var showReported = false

    /**
     * Every digest byte becomes two lowercase hex digits, with negative bytes shown unsigned, so
     * -1 becomes "ff". The result is always 64 characters long.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        return hash.joinToString("") { "%02x".format(it) }
    }

    /**
     * Every click URL has its BP macro replaced with bidding, but only once a bid result exists.
     * Before that the replacement value is null.
     */
    override fun loadCus() {
        if (clickReported) return
        clickReported = true
        val replaceMap =
            mutableMapOf(MacroKey.BP.key to if (isReady) bidding else null)
        cus.forEach {
            val url = replaceMacros(it, replaceMap)
            sendPing(url)
        }
    }

    override fun loadSus() {
        // dispatchState runs on every call; only the show URLs after it are limited to the first
        // call.
        dispatchState()
        if (showReported) return
        showReported = true
        val replaceMap =
            mutableMapOf(MacroKey.BP.key to if (isReady) bidding else null)
        sus.forEach {
            val url = replaceMacros(it, replaceMap)
            sendPing(url)
        }
    }

    /**
     * Builds the SDK wrapper for this slot. A wrapper is returned only when pmt matches
     * AdnPmTypeJlsp and the context is an Activity. Every other case logs an event and returns
     * null.
     */
    private fun createWrapper(context: Context): AdGate? {
        // Reward slots get an sdkExt carrying the encoded 1.0 as "bp". This happens before the pmt
        // check, so it applies even when no wrapper is created.
        if (AdSlotType.REWARD.key == adKey) {
            sdkExt = buildRequestParams(
                mutableMapOf("gi" to uuid, "bp" to NumberCodec.encodeFloat(1.0F))
            )
        }
        return if (pmt == AdnPmType.AdnPmTypeJlsp.style) {
            // The Kuaishou reward video needs an Activity context
            if (context is Activity) {
                BiddingAdWrapper(this, context)
            } else {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ad_bidding",
                    "快手激励视频上下文需为Activity_${adKey}"
                )
                null
            }
        } else if (pmt == AdnPmType.AdnPmTypeCp.style) {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手插屏不支持_${adKey}"
            )
            null
        } else if (pmt == AdnPmType.AdnPmTypeKp.style) {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手开屏不支持_${adKey}"
            )
            null
        } else if (pmt == AdnPmType.AdnPmTypeXxl.style) {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手信息流不支持_${adKey}"
            )
            null
        } else if (pmt == AdnPmType.AdnPmTypeQpsp.style) {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手全屏视频不支持_${adKey}"
            )
            null
        } else if (pmt == AdnPmType.AdnPmTypeHf.style) {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手banner不支持_${adKey}"
            )
            null
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application, "ad_bidding", "快手其他类型不支持bidding_${adKey}"
            )
            null
        }
    }
}
