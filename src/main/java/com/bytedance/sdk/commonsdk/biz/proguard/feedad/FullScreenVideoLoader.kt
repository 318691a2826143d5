/*
 * Loads one full-screen video ad through the TTAdSdk ad manager and forwards its load, show, click
 * and close events to an optional AdEventListener and to AdEventLogger. load does not send the
 * request at once. It hands the request to AdPreloader, so the request runs only when the preload
 * pool starts it. FullScreenLoadListener receives the SDK result and calls the result callback
 * with false or true. On success it attaches a download listener and an interaction listener that
 * share one InfoAdWrapper. Callbacks read the listener field when they fire, so a listener set
 * after load still gets later events, and a null listener is skipped.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.feedad

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.InfoAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.preload.AdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.AppInfoUtils

class FullScreenVideoLoader(
    override val ad: AdRequestInfo,
    override val context: Context
) : AdHostContext<AdRequestInfo, TTFullScreenVideoAd> {
    /**
     * Set by onFullScreenVideoAdLoad and replaced on each successful load.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null
    private var listener: AdEventListener? = null

    override fun setListener(t: AdEventListener) {
        listener = t
    }

    /**
     * result is called from FullScreenLoadListener: false from onError, true from
     * onFullScreenVideoAdLoad. It is not called before the pool runs the queued block.
     */
    override fun load(result: (Boolean) -> Unit) {
        // With the TT strategy, the block starts at once if fewer than 50 loads started in the
        // last 10 seconds. Otherwise it waits in the pool queue or for the 30 second fallback in
        // TimedPreloadAd.
        AdPreloader.preload {
            // Device and app info are prepared again before every request, inside the deferred
            // block.
            AppInfoUtils.prepareDeviceInfo(context)
            AppInfoUtils.prepareAppInfo(context)
            AdEventLogger.logAdEvent(
                context = AdManager.config.application,
                position = "bu_video_ads",
                desc = "开始头条全屏_${ad.adKey}"
            )
            // A new TTAdNative is created for each request. The slot uses ad.sid as the code ID
            // and ad.sdkExt as the media extra, and asks for vertical playback, deep link support
            // and a fixed 500 by 500 express size.
            TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(
                AdSlot.Builder()
                    .setCodeId(ad.sid) // 广告位ID
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setUserID("")//用户id
                    .setMediaExtra(ad.sdkExt) //附加参数
                    .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                    .build(), FullScreenLoadListener(this, result)
            )
        }
    }

    /**
     * Carries SDK load results back to the loader. Because it is a nested class, it can read and
     * write the loader's private listener and fullScreenAd fields.
     */
    class FullScreenLoadListener(
        val loader: FullScreenVideoLoader,
        val result: (Boolean) -> Unit
    ) : TTAdNative.FullScreenVideoAdListener {

        override fun onError(
            code: Int,
            msg: String?
        ) {
            // msg may be null, and orEmpty puts an empty string in its place both for the listener
            // and in the logged text. The logged text also carries adKey and adId.
            loader.listener?.onError(code, msg.orEmpty())
            AdEventLogger.logAdEvent(
                context = AdManager.config.application,
                position = "bu_video_ads",
                desc = "头条全屏视频返回失败code:$code" + "msg:${msg.orEmpty()}" + "_${loader.ad.adKey}_${loader.ad.adId}"
            )
            result(false)
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
            loader.fullScreenAd = ad
            // One wrapper is shared by the download and interaction listeners, so updateSavePath
            // and saveAdInfo act on the same object.
            val wrapper=InfoAdWrapper(ad,loader.ad.adKey, AdFormType.FULL)
            AdEventLogger.logAdEvent(
                context = AdManager.config.application,
                position = "bu_video_ads",
                desc = "头条全屏返回成功_${loader.ad.adKey}"
            )
            ad.setDownloadListener(FullScreenDownloadListener(wrapper))
            ad.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(loader,wrapper))
            // Loaded and render success are reported back to back, since no separate render step
            // follows. Both are reported before result(true).
            loader.listener?.onLoaded()
            loader.listener?.onRenderSuccess()
            result(true)
        }

        class FullScreenDownloadListener(private val adInfoWrapper: InfoAdWrapper) :
            TTAppDownloadListener {
            override fun onDownloadActive(
                p0: Long,
                p1: Long,
                p2: String?,
                p3: String?
            ) {
                // p2 may be null and is passed to updateSavePath unchanged. The other download
                // callbacks do nothing.
                adInfoWrapper.updateSavePath(p2)
            }

            override fun onDownloadPaused(
                p0: Long,
                p1: Long,
                p2: String?,
                p3: String?
            ) {

            }

            override fun onDownloadFailed(
                p0: Long,
                p1: Long,
                p2: String?,
                p3: String?
            ) {
            }

            override fun onDownloadFinished(
                p0: Long,
                p1: String?,
                p2: String?
            ) {
            }

            override fun onInstalled(
                p0: String?,
                p1: String?
            ) {
            }

            override fun onIdle() {
            }

        }

        /**
         * Cache callbacks are ignored, because readiness is already reported on load.
         */
        override fun onFullScreenVideoCached() {
        }

        override fun onFullScreenVideoCached(p0: TTFullScreenVideoAd?) {
        }

        /**
         * Logs each playback event under ads_video_event with the ad key. Only show, click and
         * close reach the listener, while skip and complete are only logged.
         */
        class FullScreenInteractionListener(val loader: FullScreenVideoLoader,private val adInfoWrapper: InfoAdWrapper) :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdEventLogger.logAdEvent(
                    context = AdManager.config.application,
                    position = "ads_video_event",
                    desc = "头条_全屏视频_曝光_${loader.ad.adKey}"
                )
                // 显示时向上层报告
                loader.listener?.onShow()
                // loadSus runs after the show has been logged and reported.
                loader.ad.loadSus()
            }

            override fun onAdVideoBarClick() {
                AdEventLogger.logAdEvent(
                    context = AdManager.config.application,
                    position = "ads_video_event",
                    desc = "头条_全屏视频_点击_${loader.ad.adKey}"
                )
                loader.listener?.onClick()
                loader.ad.loadCus()
                // saveAdInfo runs only after the click has been logged, reported and recorded with
                // loadCus.
                adInfoWrapper.saveAdInfo()
            }

            override fun onAdClose() {
                AdEventLogger.logAdEvent(
                    context = AdManager.config.application,
                    position = "ads_video_event",
                    desc = "头条_全屏视频_关闭_${loader.ad.adKey}"
                )
                loader.listener?.onClose()
            }

            override fun onSkippedVideo() {
                AdEventLogger.logAdEvent(
                    context = AdManager.config.application,
                    position = "ads_video_event",
                    desc = "头条_全屏视频_跳过_${loader.ad.adKey}"
                )
            }

            override fun onVideoComplete() {
                AdEventLogger.logAdEvent(
                    context = AdManager.config.application,
                    position = "ads_video_event",
                    desc = "头条_全屏视频_播放完成_${loader.ad.adKey}"
                )
            }
        }
    }
}
