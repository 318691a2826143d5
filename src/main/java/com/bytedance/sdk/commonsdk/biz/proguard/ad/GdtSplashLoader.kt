/*
 * Loads one splash ad through the SplashAD SDK for a GdtInfoAd and reports through the callback
 * given to load whether data arrived. load logs a start event, builds the SplashAD with an
 * anonymous listener, keeps it in splashAd and then only fetches. From there the listener drives
 * everything: onADLoaded shows the ad in container and reports true, onNoAD reports false,
 * exposure and click call into the ad, and dismissal runs skipAction. Every step is logged under
 * the "bu_splash" event together with the ad key.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ad

import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdContextListener
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.j3.DirectAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdFormType
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.gdt.GdtAdFactory

/**
 * skipAction is the caller's hook for leaving the splash; it runs only from onADDismissed, not on
 * a failed load.
 */
class GdtSplashLoader(
    val container: ViewGroup,
    override val ad: GdtInfoAd,
    size: Size?,
    override val context: Context,
    val skipAction: () -> Unit
) : AdContextListener<GdtInfoAd, SplashAD> {

    /**
     * Assigned before fetchAdOnly starts, so the listener can read it in onADLoaded and
     * onADClicked; a second load replaces it.
     */
    private var splashAd: SplashAD? = null
    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "bu_splash",
            "广点通开始请求_" + this.ad.adKey
        )
        // The bid token is passed last and is null when ad has no bidResponse.
        splashAd = GdtAdFactory.createSplashAd(
            context,
            ad.sid,
            object : SplashADListener {
                override fun onADDismissed() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通回调关闭_" + ad.adKey
                    )
                    // Dismissal is the only path that calls skipAction.
                    skipAction()
                }

                override fun onNoAD(error: AdError?) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通请求失败code:${error?.errorCode}_msg:${error?.errorMsg}_" +
                                "${ad.adKey}_${ad.adId}"
                    )
                    // On failure only result(false) is reported; the error code and message go to
                    // the log and may each be null.
                    result(false)
                }

                override fun onADLoaded(expireTimestamp: Long) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通数据返回_" + ad.adKey
                    )
                    // The ad is shown only after its data arrives, because load calls
                    // fetchAdOnly rather than a fetch-and-show call; the container must still be
                    // attached at this point.
                    splashAd?.showAd(container)
                    result(true)
                }

                override fun onADPresent() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通已展示_" + ad.adKey
                    )
                }

                override fun onADExposure() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通回调曝光_" + ad.adKey
                    )
                    // Exposure, not onADPresent, is the callback that triggers ad.loadSus().
                    ad.loadSus()
                }

                // Tick updates are ignored.
                override fun onADTick(millisUntilExpire: Long) {
                }

                override fun onADClicked() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_splash",
                        "广点通回调点击_" + ad.adKey
                    )
                    ad.loadCus()
                    // A click wraps the current splashAd with the ad key and the SPLASH form type
                    // and saves its info.
                    DirectAdWrapper(splashAd, ad.adKey, AdFormType.SPLASH).saveAdInfo()
                }
            },
            ad.bidResponse?.tk
        )
        // Only fetch here; the ad is shown into the container once onADLoaded fires.
        splashAd?.fetchAdOnly()
    }
}
