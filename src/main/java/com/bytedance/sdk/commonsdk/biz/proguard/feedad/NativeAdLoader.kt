/*
 * Loads one native ad through the TTAdSdk and exposes its view through the AdViewHost contract.
 * load picks the feed path when ad.isMediation is true and the express path otherwise. Both paths
 * build the same AdSlot, store the first returned ad in loadedAd, attach a download listener and a
 * render/interaction listener, and then call render. The result callback gets false on a load
 * error or an empty list, and the render listener later reports true or false. adView reads
 * loadedAd, so it returns the ad's view only after a successful load and a blank View before that.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.feedad

import android.content.Context
import android.view.View
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adsize.Size
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdViewHost
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.InfoAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.preload.AdPreloader
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.DisplayUtils

/**
 * ad supplies the code id (sid), the adKey used in every log message and the loadCus/loadSus
 * hooks; adSize feeds the accepted express size of both request paths.
 */
class NativeAdLoader(
    override val ad: AdRequestInfo,
    private val adSize: Size,
    override val context: Context
) : AdViewHost<AdRequestInfo, Any> {

    /**
     * Holds the first ad from the latest successful load, either a TTFeedAd or a
     * TTNativeExpressAd, and is null until then. Each successful load replaces it, and adView
     * reads it on every access.
     */
    private var loadedAd: Any? = null

    fun getAdSize(): Size = adSize

    // Falls back to the screen width when no width is configured.
    private fun getExpressWidth(): Int {
        // Used as is when positive. Otherwise the app's screen width in pixels is converted with
        // DisplayUtils.px2dp.
        var width = adSize.width
        if (width <= 0) {
            width = DisplayUtils.px2dp(
                AdManager.config.application,
                AdManager.config.application.resources.displayMetrics.widthPixels
            )
        }
        return width
    }

    /**
     * Non-positive heights become 0, so a configured height of -1 yields 0 and 250 stays 250. The
     * value goes to setExpressViewAcceptedSize as is.
     */
    private fun getExpressHeight(): Int {
        var height = adSize.height
        if (height <= 0) {
            height = 0
        }
        return height
    }

    /**
     * Only forwards to the AdViewHost default, as isValid below does.
     */
    override fun onResult(event: AdRequestTimeout) {
        super.onResult(event)
    }

    override fun isValid(): Boolean = super.isValid()

    /**
     * The mediation flag chooses the SDK call: true goes to loadFeedAd and false to loadExpressAd.
     * Both run inside the block given to AdPreloader.preload, and result is passed through
     * unchanged.
     */
    override fun load(result: (Boolean) -> Unit) {
        AdPreloader.preload {
            if (ad.isMediation) {
                loadFeedAd(result)
            } else {
                loadExpressAd(result)
            }
        }
    }

    /**
     * Resolved on each read from loadedAd's current type. A null view from the ad, or no loaded
     * ad, gives a new empty View bound to context.
     */
    override val adView: View get() = when (loadedAd) {
        is TTNativeExpressAd -> (loadedAd as TTNativeExpressAd).expressAdView ?: View(context)
        is TTFeedAd -> (loadedAd as TTFeedAd).adView ?: View(context)
        else -> View(context)
    }

    private fun loadFeedAd(callback: (Boolean) -> Unit) {
        // Requests a single ad with deep links enabled, the width and height computed above as the
        // express size and a 100 by 100 image size. loadExpressAd builds the same slot.
        val adSlot = AdSlot.Builder()
            .setCodeId(ad.sid)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(getExpressWidth().toFloat(), getExpressHeight().toFloat())
            .setImageAcceptedSize(100, 100)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(errorCode: Int, errorMsg: String?) {
                val logMsg = "头条SDK加载失败code:${errorCode}_msg:${errorMsg}_${ad.adKey}_${ad.sid}"
                AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)
                callback(false)
            }

            override fun onFeedAdLoad(adList: List<TTFeedAd>?) {
                // Only the first ad is kept. A null or empty list is reported as failure without
                // touching loadedAd.
                if (adList != null && adList.isNotEmpty()) {
                    loadedAd = adList[0]
                    // The same wrapper goes to both listeners, so download paths and the
                    // click-time save act on one object.
                    val wrapper = InfoAdWrapper(loadedAd as TTNativeAd, ad.adKey)
                    
                    val interactionType = (loadedAd as TTNativeAd).interactionType
                    val logMsg = "头条类型_${interactionType}_${ad.adKey}"
                    // After the interaction type is logged, both listeners are attached before
                    // render is called, so the render outcome can reach callback.
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)

                    (loadedAd as TTNativeAd).setDownloadListener(FeedDownloadListener(wrapper))
                    (loadedAd as TTNativeAd).setExpressRenderListener(FeedRenderListener(this@NativeAdLoader, callback, wrapper))
                    (loadedAd as TTNativeAd).render()
                } else {
                    callback(false)
                }
            }
        })
    }

    /**
     * Forwards to the wrapper only the file name reported while a download is active. Every other
     * download state is ignored.
     */
    private class FeedDownloadListener(private val wrapper: InfoAdWrapper) : TTAppDownloadListener {
        override fun onIdle() {}
        override fun onDownloadActive(total: Long, current: Long, fileName: String?, appName: String?) {
            wrapper.updateSavePath(fileName)
        }
        override fun onDownloadPaused(total: Long, current: Long, fileName: String?, appName: String?) {}
        override fun onDownloadFailed(total: Long, current: Long, fileName: String?, appName: String?) {}
        override fun onDownloadFinished(total: Long, fileName: String?, appName: String?) {}
        override fun onInstalled(fileName: String?, appName: String?) {}
    }

    /**
     * Turns the render outcome into the load result: success calls callback(true), and failure
     * logs the code and message and then calls callback(false). Clicks run ad.loadCus before
     * wrapper.saveAdInfo, and impressions run ad.loadSus.
     */
    private class FeedRenderListener(
        private val loader: NativeAdLoader,
        private val callback: (Boolean) -> Unit,
        private val wrapper: InfoAdWrapper
    ) : MediationExpressRenderListener {
        override fun onRenderSuccess(view: View?, width: Float, height: Float, scale: Boolean) {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_渲染成功_${loader.ad.adKey}")
            callback(true)
        }

        override fun onRenderFail(view: View?, message: String?, code: Int) {
            val logMsg = "头条SDK渲染失败code:${code}_msg:${message}_${loader.ad.adKey}_${loader.ad.sid}"
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)
            callback(false)
        }

        override fun onAdClick() {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_点击_${loader.ad.adKey}")
            loader.ad.loadCus()
            wrapper.saveAdInfo()
        }

        override fun onAdShow() {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_曝光_${loader.ad.adKey}")
            loader.ad.loadSus()
        }
    }

    /**
     * Same steps as loadFeedAd, but through loadNativeExpressAd. Here the express ad's own
     * interaction listener carries the render results.
     */
    private fun loadExpressAd(callback: (Boolean) -> Unit) {
        val adSlot = AdSlot.Builder()
            .setCodeId(ad.sid)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(getExpressWidth().toFloat(), getExpressHeight().toFloat())
            .setImageAcceptedSize(100, 100)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(errorCode: Int, errorMsg: String?) {
                val logMsg = "头条SDK加载失败code:${errorCode}_msg:${errorMsg}_${ad.adKey}_${ad.sid}"
                AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)
                callback(false)
            }

            override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
                // As in the feed path, only the first ad is used, and an empty or null list fails
                // without changing loadedAd.
                if (adList != null && adList.isNotEmpty()) {
                    loadedAd = adList[0]
                    val wrapper = InfoAdWrapper(loadedAd as TTNativeExpressAd, ad.adKey)
                    
                    val interactionType = (loadedAd as TTNativeExpressAd).interactionType
                    val logMsg = "头条类型_${interactionType}_${ad.adKey}"
                    AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)

                    (loadedAd as TTNativeExpressAd).setDownloadListener(ExpressDownloadListener(wrapper))
                    (loadedAd as TTNativeExpressAd).setExpressInteractionListener(ExpressInteractionListener(this@NativeAdLoader, wrapper, callback))
                    (loadedAd as TTNativeExpressAd).render()
                } else {
                    callback(false)
                }
            }
        })
    }

    /**
     * Behaves the same as FeedDownloadListener, typed for the express path.
     */
    private class ExpressDownloadListener(private val wrapper: InfoAdWrapper) : TTAppDownloadListener {
        override fun onIdle() {}
        override fun onDownloadActive(total: Long, current: Long, fileName: String?, appName: String?) {
            wrapper.updateSavePath(fileName)
        }
        override fun onDownloadPaused(total: Long, current: Long, fileName: String?, appName: String?) {}
        override fun onDownloadFailed(total: Long, current: Long, fileName: String?, appName: String?) {}
        override fun onDownloadFinished(total: Long, fileName: String?, appName: String?) {}
        override fun onInstalled(fileName: String?, appName: String?) {}
    }

    /**
     * Mirrors FeedRenderListener, but through the express interaction interface. The view and type
     * arguments of the click and show events are not used.
     */
    private class ExpressInteractionListener(
        private val loader: NativeAdLoader,
        private val wrapper: InfoAdWrapper,
        private val callback: (Boolean) -> Unit
    ) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_渲染成功_${loader.ad.adKey}")
            callback(true)
        }

        override fun onRenderFail(view: View?, message: String?, code: Int) {
            val logMsg = "头条SDK渲染失败code:${code}_msg:${message}_${loader.ad.adKey}_${loader.ad.sid}"
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", logMsg)
            callback(false)
        }

        override fun onAdClicked(view: View?, type: Int) {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_点击_${loader.ad.adKey}")
            loader.ad.loadCus()
            wrapper.saveAdInfo()
        }

        override fun onAdShow(view: View?, type: Int) {
            AdEventLogger.logAdEvent(AdManager.config.application, "ads_sdk_event", "头条_曝光_${loader.ad.adKey}")
            loader.ad.loadSus()
        }
    }
}
