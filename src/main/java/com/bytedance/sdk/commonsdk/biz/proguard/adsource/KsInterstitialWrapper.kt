/*
 * Loads one interstitial ad through the KsAdSDK load manager for a KsBiddingAd and forwards its
 * click, show and close events to an AdEventListener, logging under "ads_sdk_event". The first ad
 * returned is stored in interstitialAd, which backs value and getEcpm, together with a play config
 * that has sound turned on. Once an ad is stored, load returns true without a new request. show
 * needs a live activity and the stored ad. Clicks and shows also notify adInfo through loadCus and
 * loadSus, and a click saves the ad through InterstitialAdAdapter.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsource

import android.app.Activity
import android.content.Context

import com.bytedance.sdk.commonsdk.biz.proguard.adapter.InterstitialAdAdapter
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityHost
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.ActivityUtils

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig

class KsInterstitialWrapper(
    private val adInfo: KsBiddingAd,
    override val context: Context
) : AdActivityHost<KsBiddingAd, KsInterstitialAd>, BiddingInterface {

    override val ad: KsBiddingAd get() = adInfo

    override fun getEcpm(): Int? = value?.ecpm

    /**
     * Built only after a successful load, and passed to showInterstitialAd.
     */
    private var playConfig: KsVideoPlayConfig? = null

    private var listener: AdEventListener? = null
    private var interstitialAd: KsInterstitialAd? = null

    /**
     * Forwards unchanged to the AdActivityHost implementation, named explicitly through super.
     */
    override fun onResult(e: AdRequestTimeout) {
        super<AdActivityHost>.onResult(e)
    }

    /**
     * Reports through result: true at once if an ad is already stored, false on an SDK error or an
     * empty list, and true once the first ad is stored and its listener is attached.
     */
    override fun load(result: (Boolean) -> Unit) {
        if (value != null) {
            result(true)
            return
        }

        // 插屏
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "bu_video_ads",
            "开始请求快手插屏_${adInfo.adKey}"
        )

        val builder = KsScene.Builder(adInfo.sid.toLong())
        KsAdSDK.getLoadManager()?.loadInterstitialAd(builder.build(), object : KsLoadManager.InterstitialAdListener{
            override fun onError(code: Int, msg: String) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ads_sdk_event",
                    "插屏_ks_code:${code}_msg:${msg}_${adInfo.adKey}_${adInfo.adId}"
                )
                listener?.onError(code, msg)
                result(false)
            }

            override fun onInterstitialAdLoad(ksInterstitialList: MutableList<KsInterstitialAd>?) {
                // A null list and an empty list are both treated as failure.
                if (ksInterstitialList.isNullOrEmpty()) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_ks_失败_${adInfo.adKey}"
                    )
                    listener?.onError(-1, "")
                    result(false)
                }else{
                    playConfig = KsVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .build()
                    // Only the first ad is kept, and any others in the list are dropped.
                    interstitialAd = ksInterstitialList[0]
                    val adapter = InterstitialAdAdapter(ksInterstitialList[0], adInfo.adKey)
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "ads_sdk_event",
                        "插屏_ks_加载成功_${adInfo.adKey}"
                    )

                    // Non-null here because it was assigned two statements above.
                    interstitialAd!!.setAdInteractionListener(
                        object : KsInterstitialAd.AdInteractionListener{
                            override fun onAdClicked() {
                                adInfo.loadCus()
                                // The qualified this selects the wrapper's listener field and not
                                // a member of the anonymous listener.
                                this@KsInterstitialWrapper.listener?.onClick()
                                adapter.saveAdInfo()
                            }

                            override fun onAdShow() {
                                adInfo.loadSus()
                                this@KsInterstitialWrapper.listener?.onShow()
                            }

                            // Video play start, end and error, page dismiss and skip are not
                            // forwarded, so the listener sees only click, show and close.
                            override fun onVideoPlayStart() {
                            }

                            override fun onVideoPlayEnd() {
                            }

                            override fun onVideoPlayError(code: Int, extra: Int) {
                            }

                            override fun onAdClosed() {
                                this@KsInterstitialWrapper.listener?.onClose()
                            }

                            override fun onPageDismiss() {
                            }

                            override fun onSkippedAd() {
                            }

                        })

                    // onLoaded and onRenderSuccess both fire as soon as the ad is stored, before
                    // the caller's result(true).
                    listener?.onLoaded()
                    listener?.onRenderSuccess()
                    result(true)
                }
            }

            // The request count is ignored, and the outcome is handled in onError and
            // onInterstitialAdLoad.
            override fun onRequestResult(adNumber: Int) {
            }

        })
    }

    override fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    /**
     * Uses the AdActivityHost implementation, named explicitly through super.
     */
    override fun isValid() = super<AdActivityHost>.isValid()

    override val value: KsInterstitialAd?
        get() = interstitialAd

    override fun show(activity: Activity) {
        // An invalid activity makes show return silently, with no call to the listener.
        if (ActivityUtils.isInvalid(activity)) {
            return
        }
        // With no stored ad, nothing is shown and the listener gets onError(-1, "加载失败").
        interstitialAd?.showInterstitialAd(activity, playConfig)
            ?: listener?.onError(-1, "加载失败")
    }

    override fun destroy() {

    }
}
