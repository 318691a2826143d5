/*
 * Loads a full-screen interstitial video through the ad SDK, logs each lifecycle event and
 * forwards most of them to an optional AdEventListener. load builds the interstitial with an
 * anonymous callback object, applies a video option, and then starts the request. The callbacks
 * report the outcome to the lambda r: true after a successful render, false on no-ad or render
 * failure. The listener is read only when a callback fires, so setListener must run before those
 * callbacks to receive them.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ad

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger.logAdEvent
import com.bytedance.sdk.commonsdk.biz.proguard.j3.NestedAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.bytedance.sdk.commonsdk.biz.proguard.adevent.AdErrorCode
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.gdt.GdtAdFactory
import com.pelrizo.support.utils.utils.ActivityUtils

/**
 * Wraps a GDT unified interstitial ad loaded as a full-screen video; load both starts
 * the load and registers the result callback.
 */
class FullScreenVideoAd2(
    override val ad: GdtInfoAd, override val context: Activity
) : AdHostContext<GdtInfoAd, UnifiedInterstitialAD> {

    /**
     * Null until setListener is called; every forward uses a safe call, so events that fire
     * earlier are dropped for the listener but still logged.
     */
    private var listener: AdEventListener? = null

    /**
     * Assigned from the factory result in load and read again in onADClicked to record the clicked
     * ad.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null

    override fun setListener(t: AdEventListener) {
        listener = t
    }

    /**
     * Receiving the ad does not call r; only the render callbacks and onNoAD do, so a received ad
     * that never renders leaves r uncalled.
     */
    override fun load(r: (Boolean) -> Unit) {
        logAdEvent(AdManager.config.application, "bu_video_ads", "开始广点通全屏_${ad.adKey}")
        interstitialAd = GdtAdFactory.createInterstitialAd(context, ad.sid, object :
            UnifiedInterstitialADListener {
            override fun onADReceive() {
                logAdEvent(AdManager.config.application, "bu_video_ads", "广点通全屏返回成功_${ad.adKey}")
                // If the activity is no longer usable, the loaded notification is skipped, though
                // the render callbacks can still call r afterwards.
                if (ActivityUtils.isInvalid(context)) return
                listener?.onLoaded()
            }

            override fun onVideoCached() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_缓存成功_${ad.adKey}")
            }

            override fun onNoAD(error: AdError?) {
                logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "广点通全屏视频返回失败code:${error?.errorCode}msg:${error?.errorMsg}_${ad.adKey}_${ad.adId}"
                )
                // A null error is reported as code -1 with an empty message.
                listener?.onError(error?.errorCode ?: -1, error?.errorMsg ?: "")
                r(false)
            }

            override fun onADLeftApplication() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_离开_${ad.adKey}")
            }

            override fun onADOpened() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_展开_${ad.adKey}")
            }

            override fun onADExposure() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_曝光_${ad.adKey}")
                // Exposure reports through ad.loadSus before telling the listener the ad was
                // shown.
                ad.loadSus()
                listener?.onShow()
            }

            override fun onADClicked() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_点击_${ad.adKey}")
                ad.loadCus()
                // interstitialAd may still be null here only if the SDK clicks before createInterstitialAd
                // returns.
                NestedAdWrapper(interstitialAd, ad.adKey, AdFormType.FULL).saveAdInfo()
                // The ad info is saved before the listener learns of the click, so the listener's
                // handler runs after it is recorded.
                listener?.onClick()

            }

            override fun onADClosed() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_关闭_${ad.adKey}")
                listener?.onClose()
            }

            override fun onRenderSuccess() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_渲染成功_${ad.adKey}")
                listener?.onRenderSuccess()
                r(true)
            }

            override fun onRenderFail() {
                logAdEvent(AdManager.config.application, "ads_video_event", "广点通_全屏视频_渲染失败_${ad.adKey}")
                // Render failure has no SDK error object, so a fixed error code and message from
                // AdErrorCode are sent instead.
                val renderFail = AdErrorCode.RenderFail
                listener?.onError(renderFail.code, renderFail.msg)
                r(false)
            }

        }, ad.bidResponse?.tk)

        // Sets autoplay with sound; the option is applied before loadFullScreenAD so it takes
        // effect for this load.
        val option: VideoOption = VideoOption.Builder()
            .setAutoPlayMuted(false)
            .build()
        interstitialAd?.setVideoOption(option)
        // If the factory returned null, both calls are skipped, no request is made and r is never
        // called.
        interstitialAd?.loadFullScreenAD()
    }
}
