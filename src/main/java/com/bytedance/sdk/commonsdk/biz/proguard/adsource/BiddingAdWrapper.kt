/*
 * Loads one rewarded video through the KsAdSDK load manager for a KsBiddingAd and relays the ad's
 * load, play and reward events to a RewardAdCallback, logging each step under "bu_video_ads". The
 * first ad returned is kept in rewardAd, which backs value, getEcpm and isValid. Once an ad is
 * held, later load calls report true without a new request. The listener is read when each SDK
 * callback fires, so setListener must run before those events to receive them. Clicks and play
 * start also notify adInfo through loadCus and loadSus, and a click saves the ad through
 * RewardVideoAdAdapter.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adsource

import android.app.Activity
import android.content.Context

import com.bytedance.sdk.commonsdk.biz.proguard.adapter.RewardVideoAdAdapter
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.pelrizo.support.ad.base.AdManager

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene

class BiddingAdWrapper(
    private val adInfo: KsBiddingAd,
    override val context: Context
) : AdActivityDisplay<KsBiddingAd, KsRewardVideoAd>, BiddingInterface {

    override val ad: KsBiddingAd get() = adInfo

    /**
     * Null until a load succeeds, because value reads rewardAd.
     */
    override fun getEcpm(): Int? = value?.ecpm

    /**
     * Set only in onRewardVideoResult, and nothing here clears it, so a loaded ad stays cached for
     * the life of this wrapper.
     */
    private var rewardAd: KsRewardVideoAd? = null

    override val value: KsRewardVideoAd?
        get() = rewardAd

    private var listener: RewardAdCallback? = null

    /**
     * Forwards unchanged to the AdActivityDisplay implementation, named explicitly through super.
     */
    override fun onResult(e: AdRequestTimeout) {
        super<AdActivityDisplay>.onResult(e)
    }

    /**
     * Reports through result: true at once if an ad is already cached, otherwise false on an SDK
     * error, on an empty result or when no load manager exists, and true after the first ad is
     * stored and wired.
     */
    override fun load(result: (Boolean) -> Unit) {
        if (value != null) {
            result(true)
            return
        }
        AdEventLogger.logAdEvent(
            AdManager.config.application,
            "bu_video_ads",
            "开始请求快手_${adInfo.adKey}"
        )

        // The scene is built from adInfo.sid, and the reward extra data below is attached to this
        // same scene before the request.
        val scene: KsScene = KsScene.Builder(adInfo.sid.toLong())
            .build()
        // LinkedHashMap keeps thirdUserId ahead of extraData in iteration order.
        val rewardMap: MutableMap<String, String?> = LinkedHashMap()
        // thirdUserId falls back to "0" when userId gives null or blank. The check and the
        // stored value come from two separate calls to userId.
        rewardMap["thirdUserId"] =
            if (AdManager.config.userId()
                    .isNullOrBlank()
            ) "0" else AdManager.config.userId.invoke()
        // The value type is String?, so a null sdkExt is stored as a null entry.
        rewardMap["extraData"] = adInfo.sdkExt
        scene.setRewardCallbackExtraData(rewardMap)
        // If the load manager is null, no request is made and result gets false.
        KsAdSDK.getLoadManager()?.loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
            override fun onError(code: Int, msg: String) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "快手返回失败code:${code}_msg:${msg}_${adInfo.adKey}_${adInfo.adId}"
                )
                listener?.onError(code, msg)
                result(false)
            }

            // Left empty, so a success is handled only through onRewardVideoResult.
            override fun onRewardVideoAdLoad(adList: MutableList<KsRewardVideoAd>?) {
            }

            override fun onRewardVideoResult(adList: List<KsRewardVideoAd>?) {
                // A null or empty list goes to the else branch, which reports onError(-1, "") and
                // result(false).
                if (!adList.isNullOrEmpty()) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "快手返回成功_${adInfo.adKey}"
                    )
                    // Only the first ad in the list is kept and shown, and any others are dropped.
                    rewardAd = adList[0]
                    // The adapter captures this ad and adKey so the click handler can save them
                    // later.
                    val adapter = RewardVideoAdAdapter(adList[0], adInfo.adKey)
                    adList[0].setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdClicked() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手视频内容点击_${adInfo.adKey}"
                            )
                            // On a click, adInfo is notified first, then the listener, then the
                            // adapter saves the ad.
                            adInfo.loadCus()
                            listener?.onVideoBarClick()
                            adapter.saveAdInfo()
                        }

                        override fun onPageDismiss() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手点击关闭_${adInfo.adKey}"
                            )
                            // Close passes adInfo so the callback knows which bidding ad ended.
                            listener?.onClose(adInfo)
                        }

                        override fun onVideoPlayError(code: Int, extra: Int) {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手播放失败_code:${code}_msg:${extra}_${adInfo.adKey}_${adInfo.adId}"
                            )
                            // The int extra becomes the message string; for example, extra 3
                            // becomes "3".
                            listener?.onError(code,extra.toString())
                            result(false)
                        }

                        override fun onVideoPlayEnd() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手播放成功_${adInfo.adKey}"
                            )
                            listener?.onVideoComplete()
                        }

                        override fun onVideoPlayStart() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手开始播放_${adInfo.adKey}"
                            )
                            adInfo.loadSus()
                            listener?.onShow()
                        }

                        override fun onVideoSkipToEnd(p0: Long) {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手激励跳过_${adInfo.adKey}"
                            )
                            listener?.onSkippedVideo()
                        }

                        // Left empty, so the reward is reported only by the no-argument
                        // onRewardVerify.
                        override fun onRewardVerify(p0: MutableMap<String, Any>?) {
                        }

                        override fun onRewardVerify() {
                            AdEventLogger.logAdEvent(
                                AdManager.config.application,
                                "bu_video_ads",
                                "快手激励播放完成_${adInfo.adKey}"
                            )
                            listener?.onSuccess()
                        }

                        override fun onRewardStepVerify(p0: Int, p1: Int) {
                        }

                        override fun onExtraRewardVerify(p0: Int) {
                        }

                    })
                    // The listener hears onLoaded before the caller's result(true).
                    listener?.onLoaded(adInfo)
                    result(true)
                } else {
                    listener?.onError(-1, "")
                    result(false)
                }
            }

        }) ?: result(false)
    }

    override fun isValid(): Boolean {
        // Valid only when an ad has been loaded and the SDK still reports it as enabled.
        return rewardAd != null && rewardAd!!.isAdEnable
    }

    override fun setListener(listener: RewardAdCallback) {
        this.listener = listener
    }

    override fun show(activity: Activity) {
        // With no loaded ad, show makes no SDK call and the listener gets onError(-1, "").
        rewardAd?.run {
            showRewardVideoAd(activity, null)
        } ?: listener?.onError(-1, "")
    }

    override fun destroy() {

    }
}
