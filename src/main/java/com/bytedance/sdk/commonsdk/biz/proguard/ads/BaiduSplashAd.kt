/*
 * Requests a Baidu splash ad through the BaiduSplashAdWrapper loader of a BaiduInfoAd and shows it
 * in the given container as soon as it loads, so there is no separate show step. Each SDK event is
 * logged under "bu_splash" with the ad key and sid. Load outcomes go to the result callback, and
 * closing or skipping the ad runs skipAction.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.content.Context
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdContextListener
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger.logAdEvent
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.BaiduSplashAdWrapper
import com.pelrizo.support.ad.base.AdManager

/**
 * container receives the splash view on load, and skipAction is the caller's hook for leaving the
 * splash, run on both dismiss and skip.
 */
class BaiduSplashAd(
    val container: ViewGroup,
    override val ad: BaiduInfoAd,
    size: Size?,
    override val context: Context,
    val skipAction: () -> Unit
) : AdContextListener<BaiduInfoAd, SplashAd> {

    /**
     * Stays null until onADLoaded copies the loader's SplashAd here.
     */
    private var splashAd: SplashAd? = null

    override fun load(result: (Boolean) -> Unit) {
        logAdEvent(AdManager.config.application, "bu_splash", "开始请求百度开屏_${ad.adKey}_${ad.sid}")
        // If the loader is not a BaiduSplashAdWrapper, nothing is loaded and result gets false.
        ad.takeAdLoader(context).let {
            it as? BaiduSplashAdWrapper
        }?.apply {
            // Set before load() below, so every callback of this request reaches this listener.
            listener =
                object : SplashInteractionListener {

                    override fun onAdFailed(message: String?) {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度请求失败code:-1_msg:${message ?: ""}_${ad.adKey}_${ad.sid}"
                        )
                        // A failure only logs and reports false; the SDK message goes to the log
                        // and is not passed to the caller.
                        result.invoke(false)
                    }

                    override fun onADLoaded() {
                        this@BaiduSplashAd.splashAd = splashAd
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度数据返回_${ad.adKey}_${ad.sid}"
                        )
                        // result gets true before show(container) runs, so the caller learns of
                        // the load before the splash is attached; the safe call skips showing if
                        // no SplashAd is held.
                        result.invoke(true)
                        splashAd?.show(container)
                    }

                    // Cache outcomes are only logged; neither changes the result nor the display.
                    override fun onAdCacheFailed() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度缓存失败_${ad.adKey}_${ad.sid}"
                        )
                    }

                    override fun onAdCacheSuccess() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度缓存成功_${ad.adKey}_${ad.sid}"
                        )
                    }

                    override fun onAdClick() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度回调点击_${ad.adKey}_${ad.sid}"
                        )
                        // Click and exposure notify the BaiduInfoAd through loadCus and loadSus,
                        // as the reward video wrapper does.
                        ad.loadCus()
                    }

                    override fun onAdDismissed() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度回调关闭_${ad.adKey}_${ad.sid}"
                        )
                        // Dismissal and skip both end in skipAction, so the caller leaves the
                        // splash either way.
                        skipAction.invoke()
                    }

                    override fun onAdExposed() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度回调曝光_${ad.adKey}_${ad.sid}"
                        )
                        ad.loadSus()
                    }

                    // Presentation and landing-page close are only logged.
                    override fun onAdPresent() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度已展示_${ad.adKey}_${ad.sid}"
                        )
                    }

                    override fun onAdSkip() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度点击跳过_${ad.adKey}_${ad.sid}"
                        )
                        skipAction.invoke()
                    }

                    override fun onLpClosed() {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_splash",
                            "百度落地页关闭_${ad.adKey}_${ad.sid}"
                        )
                    }

                }
            // Starts the request; the loader's later callbacks drive everything above.
            load()
        } ?: result.invoke(false)
    }

}
