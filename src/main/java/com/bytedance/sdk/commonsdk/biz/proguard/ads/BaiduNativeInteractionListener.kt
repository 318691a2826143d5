/*
 * Receives interaction events for one rendered Baidu express feed response and finishes the load
 * started by BaiduNativeExpressAd. Clicks and exposures are logged and also call ad.loadCus and
 * ad.loadSus, while the render outcome decides the value passed to resultCallback.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressResponse
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class BaiduNativeInteractionListener(
    private val expressAd: BaiduNativeExpressAd,
    private val resultCallback: (Boolean) -> Unit,
    private val expressResponse: ExpressResponse,
) : ExpressResponse.ExpressInteractionListener {
    override fun onAdClick() {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流广告已点击_${expressAd.ad.adKey}_${expressAd.ad.sid}")
        expressAd.ad.loadCus()
    }

    override fun onAdExposed() {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流广告已曝光_${expressAd.ad.adKey}_${expressAd.ad.sid}")
        expressAd.ad.loadSus()
    }

    /**
     * Only logged, without the loadCus call made for ordinary clicks.
     */
    override fun onAdUnionClick() {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流广告官网点击_${expressAd.ad.adKey}_${expressAd.ad.sid}")
    }

    /**
     * Ends the load with false; the view, message and code arguments are not used.
     */
    override fun onAdRenderFail(view: View?, message: String?, code: Int) {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流广告渲染失败_${expressAd.ad.adKey}_${expressAd.ad.sid}")
        resultCallback.invoke(false)
    }

    override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流广告渲染成功_${expressAd.ad.adKey}_${expressAd.ad.sid}")
        // Size comes from the host's helpers, so adSize 300x0 gives 300dp converted to pixels wide
        // and WRAP_CONTENT high.
        val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(expressAd.adViewWidth(), expressAd.adViewHeight())
        (expressAd.context as? Activity)?.let {
            expressResponse.bindInteractionActivity(it)
        }
        // The view is added before true is reported, so the caller receives an adView that is
        // already filled.
        expressAd.adView.addView(expressResponse.expressAdView, layoutParams)
        resultCallback.invoke(true)
    }
}
