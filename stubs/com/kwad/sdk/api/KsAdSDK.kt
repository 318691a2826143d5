// Stand-in for the Kuaishou ad SDK's entry, config, scene and loader (com.kwad.sdk.api), called by
// bidding4.KsAdProvider, adsource.* and ks.KsSplashWrapper. Start succeeds once init gave an app id, and the loader is there from init
// on; every load succeeds on the main thread with one ad, its result first and then its load. The reward callback
// data and play options would go to the network's server and player, which are not here.
package com.kwad.sdk.api

import android.content.Context
import com.pelrizo.adstub.AdStandIn

interface KsInitCallback {
    fun onSuccess()
    fun onFail(code: Int, msg: String)
}

class SdkConfig internal constructor(internal val appId: String, internal val startCallback: KsInitCallback?) {
    class Builder {
        private var appId = ""
        private var startCallback: KsInitCallback? = null
        fun appId(id: String) = apply { appId = id }
        /**
         * Only the app id and start callback are kept; the app name, notification and debug
         * settings are ignored, while the real builder passes them into the SDK.
         */
        fun appName(name: String) = this
        fun showNotification(show: Boolean) = this
        fun debug(debug: Boolean) = this
        fun setStartCallback(callback: KsInitCallback) = apply { startCallback = callback }
        fun build() = SdkConfig(appId, startCallback)
    }
}

object KsAdSDK {
    private var config: SdkConfig? = null

    fun init(context: Context, config: SdkConfig) {
        this.config = config
    }

    fun start() {
        val config = config ?: return
        AdStandIn.play({
            if (config.appId.isBlank()) config.startCallback?.onFail(-1, "未初始化") else config.startCallback?.onSuccess()
        })
    }

    fun getLoadManager(): KsLoadManager? = if (config == null) null else KsLoadManager
}

class KsScene internal constructor() {
    /**
     * posId is dropped, so every scene loads the same placeholder ad, whereas the real SDK
     * requests ads for that position id.
     */
    class Builder(posId: Long) {
        fun build() = KsScene()
    }

    fun setRewardCallbackExtraData(data: Map<String, String?>) {}
}

class KsVideoPlayConfig internal constructor() {
    class Builder {
        /**
         * The sound setting is ignored here; the real config decides whether the video starts with
         * sound.
         */
        fun videoSoundEnable(enable: Boolean) = this
        fun build() = KsVideoPlayConfig()
    }
}

class KsAdVideoPlayConfig internal constructor() {
    class Builder {
        fun videoSoundEnable(enable: Boolean) = this
        fun dataFlowAutoStart(autoStart: Boolean) = this
        fun build() = KsAdVideoPlayConfig()
    }
}

object KsLoadManager {
    interface RewardVideoAdListener {
        fun onError(code: Int, msg: String)
        fun onRewardVideoResult(ads: List<KsRewardVideoAd>?)
        fun onRewardVideoAdLoad(ads: MutableList<KsRewardVideoAd>?)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onFullScreenVideoResult(ads: MutableList<KsFullScreenVideoAd>?)
        fun onFullScreenVideoAdLoad(ads: MutableList<KsFullScreenVideoAd>?)
    }

    interface InterstitialAdListener {
        fun onError(code: Int, msg: String)
        fun onRequestResult(adNumber: Int)
        fun onInterstitialAdLoad(ads: MutableList<KsInterstitialAd>?)
    }

    interface NativeAdListener {
        fun onError(code: Int, msg: String?)
        fun onNativeAdLoad(ads: MutableList<KsNativeAd>?)
    }

    interface SplashScreenAdListener {
        fun onError(code: Int, msg: String?)
        fun onSplashScreenAdLoad(ad: KsSplashScreenAd?)
    }

    fun loadRewardVideoAd(scene: KsScene, listener: RewardVideoAdListener) {
        val ads = mutableListOf(KsRewardVideoAd())
        AdStandIn.play({ listener.onRewardVideoResult(ads) }, { listener.onRewardVideoAdLoad(ads) })
    }

    fun loadFullScreenVideoAd(scene: KsScene, listener: FullScreenVideoAdListener) {
        val ads = mutableListOf(KsFullScreenVideoAd())
        AdStandIn.play({ listener.onFullScreenVideoResult(ads) }, { listener.onFullScreenVideoAdLoad(ads) })
    }

    fun loadInterstitialAd(scene: KsScene, listener: InterstitialAdListener) {
        val ads = mutableListOf(KsInterstitialAd())
        AdStandIn.play({ listener.onRequestResult(ads.size) }, { listener.onInterstitialAdLoad(ads) })
    }

    fun loadNativeAd(scene: KsScene, listener: NativeAdListener) {
        val ads = mutableListOf(KsNativeAd())
        AdStandIn.play({ listener.onNativeAdLoad(ads) })
    }

    fun loadSplashScreenAd(scene: KsScene, listener: SplashScreenAdListener) {
        val ad = KsSplashScreenAd()
        AdStandIn.play({ listener.onSplashScreenAdLoad(ad) })
    }
}
