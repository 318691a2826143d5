/*
 * Requests one splash ad from the KsAdSDK load manager for the slot's sid. On success it stores
 * the ad in value and fills the container with the ad's view. load reports false through result on
 * an error or a null ad, and true once the view has been added. The view's interaction listener
 * logs each event under "bu_splash" with the ad key. It reports a show through loadSus, and a
 * click through loadCus plus a saved SplashAdInfo. Both the end and the skip of the splash are
 * handed to skipAction.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ks

import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.commonsdk.biz.proguard.adapter.SplashAdInfo
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdContextListener
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.pelrizo.support.ad.base.AdManager

/**
 * The Kuaishou splash host: loads one splash ad and, once it is there, shows its view in the container; the
 * splash's end or skip runs skipAction. size is accepted but not read.
 */
class KsSplashWrapper(
    val container: ViewGroup,
    private val adInfo: KsBiddingAd,
    size: Size?,
    override val context: Context,
    val skipAction: () -> Unit
) : AdContextListener<KsBiddingAd, KsSplashScreenAd> {

    /**
     * ad always returns the adInfo given to the constructor.
     */
    override val ad: KsBiddingAd get() = adInfo

    /**
     * value stays null until a non-null ad loads, and only this class can set it.
     */
    override var value: KsSplashScreenAd? = null
        private set

    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手开始请求_" + adInfo.adKey)
        // The scene is keyed by the slot's sid, converted to a Long.
        val scene = KsScene.Builder(adInfo.sid.toLong()).build()
        // If getLoadManager returns null, the safe call skips the request and result is never
        // called.
        KsAdSDK.getLoadManager()?.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String?) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_splash",
                    "快手请求失败code:${code}_msg:${msg}_${adInfo.adKey}_${adInfo.sid}"
                )
                // On error, the code and message are logged with the key and sid before the caller
                // hears false.
                result(false)
            }

            override fun onSplashScreenAdLoad(splashAd: KsSplashScreenAd?) {
                // A null ad counts as a failure, like onError, and value is left unchanged.
                if (splashAd == null) {
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手返回为空_" + adInfo.adKey)
                    result(false)
                    return
                }
                AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手数据返回_" + adInfo.adKey)
                // value is set as soon as a non-null ad arrives, before its view is built.
                value = splashAd
                val view = splashAd.getView(context, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                    override fun onAdShowStart() {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手回调曝光_" + adInfo.adKey)
                        // Show start triggers adInfo.loadSus; the click handler below triggers
                        // loadCus and saves the ad's info.
                        adInfo.loadSus()
                    }

                    override fun onAdClicked() {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手回调点击_" + adInfo.adKey)
                        adInfo.loadCus()
                        SplashAdInfo(splashAd, adInfo.adKey).saveAdInfo()
                    }

                    override fun onAdShowEnd() {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手回调关闭_" + adInfo.adKey)
                        // End and skip both lead to skipAction, so the caller moves on whichever
                        // way the splash finishes.
                        skipAction()
                    }

                    override fun onSkippedAd() {
                        AdEventLogger.logAdEvent(AdManager.config.application, "bu_splash", "快手回调跳过_" + adInfo.adKey)
                        skipAction()
                    }
                })
                // The view goes into the container before result(true), so the caller learns of success once
                // display has been requested.
                container.removeAllViews()
                // MATCH_PARENT on both axes makes the splash fill the container, and the
                // removeAllViews just before it leaves this view as the container's only child.
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                result(true)
            }
        })
    }
}
