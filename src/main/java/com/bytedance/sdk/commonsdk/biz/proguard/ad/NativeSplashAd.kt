/*
 * Loads one native express ad for a splash slot, renders the first returned view and exposes it as
 * adView. load passes the computed width and height to the factory and requests a single ad.
 * r(true) comes only after onRenderSuccess stores the view, and r(false) comes on no-ad or render
 * failure. Until a render succeeds, adView returns a blank View, so hosts should read it only
 * after r(true).
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger.logAdEvent
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.gdt.GdtAdFactory
import com.pelrizo.support.utils.utils.DisplayUtils

@Suppress("PropertyName")
class NativeSplashAd(
    override val ad: GdtInfoAd, val adSize: Size, override val context: Context
) : AdViewHost<GdtInfoAd, View> {

    /**
     * Written only in onRenderSuccess; it stays null after a failure.
     */
    private var expressAdView: NativeExpressADView? = null

    override val adView: View get() {
        // Before a successful render, each access builds a new empty View rather than reusing one.
        return expressAdView ?: View(context)
    }

    override fun load(r: (Boolean) -> Unit) {
        logAdEvent(AdManager.config.application, "bu_splash", "广点通开始请求_${ad.adKey}")
        GdtAdFactory.createNativeExpressAd(
            context,
            ad.sid,
            getAdWidth(),
            getAdHeight(),
            object : NativeExpressAD.NativeExpressADListener {
                override fun onNoAD(error: AdError?) {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通返回失败code:${error?.errorCode}msg:${error?.errorMsg}_${ad.adKey}_${ad.adId}"
                    )
                    r(false)
                }

                override fun onADLoaded(views: MutableList<NativeExpressADView>?) {
                    logAdEvent(
                        AdManager.config.application, "bu_splash", "广点通请求成功_${ad.adKey}"
                    )
                    // Only the first view is rendered; a null or empty list renders nothing and r
                    // is never called.
                    if (views.isNullOrEmpty().not()) views!![0].render()
                }

                override fun onRenderFail(p0: NativeExpressADView?) {
                    logAdEvent(
                        AdManager.config.application, "bu_splash", "广点通渲染失败_${ad.adKey}"
                    )
                    r(false)
                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    logAdEvent(AdManager.config.application, "bu_splash", "广点通曝光_${ad.adKey}")
                    // Exposure reports through ad.loadSus, and a click reports through ad.loadCus;
                    // close and leave-app events are only logged.
                    ad.loadSus()

                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    logAdEvent(AdManager.config.application, "bu_splash", "广点通点击_${ad.adKey}")
                    ad.loadCus()
                }

                override fun onADClosed(p0: NativeExpressADView?) {
                    logAdEvent(AdManager.config.application, "bu_splash", "广点通关闭广告_${ad.adKey}")
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {
                    logAdEvent(AdManager.config.application, "bu_splash", "广点通离开应用_${ad.adKey}")
                }

                override fun onRenderSuccess(view: NativeExpressADView?) {
                    expressAdView = view
                    logAdEvent(AdManager.config.application, "bu_splash", "广点通渲染成功_${ad.adKey}")
                    r(true)
                }
            },
            ad.bidResponse?.tk
        ).loadAD(1)
    }

    /**
     * A height of zero or below becomes WRAP_CONTENT (-2), so for example a Size with height 0
     * asks the SDK for an adaptive height.
     */
    private fun getAdHeight(): Int {
        return if (adSize.height > 0) adSize.height
        else return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    // Falls back to the full screen width in dp
    private fun getAdWidth(): Int {
        // A positive width is passed through unchanged; the fallback reads display metrics from
        // the application, not from the passed context.
        return if (adSize.width > 0) adSize.width
        else return DisplayUtils.px2dp(
            AdManager.config.application,
            AdManager.config.application.resources.displayMetrics.widthPixels
        )
    }
}
