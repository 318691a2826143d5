package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.content.Context
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.loader.VideoAdLoader
import com.pelrizo.support.ad.base.AdManager

/**
 * Bridges a Baidu full-screen video loader to AdEventListener callbacks and a boolean load result.
 */
class FullScreenVideoAdWrapper(private val adInfo: BaiduInfoAd, private val context: Context) :
    AdHostContext<BaiduInfoAd, FullScreenVideoAd> {

    private var listener: AdEventListener? = null

    override fun getContext(): Context {
        return context
    }

    override fun getAd(): BaiduInfoAd {
        return adInfo
    }

    /**
     * Despite its name, this starts the load. result receives true once data is loaded and false
     * on failure or when no usable loader exists.
     */
    override fun setCloseListener(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(
            AdManager.getConfig().isDebug(),
            "bu_video_ads",
            "开始请求百度全屏视频_${getAd().adKey}_${getAd().sid}"
        )
        // The elvis fallback runs when the chain yields null, for example when takeAdLoader
        // returns null or the loader is not a VideoAdLoader.
        context.let {
            getAd().takeAdLoader(it)?.let { loader ->
                (loader as? VideoAdLoader)?.let { videoLoader ->
                    videoLoader.setAdListener(object : FullScreenVideoAd.FullScreenVideoAdListener {
                        override fun onAdClick() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频广告已点击_${getAd().adKey}_${getAd().sid}"
                            )
                            // Click tracking URLs fire before the listener is told of the click.
                            getAd().sendClickUrls()
                            listener?.onClick()
                        }

                        override fun onAdClose(p0: Float) {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频广告已关闭_${getAd().adKey}_${getAd().sid}"
                            )
                            listener?.onClose()
                        }

                        override fun onAdFailed(msg: String?) {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频激励播放失败msg:$msg${getAd().adKey}_${getAd().sid}"
                            )
                            // Failures report code -1 with an empty message when the SDK gives
                            // none.
                            listener?.onError(-1, msg ?: "")
                            // result can be invoked more than once. A failure after onAdLoaded
                            // calls it again, this time with false.
                            result.invoke(false)
                        }

                        override fun onAdLoaded() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频广告数据加载成功_${getAd().adKey}_${getAd().sid}"
                            )
                            // Loaded and render-success are reported together, since no separate
                            // render callback is handled here.
                            listener?.onLoaded()
                            listener?.onRenderSuccess()
                            result.invoke(true)
                        }

                        override fun onAdShow() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频广告已曝光_${getAd().adKey}_${getAd().sid}"
                            )
                            // Impression URLs are sent on show, before notifying the listener.
                            getAd().sendShowUrls()
                            listener?.onShow()
                        }

                        // Skip only logs; it does not notify the listener or close the ad.
                        override fun onAdSkip(p0: Float) {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频视频跳过_${getAd().adKey}_${getAd().sid}"
                            )
                        }

                        override fun onVideoDownloadFailed() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频视频文件加载下载失败_${getAd().adKey}_${getAd().sid}"
                            )
                            // A download failure counts as a load failure, so the caller gets
                            // false.
                            listener?.onError(-1, "视频文件下载失败")
                            result.invoke(false)
                        }

                        // Download success only logs; success is signalled through onAdLoaded
                        // instead.
                        override fun onVideoDownloadSuccess() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频视频文件加载成功_${getAd().adKey}_${getAd().sid}"
                            )
                        }

                        // Completion only logs; there is no reward or listener callback.
                        override fun playCompletion() {
                            AdEventLogger.logAdEvent(
                                AdManager.getConfig().isDebug(),
                                "bu_video_ads",
                                "百度全屏视频视频播放结束_${getAd().adKey}_${getAd().sid}"
                            )
                        }

                    })
                    // The listener is attached before createAd and loadAd so that early callbacks
                    // are not missed.
                    videoLoader.createAd()
                    videoLoader.loadAd()
                }
            }
        } ?: run {
            result.invoke(false)
        }
    }

    override fun onResult(result: AdRequestTimeout) {
        super.onResult(result)
    }
}
