// Stand-in for the Pangle/CSJ ad SDK's ad objects and their listeners (com.bytedance.sdk.openadsdk), called by
// feedad.*, s3.PangolinInterstitialAd, report.* and admodel.AdDataWrapper2. Shown, a video ad plays through show, then after its play
// time video complete, reward verify and arrival (reward ads) and close on the main thread; a feed or express ad renders a placeholder
// view at the slot's accepted size and reports its show when the view joins a window. No ad downloads an app, so
// the download listeners stay idle; interactionType is 0 for every ad. A splash (for pangolinad.PangolinSplashAd) is
// a placeholder view that shows once in a window and then closes; a tap clicks and closes it.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.sdk.openadsdk.mediation.ad.MediationRewardManager
import com.pelrizo.adstub.AdStandIn
import com.pelrizo.adstub.PlaceholderAdView

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?)
    fun onInstalled(fileName: String?, appName: String?)
}

class TTFullScreenVideoAd internal constructor() {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onSkippedVideo()
        fun onVideoComplete()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setDownloadListener(listener: TTAppDownloadListener) {}

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        AdStandIn.playVideo({ listener?.onAdShow() }, { listener?.onVideoComplete() }, { listener?.onAdClose() })
    }
}

class TTRewardVideoAd internal constructor() {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onSkippedVideo()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    }

    private var listener: RewardAdInteractionListener? = null
    val interactionType: Int get() = 0
    val mediaExtraInfo: Map<String, Any>? = mapOf("request_id" to AdStandIn.newId())
    /** Ready from load until shown or destroyed. */
    val mediationManager = MediationRewardManager()

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener) {}

    fun showRewardVideoAd(activity: Activity) {
        mediationManager.shown = true
        // Every show plays to the end with a valid reward of amount 1, whatever the placement
        // grants; onSkippedVideo and onVideoError never come, unlike the real SDK.
        AdStandIn.playVideo({ listener?.onAdShow() }, { listener?.onVideoComplete() },
            { listener?.onRewardVerify(true, 1, "", 0, null) }, { listener?.onRewardArrived(true, 0, Bundle()) },
            { listener?.onAdClose() })
    }
}

open class TTNativeAd internal constructor(context: Context, private val slot: AdSlot) {
    protected val view = PlaceholderAdView(context)
    private var renderListener: MediationExpressRenderListener? = null
    val interactionType: Int get() = 0

    fun setDownloadListener(listener: TTAppDownloadListener) {}

    fun setExpressRenderListener(listener: MediationExpressRenderListener) {
        renderListener = listener
        view.onShown = { listener.onAdShow() }
        view.onClick = { listener.onAdClick() }
    }

    fun render() {
        // Render always succeeds at the slot's accepted size; the real SDK can report a render
        // failure instead.
        AdStandIn.play({ renderListener?.onRenderSuccess(view, slot.expressWidth, slot.expressHeight, true) })
    }
}

class TTFeedAd internal constructor(context: Context, slot: AdSlot) : TTNativeAd(context, slot) {
    val adView: View? get() = view
}

class TTNativeExpressAd internal constructor(context: Context, private val slot: AdSlot) {
    interface ExpressAdInteractionListener {
        fun onRenderSuccess(view: View?, width: Float, height: Float)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
    }

    private val view = PlaceholderAdView(context)
    private var listener: ExpressAdInteractionListener? = null
    val expressAdView: View? get() = view
    val interactionType: Int get() = 0

    fun setDownloadListener(listener: TTAppDownloadListener) {}

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
        view.onShown = { listener.onAdShow(view, interactionType) }
        view.onClick = { listener.onAdClicked(view, interactionType) }
    }

    fun render() {
        AdStandIn.play({ listener?.onRenderSuccess(view, slot.expressWidth, slot.expressHeight) })
    }
}

class CSJSplashAd internal constructor(context: Context) {
    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd)
        fun onSplashAdClick(ad: CSJSplashAd)
        fun onSplashAdClose(ad: CSJSplashAd)
    }

    private var listener: SplashAdListener? = null

    /** Shows once it is in a window and then ends, as the other networks' splashes do; a tap is a click that ends it. */
    val splashView: android.view.View = com.pelrizo.adstub.PlaceholderAdView(context).also { view ->
        view.onShown = { AdStandIn.play({ listener?.onSplashAdShow(this) }, { listener?.onSplashAdClose(this) }) }
        view.onClick = {
            listener?.onSplashAdClick(this)
            listener?.onSplashAdClose(this)
        }
    }

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }
}
