// Stand-in for the Kuaishou ad SDK's ad objects and their listeners (com.kwad.sdk.api), called by adsource.*,
// adapter.*, bidding4.KsBiddingAd, ks.KsSplashWrapper and report.*. Every ad's ecpm is a fixed 100 (fen), since no
// request sets a price; the bid results the app reports (setBidEcpm, reportAdExposureFailed) would go to the
// network's server, which is not here: an ad keeps the last lost-bid report it was given. Shown, a reward video
// plays through start and, after its play time, end, reward verify and dismiss, an interstitial through show, play start and end, close and
// dismiss, each on the main thread. A native ad is a video ad whose video view is a placeholder; its show is
// reported when the registered view joins a window, and its clicks. A splash's view is a placeholder whose show
// starts when it joins a window and then ends; a click on it is the ad's click.
package com.kwad.sdk.api

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.pelrizo.adstub.AdStandIn
import com.pelrizo.adstub.PlaceholderAdView

abstract class KsAdBase internal constructor() {
    val ecpm: Int get() = 100

    fun setBidEcpm(winEcpm: Long, secondEcpm: Long) {}

    var lostBid: AdExposureFailedReason? = null
        private set

    fun reportAdExposureFailed(status: Int, reason: AdExposureFailedReason) {
        lostBid = reason
    }
}

class KsRewardVideoAd internal constructor() : KsAdBase() {
    interface RewardAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayEnd()
        fun onVideoPlayStart()
        fun onVideoSkipToEnd(playDuration: Long)
        fun onRewardVerify()
        fun onRewardVerify(extraInfo: MutableMap<String, Any>?)
        fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int)
        fun onExtraRewardVerify(extraRewardType: Int)
    }

    private var listener: RewardAdInteractionListener? = null
    private var shown = false
    val isAdEnable: Boolean get() = !shown

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity, config: KsVideoPlayConfig?) {
        shown = true
        AdStandIn.playVideo({ listener?.onVideoPlayStart() }, { listener?.onVideoPlayEnd() }, { listener?.onRewardVerify() },
            { listener?.onPageDismiss() })
    }
}

class KsFullScreenVideoAd internal constructor() : KsAdBase() {
    interface FullScreenVideoAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onSkippedVideo()
        fun onVideoPlayEnd()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayStart()
    }

    /**
     * The listener is dropped in this stub, so its callbacks never fire; Kuaishou's SDK calls it
     * as the ad plays.
     */
    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {}
}

class KsInterstitialAd internal constructor() : KsAdBase() {
    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onAdClosed()
        fun onPageDismiss()
        fun onSkippedAd()
        fun onVideoPlayStart()
        fun onVideoPlayEnd()
        fun onVideoPlayError(code: Int, extra: Int)
    }

    private var listener: AdInteractionListener? = null

    fun setAdInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    fun showInterstitialAd(activity: Activity, config: KsVideoPlayConfig?) {
        AdStandIn.play({ listener?.onAdShow() }, { listener?.onVideoPlayStart() }, { listener?.onVideoPlayEnd() },
            { listener?.onAdClosed() }, { listener?.onPageDismiss() })
    }
}

class KsSplashScreenAd internal constructor() : KsAdBase() {
    interface SplashScreenAdInteractionListener {
        fun onAdShowStart()
        fun onAdClicked()
        fun onAdShowEnd()
        fun onSkippedAd()
    }

    fun getView(context: Context, listener: SplashScreenAdInteractionListener): View =
        PlaceholderAdView(context).apply {
            onShown = { AdStandIn.play({ listener.onAdShowStart() }, { listener.onAdShowEnd() }) }
            onClick = { listener.onAdClicked() }
        }
}

class KsImage internal constructor(val width: Int, val height: Int, val imageUrl: String?)

class KsNativeAd internal constructor() : KsAdBase() {
    interface AdInteractionListener {
        fun onAdClicked(view: View, ad: KsNativeAd)
        fun onAdShow(ad: KsNativeAd)
        fun onDownloadTipsDialogShow()
        fun onDownloadTipsDialogDismiss()
        fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener?): Boolean
    }

    /** 1: a video ad. */
    val materialType: Int get() = 1
    val videoWidth: Int get() = 1280
    val videoHeight: Int get() = 720
    val imageList: List<KsImage>? get() = emptyList()
    val adDescription: String? get() = "广告"

    fun getAdSourceLogoUrl(type: Int): String? = null

    fun getVideoView(context: Context, config: KsAdVideoPlayConfig): View? = PlaceholderAdView(context)

    fun registerViewForInteraction(activity: Activity?, container: ViewGroup, clickViews: MutableList<View>, listener: AdInteractionListener) {
        AdStandIn.whenShown(container) { listener.onAdShow(this) }
        clickViews.forEach { view -> view.setOnClickListener { AdStandIn.play({ listener.onAdClicked(view, this) }) } }
    }
}
