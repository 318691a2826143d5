/*
 * Wraps a Baidu express interstitial ad behind AdActivityHost. load asks BaiduInfoAd for its
 * loader, accepts it only if it is an InterstitialAdRequest, attaches an
 * ExpressInterstitialListener and starts the request. SDK callbacks are logged under the
 * bu_video_ads event, forwarded to the AdEventListener given through setListener, and the load
 * outcome reaches the caller's Boolean callback. interstitialAd is taken from the loader during
 * load and is what isValid and show check, so load must run before show, and setListener must also
 * come before show for the ad to display.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.InterstitialAdRequest
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.pelrizo.support.ad.base.AdManager

class BaiduInterstitialAd(
    private val adInfo: BaiduInfoAd,
    override val context: Context
) : AdActivityHost<BaiduInfoAd, ExpressInterstitialAd> {
    /**
     * Assigned from the loader before its load() runs, not on success, and never cleared here.
     */
    private var interstitialAd: ExpressInterstitialAd? = null
    override val ad: BaiduInfoAd get() = adInfo

    /**
     * Null until setListener is called; every forward uses ?. so callbacks that arrive earlier are
     * only logged.
     */
    private var listener: AdEventListener? = null
    override fun onResult(result: AdRequestTimeout) {
        super.onResult(result)
    }

    /**
     * A missing loader, or one of another type, reports false at once through the trailing elvis
     * branch; otherwise the outcome comes later from one of the listener callbacks below.
     */
    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "开始请求百度插屏视频_${ad.adKey}")
        ad.takeAdLoader(context)?.takeIf { it is InterstitialAdRequest }?.let {
            val loader: InterstitialAdRequest = it as InterstitialAdRequest
            loader.listener = object : ExpressInterstitialListener {
                override fun onNoAd(code: Int, msg: String?) {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频激励播放失败msg:${code}${ad.adKey}_${ad.sid}")
                    listener?.onError(code, msg.orEmpty())
                    result.invoke(false)
                }

                override fun onADExposed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频广告已曝光_${ad.adKey}_${ad.sid}")
                    // ad.loadSus() is called before the listener hears onShow.
                    ad.loadSus()
                    listener?.onShow()
                }

                override fun onADExposureFailed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频广告曝光失败_${ad.adKey}_${ad.sid}")
                }

                // Loaded and render success are both reported from this one callback, then true
                // goes to the caller.
                override fun onADLoaded() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频广告数据加载成功_${ad.adKey}_${ad.sid}")
                    listener?.onLoaded()
                    listener?.onRenderSuccess()
                    result.invoke(true)
                }

                // A failed video file cache is treated as a load failure with code -1.
                override fun onAdCacheFailed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频视频文件加载下载失败_${ad.adKey}_${ad.sid}")
                    listener?.onError(-1, "视频文件下载失败")
                    result.invoke(false)
                }

                override fun onAdCacheSuccess() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频视频文件加载成功_${ad.adKey}_${ad.sid}")
                }

                override fun onAdClick() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频广告已点击_${ad.adKey}_${ad.sid}")
                    // ad.loadCus() runs before the click is forwarded.
                    ad.loadCus()
                    listener?.onClick()
                }

                override fun onAdClose() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频广告已关闭_${ad.adKey}_${ad.sid}")
                    listener?.onClose()
                }

                override fun onAdFailed(code: Int, msg: String?) {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频激励播放失败msg:${code}${ad.adKey}_${ad.sid}")
                    listener?.onError(code, msg.orEmpty())
                    result.invoke(false)
                }

                override fun onLpClosed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "百度插屏视频落地页关闭_${ad.adKey}_${ad.sid}")
                }

            }
            // Captured before the request starts, so isValid turns true as soon as a matching
            // loader was found, whatever the request outcome.
            interstitialAd = loader.interstitialAd
            loader.load()
        } ?: result.invoke(false)
    }

    /**
     * Checks only that a matching loader supplied an ad object during load.
     */
    override fun isValid(): Boolean {
        return interstitialAd != null
    }

    override fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    /**
     * Left empty: display goes through show(activity) and exposure is reported from onADExposed.
     */
    override fun onShow() {
        //do nothing
    }

    /**
     * The activity argument is not passed to the SDK show call; when a check fails, the error
     * reaches the listener only if one exists.
     */
    override fun show(activity: Activity) {
        // Shows only when an ad was loaded and a listener is set
        interstitialAd?.takeIf { listener != null }?.let {
            it.show()
        } ?: listener?.onError(-1, "当前未请求广告")
    }
}
