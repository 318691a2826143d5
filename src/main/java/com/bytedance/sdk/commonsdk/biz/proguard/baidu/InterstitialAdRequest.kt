/*
 * Wraps an express interstitial ad for a BaiduInfoAd's sid. Unlike the splash and reward wrappers,
 * the forwarding callback is registered in init through setLoadListener rather than passed to a
 * constructor, so it is attached as soon as the object exists. load() then chooses a bidding or
 * regular request, and getBiddingToken() reads the token from the same ad object.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.content.Context
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class InterstitialAdRequest(
    override val context: Context,
    val infoAd: BaiduInfoAd,
) : AdLoader {
    val interstitialAd = ExpressInterstitialAd(context, infoAd.sid)
    var listener: ExpressInterstitialListener? = null

    init {
        // The forwarding object reads listener each time an event arrives, so callers may assign
        // or swap it after construction; events that arrive while it is null are dropped. onNoAd
        // and onAdFailed pass their code and message through unchanged.
        interstitialAd.setLoadListener(object : ExpressInterstitialListener {
            override fun onNoAd(p0: Int, p1: String?) {
                listener?.onNoAd(p0, p1)
            }

            // 广告展现失败回调
            override fun onADExposureFailed() {
                listener?.onADExposureFailed()
            }

            // 广告加载成功
            override fun onADLoaded() {
                listener?.onADLoaded()
            }

            // 广告展现回调
            override fun onADExposed() {
                listener?.onADExposed()
            }

            // 缓存成功
            override fun onAdCacheSuccess() {
                listener?.onAdCacheSuccess()
            }

            // 缓存失败
            override fun onAdCacheFailed() {
                listener?.onAdCacheFailed()
            }

            // 广告点击
            override fun onAdClick() {
                listener?.onAdClick()
            }

            // 广告关闭
            override fun onAdClose() {
                listener?.onAdClose()
            }

            // 落地页关闭
            override fun onLpClosed() {
                listener?.onLpClosed()
            }

            override fun onAdFailed(p0: Int, p1: String?) {
                listener?.onAdFailed(p0, p1)
            }
        })
    }

    override fun getBiddingToken(): String {
        return interstitialAd.biddingToken
    }

    fun load() {
        // With a ready bid, loadBiddingAd receives the bid response's tk, null if bidResponse is
        // null; otherwise a plain load runs. A BD_LOAD event with the branch, adKey and sid is
        // logged first.
        if (infoAd.isReady) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "bidding加载${infoAd.adKey}_${infoAd.sid}"
            )
            interstitialAd.loadBiddingAd(infoAd.bidResponse?.tk)
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "常规加载${infoAd.adKey}_${infoAd.sid}"
            )
            interstitialAd.load()
        }
    }
}
