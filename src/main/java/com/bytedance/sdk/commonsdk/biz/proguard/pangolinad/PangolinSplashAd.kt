/*
 * Requests one Pangle (CSJ) splash ad through the open ad SDK and, when it arrives, puts its view
 * into the container in place of whatever was there. load builds an ad slot from the request's
 * code id, size and media extra, then reports through result: false when the load fails, true once
 * the view is attached. The ad's show and click callbacks call the request info's loadSus and
 * loadCus, and a click also saves the ad's material. Closing the ad runs skipAction. Each step is
 * logged under the bu_splash event with the ad key.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.pangolinad

import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.SplashAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdContextListener
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.pelrizo.support.ad.base.AdManager

/**
 * The Pangle splash host: loads one splash ad at the given size and, once it is there, shows its view in the
 * container; its close runs skipAction.
 */
class PangolinSplashAd(
    val container: ViewGroup,
    override val ad: AdRequestInfo,
    private val adSize: Size,
    override val context: Context,
    val skipAction: () -> Unit
) : AdContextListener<AdRequestInfo, CSJSplashAd> {

    /**
     * Set only when a load succeeds; a failed load leaves it null.
     */
    override var value: CSJSplashAd? = null
        private set

    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "头条开始请求_" + ad.adKey)
        // The size is passed to the SDK as floats with no unit conversion, so 1080 x 1920 becomes
        // 1080f x 1920f.
        val slot = AdSlot.Builder()
            .setCodeId(ad.sid)
            .setExpressViewAcceptedSize(adSize.width.toFloat(), adSize.height.toFloat())
            .setMediaExtra(ad.sdkExt)
            .build()
        // The 3500 passed after the listener is the load timeout in milliseconds handed to the
        // SDK.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadFail(code: Int, msg: String?) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application, "bu_splash", "头条请求失败code:${code}_msg:${msg}_${ad.adKey}_${ad.sid}"
                )
                // A failed load never calls skipAction; leaving the splash is up to whoever
                // receives false.
                result(false)
            }

            override fun onSplashLoadSuccess(splashAd: CSJSplashAd) {
                AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "头条数据返回_" + ad.adKey)
                value = splashAd
                splashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                    override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "头条回调曝光_" + ad.adKey)
                        ad.loadSus()
                    }

                    override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "头条回调点击_" + ad.adKey)
                        ad.loadCus()
                        // Besides counting the click, the clicked ad's material is saved under
                        // this request's ad key.
                        SplashAdWrapper(csjSplashAd, ad.adKey).saveAdInfo()
                    }

                    override fun onSplashAdClose(csjSplashAd: CSJSplashAd) {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "头条回调关闭_" + ad.adKey)
                        // Closing is the only path in this class that runs skipAction.
                        skipAction()
                    }
                })
                // Old children are removed first so the container holds only this splash view,
                // which fills it in both directions.
                container.removeAllViews()
                container.addView(splashAd.splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // result(true) comes only after the view has been added, so the caller can rely on
                // it being in the container.
                result(true)
            }
        }, 3500)
    }
}
