/*
 * Wraps a splash ad for a BaiduInfoAd's sid, built with default request parameters and a callback
 * object that forwards each SDK event to the optional listener. Callers set listener, then call
 * load(), which picks a bidding or regular request based on infoAd.isReady. getBiddingToken()
 * reads the token from the same splash ad.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.content.Context
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class BaiduSplashAdWrapper(
    override val context: Context,
    val infoAd: BaiduInfoAd
) :
    AdLoader {
    /**
     * Default parameters, built once and handed to the SplashAd constructor.
     */
    private val requestParameters = RequestParameters.Builder()
        .build()
    val splashAd: SplashAd = SplashAd(
        context,
        infoAd.sid,
        requestParameters,
        object : SplashInteractionListener {
            override fun onAdDismissed() {
                listener?.onAdDismissed()
            }


            override fun onAdPresent() {
                listener?.onAdPresent()
            }

            override fun onAdClick() {
                listener?.onAdClick()
            }

            override fun onLpClosed() {
                listener?.onLpClosed()
            }

            override fun onAdExposed() {
                listener?.onAdExposed()
            }

            override fun onAdCacheSuccess() {
                listener?.onAdCacheSuccess()
            }

            override fun onAdSkip() {
                listener?.onAdSkip()
            }

            override fun onAdCacheFailed() {
                listener?.onAdCacheFailed()
            }


            override fun onAdFailed(p0: String?) {
                listener?.onAdFailed(p0)
            }

            override fun onADLoaded() {
                listener?.onADLoaded()
            }
        })
    var listener: SplashInteractionListener? = null
    override fun getBiddingToken(): String {
        return splashAd.biddingToken
    }

    fun load() {
        // A ready bid passes the bid response's tk, null when bidResponse is null, to
        // loadBiddingAd; otherwise a normal load runs. A BD_LOAD event naming the branch, adKey
        // and sid is logged before either call.
        if (infoAd.isReady) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "bidding加载${infoAd.adKey}_${infoAd.sid}"
            )
            splashAd.loadBiddingAd(infoAd.bidResponse?.tk)
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "常规加载${infoAd.adKey}_${infoAd.sid}"
            )
            splashAd.load()
        }
    }


}
