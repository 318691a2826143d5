/*
 * Loads and displays a Pangolin full-screen video ad as an interstitial for one AdRequestInfo.
 * load() runs inside AdPreloader.preload: it prepares device and app info, builds an AdSlot from
 * the request's sid and sdkExt, and asks a TTAdNative for the ad. The outcome goes both to load's
 * result callback and to the AdEventListener registered through setListener(). On success the ad
 * is stored and given download and interaction listeners that log events, forward show, click and
 * close to the listener, and call adInfo's loadSus and loadCus. show() works only after a
 * successful load; otherwise it reports an error.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.s3

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.InfoAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.preload.AdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.AppInfoUtils

class PangolinInterstitialAd(
    private val adInfo: AdRequestInfo,
    override val context: Context,
) : AdActivityHost<AdRequestInfo, TTFullScreenVideoAd> {
    /**
     * Null until onFullScreenVideoAdLoad stores the ad; show() checks it to decide between
     * displaying and reporting an error.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Set through setListener(). Every callback uses a null-safe call, so events that arrive before setListener() is
     * called are dropped.
     */
    private var listener: AdEventListener? = null

    /**
     * Returns the request info, not the loaded TTFullScreenVideoAd.
     */
    override val ad: AdRequestInfo get() = adInfo

    override fun onResult(value: AdRequestTimeout) {
        super.onResult(value)
    }

    /**
     * result gets false from onError and true from onFullScreenVideoAdLoad; the two cached
     * callbacks never call it.
     */
    override fun load(result: (Boolean) -> Unit) {
        AdPreloader.preload {
            AppInfoUtils.prepareDeviceInfo(context)
            AppInfoUtils.prepareAppInfo(context)
            AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "开始头条插屏_${adInfo.adKey}")
            // 竖屏
            val adSlot = AdSlot.Builder().setCodeId(adInfo.sid)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500f, 500f)
                .setUserID("")
                .setMediaExtra(adInfo.sdkExt)
                .setOrientation(1)
                .build()
            // A new TTAdNative is created with this context on each load call.
            TTAdSdk.getAdManager().createAdNative(context)
                .loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        // The listener hears of the failure before the event is logged and
                        // result(false) runs; a null message becomes an empty string.
                        listener?.onError(code, msg ?: "")
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "头条插屏视频返回失败code:${code}msg:${msg ?: ""}" + "_${adInfo.adKey}_${adInfo.sid}")
                        result(false)
                    }

                    // Both caching callbacks do nothing, so readiness is signalled on load rather
                    // than after the video is cached.
                    override fun onFullScreenVideoCached() {

                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {

                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                        fullScreenVideoAd = ad
                        // The wrapper is shared by both listeners below: active downloads update
                        // its save path, and a click saves the ad info.
                        val wrapper = InfoAdWrapper(ad, adInfo.adKey, AdFormType.INTERSTITIAL)
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "头条插屏返回成功" + "_${adInfo.adKey}")
                        ad.setDownloadListener(object : TTAppDownloadListener {
                            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                                wrapper.updateSavePath(fileName)
                            }

                            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onIdle() {

                            }

                            override fun onInstalled(fileName: String?, appName: String?) {

                            }
                        })
                        // Interaction callbacks log under "ads_video_event"; only show, close and
                        // bar click reach the listener.
                        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            override fun onAdClose() {
                                AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "头条_插屏视频_关闭" + "_${adInfo.adKey}")
                                // 视频广告关闭回调
                                listener?.onClose()
                            }

                            override fun onAdShow() {
                                AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "头条_插屏视频_曝光" + "_${adInfo.adKey}")
                                //视频广告出现
                                listener?.onShow()
                                // adInfo.loadSus() runs after listener.onShow(), and adInfo.loadCus() runs
                                // after listener.onClick().
                                adInfo.loadSus()
                            }

                            override fun onAdVideoBarClick() {
                                AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "头条_插屏视频_点击" + "_${adInfo.adKey}")
                                //视频广告点击回调
                                listener?.onClick()
                                // On a click, loadCus runs after listener.onClick(), then the
                                // wrapper saves its info, including any save path set by
                                // onDownloadActive.
                                adInfo.loadCus()
                                wrapper.saveAdInfo()
                            }

                            // Skip and completion are only logged and never forwarded to the
                            // listener.
                            override fun onSkippedVideo() {
                                AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "头条_插屏视频_跳过" + "_${adInfo.adKey}")
                            }

                            override fun onVideoComplete() {
                                AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "头条_插屏视频_播放完成" + "_${adInfo.adKey}")
                            }
                        })
                        // onLoaded and onRenderSuccess are reported back to back right after load,
                        // with no separate render callback, and only then does result(true) run.
                        listener?.onLoaded()
                        listener?.onRenderSuccess()
                        result(true)
                    }
                })
        }
    }

    override fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    override fun isValid(): Boolean {
        return super.isValid()
    }

    override fun show(activity: Activity) {
        // For an invalid activity the method returns without any listener callback.
        if (ActivityUtils.isInvalid(activity)) return
        if (fullScreenVideoAd == null) {
            // Called before a successful load, show reports code -1 with an empty message instead
            // of displaying anything.
            listener?.onError(-1, "")
        } else {
            fullScreenVideoAd?.showFullScreenVideoAd(activity)
        }
    }

    /**
     * Left empty; display events reach the listener only through onAdShow in the interaction
     * listener.
     */
    override fun onShow() {

    }
}
