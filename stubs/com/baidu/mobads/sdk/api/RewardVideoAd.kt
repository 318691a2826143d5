// Stand-in for the Baidu ad SDK's reward video, full-screen video and interstitial (com.baidu.mobads.sdk.api),
// called by baidu.*, ads.*, report.* and happlaylet/utils/RewardAdHelper. Each ad object has its own bidding
// token; a load, with a token or without, succeeds on the main thread (a reward video gets a fresh request id).
// Shown, a reward video plays through show and, after its play time, completion, reward verify and close; an interstitial is exposed and
// closes. Nothing shows the full-screen video. A reward placement listed in RewardVideoAd.noFill has no ad to give:
// its loads fail.
package com.baidu.mobads.sdk.api

import android.content.Context
import com.pelrizo.adstub.AdStandIn

class RewardVideoAd(context: Context, private val adPlaceId: String, private val listener: RewardVideoAdListener) {
    companion object {
        /** The reward placement ids with no ad to fill. */
        val noFill: MutableSet<String> = java.util.concurrent.CopyOnWriteArraySet()
    }

    /** The full-screen video's listener with the reward verify. */
    interface RewardVideoAdListener : FullScreenVideoAd.FullScreenVideoAdListener {
        fun onRewardVerify(verified: Boolean)
    }

    private var adData: Map<String, Any>? = null
    val biddingToken: String = AdStandIn.newId()

    fun setUserId(userId: String) {}

    fun setExtraInfo(extraInfo: String) {}

    fun loadBiddingAd(token: String?) = load()

    fun load() {
        if (adPlaceId in noFill) return AdStandIn.play({ listener.onAdFailed("无广告填充") })
        AdStandIn.play({
            adData = mapOf("request_id" to AdStandIn.newId())
            listener.onAdLoaded()
        }, { listener.onVideoDownloadSuccess() })
    }

    fun getAdDataForKey(key: String): Any? = adData?.get(key)

    fun show() {
        if (adData == null) return AdStandIn.play({ listener.onAdFailed("广告未加载") })
        AdStandIn.playVideo({ listener.onAdShow() }, { listener.playCompletion() }, { listener.onRewardVerify(true) },
            { listener.onAdClose(1f) })
    }
}

class FullScreenVideoAd(context: Context, adPlaceId: String, private val listener: FullScreenVideoAdListener) {
    interface FullScreenVideoAdListener {
        fun onAdShow()
        fun onAdClick()
        fun onAdClose(playProgress: Float)
        fun onAdLoaded()
        fun onAdFailed(msg: String?)
        fun onAdSkip(playProgress: Float)
        fun onVideoDownloadSuccess()
        fun onVideoDownloadFailed()
        fun playCompletion()
    }

    val biddingToken: String = AdStandIn.newId()

    fun loadBiddingAd(token: String?) = load()

    fun load() {
        AdStandIn.play({ listener.onAdLoaded() }, { listener.onVideoDownloadSuccess() })
    }
}

interface ExpressInterstitialListener {
    fun onADLoaded()
    fun onNoAd(code: Int, msg: String?)
    fun onAdFailed(code: Int, msg: String?)
    fun onADExposed()
    fun onADExposureFailed()
    fun onAdClick()
    fun onAdClose()
    fun onLpClosed()
    fun onAdCacheSuccess()
    fun onAdCacheFailed()
}

class ExpressInterstitialAd(context: Context, adPlaceId: String) {
    private var listener: ExpressInterstitialListener? = null
    val biddingToken: String = AdStandIn.newId()

    fun setLoadListener(listener: ExpressInterstitialListener) {
        this.listener = listener
    }

    fun loadBiddingAd(token: String?) = load()

    fun load() {
        AdStandIn.play({ listener?.onADLoaded() }, { listener?.onAdCacheSuccess() })
    }

    fun show() {
        AdStandIn.play({ listener?.onADExposed() }, { listener?.onAdClose() })
    }
}
