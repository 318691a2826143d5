/*
 * Wraps a UnifiedInterstitialAD for one GdtInfoAd. load builds the ad through GdtAdFactory with a
 * listener that logs each SDK event through AdEventLogger and forwards it to the AdEventListener
 * given to setListener. The result callback gets true only when rendering succeeds, and false on
 * no-fill or render failure; receiving the ad alone reports nothing to result. The ad is stored in
 * renderedAd only after render success, and show and onShow read it from there, so show has an
 * effect only after a successful load.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ad

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.bytedance.sdk.commonsdk.biz.proguard.j3.NestedAdWrapper
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.gdt.GdtAdFactory
import com.pelrizo.support.utils.utils.ActivityUtils
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

/**
 * 广点通插屏广告
 */
public class GdtInterstitialAd(
    override val ad: GdtInfoAd,
    override val context: Activity,
) : AdActivityHost<GdtInfoAd, UnifiedInterstitialAD> {

    /**
     * Set through setListener. Every callback uses a safe call, so events that arrive before a
     * listener is set are only logged.
     */
    private var listener: AdEventListener? = null

    /**
     * 保留一份引用用于销毁广告
     */
    private var renderedAd: UnifiedInterstitialAD? = null

    override fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    override fun show(activity: Activity) {
        // Returns early for an activity that ActivityUtils reports as invalid, before renderedAd
        // is even checked.
        if (ActivityUtils.isInvalid(activity)) {
            return
        }
        // Until render succeeds renderedAd is null, so calling show earlier does nothing.
        renderedAd?.show(activity)
    }

    /**
     * 销毁广告
     */
    override fun onShow() {
        // The safe call makes this do nothing when load never reached onRenderSuccess; renderedAd
        // itself is left as it is.
        renderedAd?.destroy()
    }

    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "广点通开始请求_${ad.adKey}")
        // 渲染成功后才保存到成员变量
        var interstitialAd: UnifiedInterstitialAD? = null
        // The variable is declared before this call so the listener object can capture it.
        // onADClicked and onRenderSuccess read it after the factory has returned and loadAD has
        // started, so by then it holds the created ad.
        interstitialAd = GdtAdFactory.createInterstitialAd(
            context, ad.sid, object : UnifiedInterstitialADListener {
                override fun onADReceive() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt_加载成功_${ad.adKey}"
                    )
                    // Receiving the ad only notifies the listener; result waits for
                    // onRenderSuccess or one of the failure callbacks.
                    listener?.onLoaded()
                }

                override fun onVideoCached() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt缓存成功_${ad.adKey}"
                    )
                }

                override fun onNoAD(error: AdError?) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt_${error?.errorCode}_${error?.errorMsg}_${ad.adKey}_${ad.adId}"
                    )

                    // A null error still reports a failure, as code -1 with an empty message; a
                    // non-null error forwards its own code and message.
                    error?.let {
                        listener?.onError(it.errorCode, it.errorMsg)
                    } ?: listener?.onError(-1, "")
                    result.invoke(false)
                }

                override fun onADExposure() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt曝光_${ad.adKey}"
                    )
                    // ad.loadSus runs at exposure, before the listener's onShow.
                    ad.loadSus()
                    listener?.onShow()
                }

                override fun onADClosed() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt关闭_${ad.adKey}"
                    )
                    listener?.onClose()
                }

                override fun onADClicked() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt点击_${ad.adKey}"
                    )
                    ad.loadCus()
                    // Uses the locally captured interstitialAd rather than renderedAd.
                    NestedAdWrapper(interstitialAd, ad.adKey).refresh()
                    listener?.onClick()
                }

                override fun onADLeftApplication() {
                }

                override fun onADOpened() {
                }

                override fun onRenderSuccess() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt渲染成功_${ad.adKey}"
                    )
                    // Storing the ad here, not in onADReceive, is what makes show a no-op until
                    // rendering has succeeded.
                    this@GdtInterstitialAd.renderedAd = interstitialAd
                    listener?.onRenderSuccess()
                    result.invoke(true)
                }

                override fun onRenderFail() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_gdt渲染失败_${ad.adKey}"
                    )
                    listener?.onError(-1, "")
                    result.invoke(false)
                }

            }, ad.bidResponse?.tk
        )

        val gdtVideoOption = VideoOption.Builder()
            .build()
        // Loading starts only if the factory returned an ad. The video option is set before loadAD
        // so that it is in place for the request.
        interstitialAd?.let {
            it.setVideoOption(gdtVideoOption)
            it.loadAD()
        }
    }

}
