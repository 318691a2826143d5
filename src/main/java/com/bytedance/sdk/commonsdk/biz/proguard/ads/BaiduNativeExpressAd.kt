/*
 * Wraps a Baidu express feed ad that renders into a FrameLayout. load takes a NativeAdRequest
 * loader from BaiduInfoAd, attaches an ExpressAdListener and, on the first returned response,
 * hands it to BaiduNativeInteractionListener and calls render. Render success in that listener
 * adds the response's view to adView, sized by adViewWidth and adViewHeight, and completes the
 * load callback. Events are logged under ads_info_event, and no AdEventListener is involved.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.NativeAdRequest
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.DisplayUtils

class BaiduNativeExpressAd(
    private val adInfo: BaiduInfoAd,
    val adSize: Size,
    override val context: Context
) : AdViewHost<BaiduInfoAd, ExpressResponse> {
    /**
     * Stays empty until the interaction listener adds the rendered view on render success.
     */
    override val adView: FrameLayout = FrameLayout(context)
    /**
     * Set from the first entry of onNativeLoad before rendering starts.
     */
    private var expressResponse: ExpressResponse? = null
    override val ad: BaiduInfoAd get() = adInfo

    override fun onResult(result: AdRequestTimeout) {
        super.onResult(result)
    }

    /**
     * Starts the request. The callback gets false on any failure path and true
     * only from the render-success callback. It may also get false when the loader is missing or
     * is not a NativeAdRequest.
     */
    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "开始请求百度信息流_${ad.adKey}_${ad.sid}")
        ad.takeAdLoader(context)?.takeIf { it is NativeAdRequest }?.let {
            val loader: NativeAdRequest = it as NativeAdRequest
            loader.listener = object : BaiduNativeManager.ExpressAdListener {
                override fun onNoAd(code: Int, msg: String?, response: ExpressResponse?) {
                    // Both no-ad and native failure only log and report false.
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流无广告code:${code}msg:${msg}_${ad.adKey}_${ad.sid}")
                    result.invoke(false)
                }

                override fun onNativeFail(errorCode: Int, message: String?, response: ExpressResponse?) {
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流返回失败code:${errorCode}msg:${message}_${ad.adKey}_${ad.sid}")
                    result.invoke(false)
                }

                // Video cache outcomes are only logged and do not affect the load result.
                override fun onVideoDownloadSuccess() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流视频缓存下载成功_${ad.adKey}_${ad.sid}")
                }

                override fun onVideoDownloadFailed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流视频缓存下载失败_${ad.adKey}_${ad.sid}")
                }

                override fun onLpClosed() {
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_info_event", "百度信息流落地页关闭_${ad.adKey}_${ad.sid}")
                }

                // Only index 0 is used; an empty list or a null first entry reports false, so
                // [null, r] gives false even though r exists.
                override fun onNativeLoad(nativeResponses: List<ExpressResponse?>) {
                    nativeResponses.takeUnless { it.isEmpty() }?.let {
                        it[0]?.let {
                            expressResponse = it
                            // The interaction listener receives result, so the render outcome, not
                            // this callback, decides success.
                            it.setInteractionListener(BaiduNativeInteractionListener(this@BaiduNativeExpressAd, result, it))
                            it.render()
                        } ?: result.invoke(false)
                    } ?: result.invoke(false)
                }

            }

            loader.load()
        } ?: result.invoke(false)
    }

    /**
     * Converts a positive adSize.height from dp with DisplayUtils.dp2px; zero or negative gives
     * WRAP_CONTENT, so a size of 300x0 gets a self-sized height.
     */
    fun adViewHeight(): Int {
        return if (adSize.height > 0) DisplayUtils.dp2px(context, adSize.height) else ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Unlike the height, a non-positive width falls back to the application's full display width
     * in pixels rather than WRAP_CONTENT.
     */
    fun adViewWidth(): Int {
        return if (adSize.width > 0) DisplayUtils.dp2px(context, adSize.width) else AdManager.config.application.resources.displayMetrics.widthPixels
    }

    override fun isValid(): Boolean {
        return super.isValid()
    }
}
