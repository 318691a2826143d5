/*
 * Requests express native ads for a BaiduInfoAd's sid through a BaiduNativeManager, using one
 * default RequestParameters for both the bidding token and regular loads.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.content.Context
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class NativeAdRequest(override val context: Context, val infoAd: BaiduInfoAd) : AdLoader {
    private val nativeManager = BaiduNativeManager(context, infoAd.sid)
    private val requestParameters = RequestParameters.Builder().build()
    /**
     * The current value is handed to the manager inside load(), so it must be set before load() is
     * called; reassigning it afterwards does not change the listener a request already received.
     */
    var listener: BaiduNativeManager.ExpressAdListener? = null
    override fun getBiddingToken(): String {
        return nativeManager.getExpressFeedBiddingToken(requestParameters)
    }

    fun load() {
        // A ready bid loads with the bid response's tk, null if bidResponse is null; otherwise
        // loadExpressAd runs with the default parameters.
        if (infoAd.isReady) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "bidding加载${infoAd.adKey}_${infoAd.sid}"
            )
            nativeManager.loadBidAdForExpress(infoAd.bidResponse?.tk, listener)
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "常规加载${infoAd.adKey}_${infoAd.sid}"
            )
            nativeManager.loadExpressAd(requestParameters, listener)
        }
    }


}
