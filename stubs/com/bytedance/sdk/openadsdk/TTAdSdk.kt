// Stand-in for the Pangle/CSJ ad SDK's entry, config, slot and loader (com.bytedance.sdk.openadsdk), called by
// pangolin.PangolinSdkManager, s3.PangolinInterstitialAd and feedad.*. No ad network is here: start succeeds once init was called, and
// every load succeeds on the main thread with setAdCount ads (one by default) made from the slot.
package com.bytedance.sdk.openadsdk

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.pelrizo.adstub.AdStandIn

object TTAdSdk {
    private var config: TTAdConfig? = null

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun start(callback: Callback) {
        AdStandIn.play({ if (config?.appId.isNullOrBlank()) callback.fail(-1, "未初始化") else callback.success() })
    }

    fun getAdManager(): TTAdManager = TTAdManager
}

object TTAdManager {
    fun createAdNative(context: Context): TTAdNative = TTAdNative(context)
}

object TTAdConstant {
    const val VERTICAL = 1
}

class TTAdConfig internal constructor(val appId: String) {
    class Builder {
        private var appId = ""
        fun appId(id: String) = apply { appId = id }
        /**
         * Only the app id is kept and later checked by start(); useMediation, appName, debug and
         * the download network types are ignored here, while the real builder passes them into the
         * SDK's setup.
         */
        fun useMediation(use: Boolean) = this
        fun appName(name: String) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun build() = TTAdConfig(appId)
    }
}

/** The accepted express size is what the rendered ad reports. */
class AdSlot internal constructor(val adCount: Int, val expressWidth: Float, val expressHeight: Float) {
    class Builder {
        private var adCount = 1
        private var width = 0f
        private var height = 0f
        /**
         * The code id is ignored, so every slot gets the same placeholder ads, whereas the real
         * SDK requests ads for the slot's code id.
         */
        fun setCodeId(id: String) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { this.width = width; this.height = height }
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun setUserID(userId: String) = this
        fun setMediaExtra(extra: String?) = this
        fun setOrientation(orientation: Int) = this
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setMediationAdSlot(slot: MediationAdSlot) = this
        fun build() = AdSlot(adCount, width, height)
    }
}

class TTAdNative internal constructor(private val context: Context) {
    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd?)
    }

    interface FeedAdListener {
        fun onError(code: Int, msg: String?)
        fun onFeedAdLoad(ads: List<TTFeedAd>?)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, msg: String?)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?)
    }

    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener) {
        val ad = TTFullScreenVideoAd()
        AdStandIn.play({ listener.onFullScreenVideoAdLoad(ad) }, { listener.onFullScreenVideoCached() },
            { listener.onFullScreenVideoCached(ad) })
    }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) {
        val ad = TTRewardVideoAd()
        AdStandIn.play({ listener.onRewardVideoAdLoad(ad) }, { listener.onRewardVideoCached() },
            { listener.onRewardVideoCached(ad) })
    }

    fun loadFeedAd(slot: AdSlot, listener: FeedAdListener) {
        val ads = List(slot.adCount) { TTFeedAd(context, slot) }
        AdStandIn.play({ listener.onFeedAdLoad(ads) })
    }

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(ad: CSJSplashAd)
        fun onSplashLoadFail(code: Int, msg: String?)
    }

    /** A splash placeholder whose show, click and close go to the ad's splash listener. */
    fun loadSplashAd(slot: AdSlot, listener: CSJSplashAdListener, timeout: Int) {
        // The timeout argument is unused and the success is posted at once, whereas the real SDK
        // reports a load failure when no splash arrives within it.
        val ad = CSJSplashAd(context)
        AdStandIn.play({ listener.onSplashLoadSuccess(ad) })
    }

    fun loadNativeExpressAd(slot: AdSlot, listener: NativeExpressAdListener) {
        val ads = List(slot.adCount) { TTNativeExpressAd(context, slot) }
        AdStandIn.play({ listener.onNativeExpressAdLoad(ads) })
    }
}
