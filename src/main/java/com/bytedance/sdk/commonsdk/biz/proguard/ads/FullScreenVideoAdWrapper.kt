/*
 * Loads a Baidu full-screen video ad for a BaiduInfoAd and relays the Baidu SDK callbacks to an
 * AdEventListener and to the result callback passed to load. load logs a start event, asks the ad
 * for a loader with takeAdLoader, and, if that loader is a VideoAdLoader, installs a
 * FullScreenVideoAd listener before calling its load. Each callback logs an event tagged with the
 * ad's adKey and sid. Clicks and exposures also call loadCus and loadSus on the ad. The listener
 * field is read when a callback fires, so events that arrive before setListener is called are
 * dropped.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.content.Context
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.VideoAdLoader
import com.pelrizo.support.ad.base.AdManager

/**
 * Adapts a BaiduInfoAd to AdHostContext; the Context it is given is passed to takeAdLoader.
 */
class FullScreenVideoAdWrapper(private val adInfo: BaiduInfoAd, override val context: Context) :
    AdHostContext<BaiduInfoAd, FullScreenVideoAd> {

    /**
     * Null until setListener is called. Every callback uses ?., so events that arrive while this
     * is null are skipped without error.
     */
    private var listener: AdEventListener? = null

    /**
     * Exposes the constructor's adInfo; every log line and callback below reads adKey and sid from
     * it.
     */
    override val ad: BaiduInfoAd get() = adInfo

    override fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    /**
     * Starts the load. result receives true once data is loaded and false
     * on failure or when no usable loader exists.
     */
    override fun load(result: (Boolean) -> Unit) {
        // Logs the start of the request before any loader is looked up, so the event is recorded
        // even when no loader is found.
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "bu_video_ads",
            "开始请求百度全屏视频_${ad.adKey}_${ad.sid}"
        )
        // If takeAdLoader returns null, or returns a loader that is not a VideoAdLoader, the chain
        // evaluates to null and the run branch below reports false.
        context.let {
            ad.takeAdLoader(it)?.let { loader ->
                (loader as? VideoAdLoader)?.let { videoLoader ->
                    videoLoader.listener = object : FullScreenVideoAd.FullScreenVideoAdListener {
                        // Calls loadCus on the ad before forwarding onClick to the listener.
                        override fun onAdClick() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频广告已点击_${ad.adKey}_${ad.sid}"
                            )
                            ad.loadCus()
                            listener?.onClick()
                        }

                        // The float argument is ignored; only a log entry and onClose are
                        // produced.
                        override fun onAdClose(p0: Float) {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频广告已关闭_${ad.adKey}_${ad.sid}"
                            )
                            listener?.onClose()
                        }

                        // Reports error code -1 to the listener, with "" when msg is null, and
                        // then completes the load with false.
                        override fun onAdFailed(msg: String?) {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频激励播放失败msg:$msg${ad.adKey}_${ad.sid}"
                            )
                            listener?.onError(-1, msg ?: "")
                            result.invoke(false)
                        }

                        // onLoaded and onRenderSuccess are sent back to back, since there is no
                        // separate render step. The listener is notified before result gets true.
                        override fun onAdLoaded() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频广告数据加载成功_${ad.adKey}_${ad.sid}"
                            )
                            listener?.onLoaded()
                            listener?.onRenderSuccess()
                            result.invoke(true)
                        }

                        // Calls loadSus on the ad at exposure, then forwards onShow.
                        override fun onAdShow() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频广告已曝光_${ad.adKey}_${ad.sid}"
                            )
                            ad.loadSus()
                            listener?.onShow()
                        }

                        // A skip is only logged; the listener is not told.
                        override fun onAdSkip(p0: Float) {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频视频跳过_${ad.adKey}_${ad.sid}"
                            )
                        }

                        // A video file download failure is reported the same way as a load
                        // failure: code -1 to the listener, then false to result.
                        override fun onVideoDownloadFailed() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频视频文件加载下载失败_${ad.adKey}_${ad.sid}"
                            )
                            listener?.onError(-1, "视频文件下载失败")
                            result.invoke(false)
                        }

                        // Only logged; success is signalled to result by onAdLoaded, not here.
                        override fun onVideoDownloadSuccess() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频视频文件加载成功_${ad.adKey}_${ad.sid}"
                            )
                        }

                        // Playback completion is only logged; no listener method is called.
                        override fun playCompletion() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "百度全屏视频视频播放结束_${ad.adKey}_${ad.sid}"
                            )
                        }

                    }
                    // The listener is attached before load so that early callbacks are not missed.
                    videoLoader.load()
                }
            }
        } ?: run {
            // Runs only when no usable VideoAdLoader was obtained, so no Baidu request is made.
            result.invoke(false)
        }
    }

    /**
     * Forwards to the AdHostContext default without change.
     */
    override fun onResult(result: AdRequestTimeout) {
        super.onResult(result)
    }
}
