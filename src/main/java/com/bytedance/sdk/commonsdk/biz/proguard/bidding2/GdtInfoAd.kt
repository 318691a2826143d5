/*
 * Wraps one GDT ad slot as a bidder. setAdListener fills a configured bid URL with macros and
 * requests it. It parses the reply into bidResponse and, if the reply is complete, copies price
 * and id into bidding, uuid and sdkExt before passing itself to the callback. isReady is derived
 * from the parsed bid and controls whether pings carry a price and whether win or loss notices go
 * out. reportWin and reportLoss each run at most once per instance; they fill auction macros into
 * the notice URL and send it on a background coroutine, logging the outcome.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding2

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdConfig
import com.bytedance.sdk.commonsdk.biz.proguard.api.ApiAgent
import com.qq.e.comm.managers.GDTAdSdk
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.base.MacroKey
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject
import java.math.RoundingMode
import java.text.DecimalFormat

class GdtInfoAd(
    override val adKey: String,
    override val adId: Int?,
    private val advertId: String,
    var bidding: String?,
    override val pmt: String?,
    private val sdkType: String?,
    override val sus: List<String>,
    override val cus: List<String>,
    private val ext: Map<String, Any?>?,
    override var sdkExt: String?,
    var uuid: String?,
    private val sdkTag: String = "gt"
) : AdLoader, AdRequest {

    var primaryToken: String? = null
    var secondaryToken: String? = null
    override val sid: String get() = advertId
    override val adType: String get() = sdkTag

    /**
     * These getters read the mutable fields, so or and gid change once setAdListener overwrites
     * bidding and uuid.
     */
    override val or: String? get() = bidding
    override val gid: String? get() = uuid
    override val adnt: String? get() = sdkType

    /**
     * Stays null until setAdListener gets a reply whose code is 0 and which parses.
     */
    @Transient
    var bidResponse: AdConfig? = null

    /**
     * True only when tk, bp, nu and lu are all non-blank; gi and mm are not checked. For example,
     * bp "1200" with an empty lu gives false.
     */
    override val isReady: Boolean
        get() = bidResponse?.run {
            !tk.isNullOrBlank() && !bp.isNullOrBlank() && !nu.isNullOrBlank() && !lu.isNullOrBlank()
        } == true

    /**
     * One-shot guards for each instance; nothing shown resets them.
     */
    private var exposureReported = false
    private var clickReported = false
    private var winReported = false
    private var lossReported = false

    /**
     * Sends the click tracks once; the price macro is filled only when the bid is ready,
     * otherwise null.
     */
    override fun loadCus() {
        if (clickReported) {
            return
        }
        clickReported = true
        val macros = mutableMapOf(
            MacroKey.BP.key to (bidding.takeIf { isReady })
        )

        cus.forEach {
            sendPing(replaceMacros(it, macros))
        }
    }

    /**
     * Calls dispatchState before the once-only guard, so that call happens on every exposure, not
     * only the first.
     */
    override fun loadSus() {
        dispatchState()
        if (exposureReported) {
            return
        }
        exposureReported = true
        val macros = mutableMapOf(
            MacroKey.BP.key to (bidding.takeIf { isReady })
        )

        sus.forEach {
            sendPing(replaceMacros(it, macros))
        }
    }

    override fun init(context: Context) {
        super.init(context)
    }


    /**
     * The callback gets this instance on success and null on every other path, including a thrown
     * parse error.
     */
    override fun setAdListener(result: (AdRequest?) -> Unit) {
        val bidUrl =
            AdManager.configManager.getBdcConfig()?.gdtBidInfo?.requestUrl
        // A bid is only requested while no price has been set yet
        if (bidUrl.isNullOrBlank() || !bidding.isNullOrBlank()) {
            result.invoke(null)
            return
        }
        // LWP is the or of whatever resolveState returns, or null. The flag is "1" or "0"
        // depending on whether a launch intent exists for the package.
        val macros = mutableMapOf(
            MacroKey.BID.key to GDTAdSdk.getGDTAdManger().getBuyerId(mutableMapOf<String, Any>()),
            MacroKey.SI.key to GDTAdSdk.getGDTAdManger().getSDKInfo(sid),
            MacroKey.WXI.key to if (isWeChatInstalled()) "1" else "0",
            MacroKey.OSV.key to "4.563.1433",
            MacroKey.LWP.key to resolveState()?.or
        )
        val finalUrl = replaceMacros(bidUrl, macros)

        // A null response means the request failed, and it ends with a null result.
        ApiAgent.requestUrl(finalUrl) { resp ->
            if (resp == null) {
                result.invoke(null)
                return@requestUrl
            }
            // runCatching turns a missing "code", or a "data" value that is not an object, into a
            // null result instead of a crash.
            runCatching {
                // The raw reply is logged before parsing, so replies with a non-zero code are
                // recorded too.
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ad_bidding",
                    resp
                )
                val respJson = JSONObject(resp)
                val code = respJson.getInt("code")
                if (code != 0) {
                    result.invoke(null)
                    return@requestUrl
                }
                val data = respJson.getJSONObject("data")
                // Missing keys default to "" and mm to 0.0, so a partial data object makes isReady
                // false rather than throwing.
                bidResponse = AdConfig(
                    tk = if (data.has("tk")) data.getString("tk") else "",
                    gi = if (data.has("gi")) data.getString("gi") else "",
                    bp = if (data.has("bp")) data.getString("bp") else "",
                    nu = if (data.has("nu")) data.getString("nu") else "",
                    lu = if (data.has("lu")) data.getString("lu") else "",
                    mm = if (data.has("mm")) data.getDouble("mm") else 0.0
                )
                if (isReady) {
                    // After this, bidding is non-blank, so any later setAdListener call returns
                    // null at the guard without requesting again.
                    bidding = bidResponse?.bp
                    uuid = bidResponse?.gi
                    // gid and bidding now hold the reply's gi and bp, so sdkExt carries the
                    // accepted bid.
                    sdkExt = buildRequestParams(
                        mutableMapOf(
                        "gi" to gid,
                        "bp" to bidding
                    ))
                    result.invoke(this)
                } else {
                    result.invoke(null)
                }
            }.onFailure {
                result.invoke(null)
            }

        }
    }

    override fun reportLoss(
        request: AdRequest?, lossReason: BidLossReason
    ) {
        if (lossReported) {
            return
        }
        lossReported = true
        // Any reason not listed here maps to OTHER, which is code 10001.
        val lossCode = when (lossReason) {
            BidLossReason.LOW_PRICE -> BidLoss.LOW_PRICE
            BidLossReason.NO_DATA -> BidLoss.NO_AD_DATA
            BidLossReason.NO_BID -> BidLoss.NO_BID_DATA
            else -> BidLoss.OTHER
        }
        // If the request has this ad's type, its seat is BID_GDT (4) when it is a ready loader and
        // OTHER_GDT (1) otherwise. Any other type, or a null request, gives THRID_ADN (2), because
        // null never equals the non-null adType.
        val seat = when (request?.adType) {
            adType -> if (request is AdLoader) {
                if (request.isReady) {
                    BidSeat.BID_GDT
                } else {
                    BidSeat.OTHER_GDT
                }
            } else {
                BidSeat.OTHER_GDT
            }

            else -> BidSeat.THRID_ADN
        }
        // lossReported is already set, so a call made before the bid is ready uses up the single
        // report without sending anything.
        val lossUrl = bidResponse?.lu.takeIf { isReady }
        if (lossUrl.isNullOrBlank()) {
            return
        }
        // For example, a LOW_PRICE loss to another network turns the seat and loss placeholders
        // into "2" and "1".
        val finalUrl = lossUrl.replace(
            auctionSeatIdMacro,
            seat.seatId.toString()
        ).replace(
            auctionLossMacro,
            lossCode.code.toString()
        )
        // The blocking execute runs inside the coroutine. Success logs "status-body"; any
        // exception logs "-1-" followed by the exception.
        GlobalScope.launch {
            runCatching {
                val request: Request =
                    Request.Builder()
                        .url(finalUrl)
                        .build()
                val response = ApiAgent.okHttpClient.newCall(request).execute()
                val result = response.body()?.string()
                val log = "${response.code()}-${result}"
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bidding_faile_info",
                    log
                )
            }.onFailure {
                val log = "-1-${it}"
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bidding_faile_info",
                    log
                )
            }
        }
    }

    override fun reportWin(request: AdRequest?) {
        if (winReported) {
            return
        }
        winReported = true
        // As with loss, the once-only flag is spent even when no win URL is available.
        val winUrl = bidResponse?.nu.takeIf { isReady }
        if (winUrl.isNullOrBlank()) {
            return
        }

        // With mm 12.345 the price placeholder becomes "12.34".
        val price = bidResponse?.mm?.let { formatPrice(it) } ?: ""
        val finalUrl = winUrl.replace(
            auctionPriceMacro,
            price
        )
        GlobalScope.launch {
            runCatching {
                val request: Request =
                    Request.Builder()
                        .url(finalUrl)
                        .build()
                val response = ApiAgent.okHttpClient.newCall(request).execute()
                val result = response.body()?.string()
                val log = "${response.code()}-${result}"
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bidding_success_info",
                    log
                )
            }.onFailure {
                val log = "-1-${it}"
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bidding_success_info",
                    log
                )
            }
        }

    }

    /**
     * Rounds toward negative infinity and keeps at most two decimals, dropping trailing zeros:
     * 0.999 gives "0.99" and 3.0 gives "3".
     */
    private fun formatPrice(price: Double): String {
        val decimalFormat = DecimalFormat("0.##")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(price)
    }

    /**
     * Any exception from the package manager counts as not installed.
     */
    private fun isWeChatInstalled(): Boolean {
        var matched = false
        runCatching {
            val packageManager = AdManager.config.application.packageManager
            val intent = packageManager.getLaunchIntentForPackage(
                "com.tencent.mm"
            )
            matched = intent != null
        }.onFailure {
            matched = false
        }
        return matched
    }


    /**
     * String.replace swaps every literal occurrence of these dollar-brace placeholders in the
     * notice URLs.
     */
    private val auctionPriceMacro: String = "$" + "{AUCTION_PRICE}"

    private val auctionSeatIdMacro: String = "$" + "{AUCTION_SEAT_ID}"

    private val auctionLossMacro: String = "$" + "{AUCTION_LOSS}"


}
