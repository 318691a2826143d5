/*
 * Requests a full-screen video ad from KsAdSDK for the slot id in adInfo and keeps the first ad
 * returned in value. It turns the SDK's load and playback callbacks into calls on an optional
 * AdEventListener, and logs each one tagged with adInfo.adKey. Call setListener before load,
 * because adCallback is read inside those callbacks and events that fire while it is null are
 * dropped. A click or play start is also reported back to adInfo through loadCus or loadSus.
 * getEcpm reads the cached ad, so it stays null until a load has succeeded.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsource

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adapter.FullScreenVideoAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdHostContext
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.pelrizo.support.ad.base.AdManager

class KsFullScreenWrapper(private val adInfo: KsBiddingAd, override val context: Context):
    AdHostContext<KsBiddingAd, KsFullScreenVideoAd>, BiddingInterface {

    /**
     * Holds the first ad of the last successful load and is set only by the load callback. While
     * it is non-null, load reports success without sending a new request.
     */
    override var value: KsFullScreenVideoAd?= null
        private set

    /**
     * Null until setListener runs; every notification goes through a safe call, so nothing is
     * delivered without one.
     */
    private var adCallback: AdEventListener? = null

    override fun onResult(e: AdRequestTimeout) {
        super.onResult(e)
    }


    override fun getEcpm(): Int? {
        return value?.ecpm
    }

    override fun load(result: (success: Boolean) -> Unit) {
        // A cached ad answers synchronously with true; no request is sent and nothing is logged.
        if (value!=null){
            value?.ecpm
            result(true)
            return
        }
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "开始快手全屏_${adInfo.adKey}")
        val scene = KsScene.Builder(adInfo.sid.toLong())
            .build();
        // If the SDK returns no load manager, the safe call skips the request and result gets
        // false.
        KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(scene, object : KsLoadManager.FullScreenVideoAdListener {
            // A null message reaches the listener as an empty string; value is not touched, so the
            // next load retries.
            override fun onError(code: Int, msg: String?) {
                adCallback?.onError(code,msg?:"")
                AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手全屏视频返回失败code:${code}_msg:${msg}_${adInfo.adKey}")
                result(false)
            }

            // Left empty; only onFullScreenVideoAdLoad stores the ad and calls result.
            override fun onFullScreenVideoResult(ads: MutableList<KsFullScreenVideoAd>?) {
            }

            override fun onFullScreenVideoAdLoad(ads: MutableList<KsFullScreenVideoAd>?) {
                // Only the first ad of the list is kept. A null or empty list is reported as error
                // -1, and value stays null so a later load tries again.
                if (!ads.isNullOrEmpty()){
                    value = ads[0]
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手全屏返回成功_${adInfo.adKey}")
                    // Created once per successful load and captured by the click handler, which
                    // saves it on every click.
                    val adWrapper = FullScreenVideoAdWrapper(ads[0], adInfo.adKey)
                    ads[0].setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener{
                        override fun onAdClicked() {
                            AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手_全屏视频_点击_${adInfo.adKey}")
                            adCallback?.onClick()
                            adInfo.loadCus()
                            adWrapper.saveAdInfo()
                        }

                        override fun onPageDismiss() {
                            AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手_全屏视频_关闭_${adInfo.adKey}")
                            adCallback?.onClose()
                        }

                        // Skip and play end are only logged; the listener is not told.
                        override fun onSkippedVideo() {
                            AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "快手_全屏视频_跳过_${adInfo.adKey}")

                        }

                        override fun onVideoPlayEnd() {
                            AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "快手_全屏视频_播放完成_${adInfo.adKey}")

                        }

                        // A playback failure also calls the load's result with false, after that
                        // same callback already received true when the ad loaded.
                        override fun onVideoPlayError(code: Int, extra: Int) {
                            AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手全屏视频播放失败code1:${code}_code2:${extra}")
                            adCallback?.onError(code,extra.toString())
                            result(false)
                        }

                        // Play start is what counts as a show, both for the listener and for
                        // adInfo through loadSus.
                        override fun onVideoPlayStart() {
                            AdEventLogger.logAdEvent(AdManager.config.application, "ads_video_event", "快手_全屏视频_曝光_${adInfo.adKey}")
                            adCallback?.onShow()
                            adInfo.loadSus()
                        }
                    })
                    // Load and render success are reported together, right after the interaction
                    // listener is attached and before result(true).
                    adCallback?.onLoaded()
                    adCallback?.onRenderSuccess()
                    result(true)
                }else{
                    adCallback?.onError(-1,"返回为空")
                    AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "快手_全屏视频_返回为空_${adInfo.adKey}")
                    result(false)
                }
            }
        }) ?: result(false);
    }

    override val ad: KsBiddingAd get() = adInfo

    /**
     * Replaces any earlier listener; only one is held.
     */
    override fun setListener(listener: AdEventListener) {
        adCallback = listener
    }


}
