/*
 * Requests a reward video through TTAdSdk for one AdRequestInfo and shows it in an Activity once
 * its mediation manager reports ready. load builds an AdSlot inside AdPreloader.preload and passes
 * a RewardLoadListener to the SDK. That listener stores the returned ad in value, attaches
 * interaction and download adapters that share one RewardAdWrapper, and reports the outcome to
 * both the load lambda and the optional RewardAdCallback. Later SDK events are logged through
 * AdEventLogger and forwarded to that same callback. setListener must run before load for
 * load-time events to reach the callback, and show only plays after a successful load.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.feedad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.RewardAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.preload.AdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.AppInfoUtils

/**
 * Loads and shows one reward video for a single AdRequestInfo. The loaded ad is kept in
 * value, and events go to one optional listener.
 */
class RewardVideoWrapper(
    override val ad: AdRequestInfo,
    override val context: Context
) : AdActivityDisplay<AdRequestInfo, TTRewardVideoAd> {

    /**
     * Single optional receiver for load, show and reward events. Each setListener call replaces
     * it, and every forward is a safe call, so events are dropped while it is null.
     */
    private var listener: RewardAdCallback? = null
    /**
     * Last ad the SDK handed back. It is written on every load callback, including a null one, so
     * a failed load clears an earlier ad. show and destroy read it.
     */
    override var value: TTRewardVideoAd? = null
        private set

    override fun onResult(timeout: AdRequestTimeout) {
        super.onResult(timeout)
    }

    override fun destroy() {
        // Does nothing when no ad was loaded. value is not cleared here, so it stays non-null
        // after destroy.
        value?.mediationManager?.destroy()
    }

    /**
     * result receives true only when the SDK returns a non-null ad, and false on an SDK error or a
     * null ad. It is invoked from the SDK listener, not when this method returns.
     */
    override fun load(result: (isSuccess: Boolean) -> Unit) {
        AdPreloader.preload {
            // The screen size becomes the accepted image size; for example, a 1080 by 2340 screen
            // requests 1080x2340.
            val width = AppInfoUtils.screenWidth(context)
            val height = AppInfoUtils.screenHeight(context)
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "bu_video_ads",
                "开始请求头条_${ad.adKey}"
            )
            // The user id falls back to "0" when the configured provider yields null. sdkExt goes
            // both into media extra and into the mediation slot under the "pangle" key.
            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(ad.sid)
                .setUserID(
                    AdManager.config.userId.invoke()
                        ?: "0"
                )
                .setOrientation(TTAdConstant.VERTICAL)
                .setImageAcceptedSize(width, height)
                .setMediaExtra(ad.sdkExt)
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setExtraObject("pangle", ad.sdkExt)
                        .build()
                )
                .build()
            // A new TTAdNative is created from this wrapper's context on every load.
            val instance = TTAdSdk.getAdManager().createAdNative(context)
            instance.loadRewardVideoAd(adSlot, RewardLoadListener(result))
        }
    }

    /**
     * Bridges the SDK load callbacks to the caller's result lambda and the wrapper's listener;
     * each path below invokes callback exactly once.
     */
    inner class RewardLoadListener(private val callback: (isSuccess: Boolean) -> Unit) :
        TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "bu_video_ads",
                "头条返回失败code:$code" + "_msg:$message" + "_${ad.adKey}_${ad.sid}"
            )
            // A null SDK message is passed on as an empty string.
            listener?.onError(code, message ?: "")
            callback.invoke(false)
        }

        /**
         * The parameter ad shadows the wrapper's AdRequestInfo, which is why the request data is
         * reached through this@RewardVideoWrapper in this method.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            value = ad
            ad?.let {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ads_video_event",
                    "头条_激励视频_${ad.interactionType}_${this@RewardVideoWrapper.ad.adKey}"
                )
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条返回成功_${this@RewardVideoWrapper.ad.adKey}"
                )
                // One RewardAdWrapper is shared by both adapters, so the path stored by download
                // progress and the saveAdInfo call on click act on the same object.
                val rewardAd = RewardAdWrapper(value, this@RewardVideoWrapper.ad.adKey)
                ad.setRewardAdInteractionListener(RewardInteractionAdapter(rewardAd))
                ad.setDownloadListener(AppDownloadAdapter(rewardAd))
                listener?.onLoaded(this@RewardVideoWrapper.ad)
                callback.invoke(true)
            } ?: run {
                // A null ad counts as a failure, reported with code -1 and an empty message.
                listener?.onError(-1, "")
                callback.invoke(false)
            }
        }

        /**
         * Cache notifications are ignored; show checks readiness through the mediation manager
         * instead.
         */
        override fun onRewardVideoCached() {

        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {

        }

        inner class AppDownloadAdapter(private val rewardAd: RewardAdWrapper) : TTAppDownloadListener {

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                // Each progress report overwrites the stored path with the current file name,
                // which may be null.
                rewardAd.updateSavePath(fileName)
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {

            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {

            }

            override fun onDownloadFinished(
                totalBytes: Long,
                fileName: String?,
                appName: String?
            ) {

            }

            override fun onInstalled(fileName: String?, appName: String?) {

            }

            override fun onIdle() {

            }
        }


        /**
         * Inside this class, ad means the wrapper's AdRequestInfo, not the loaded TTRewardVideoAd,
         * so loadSus and loadCus are called on the request.
         */
        inner class RewardInteractionAdapter(private val rewardAd: RewardAdWrapper) :
            TTRewardVideoAd.RewardAdInteractionListener {

            override fun onAdShow() {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条完成上报曝光_${ad.adKey}"
                )
                ad.loadSus()
                listener?.onShow()
            }

            override fun onAdVideoBarClick() {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条视频内容点击_${ad.adKey}"
                )
                ad.loadCus()
                listener?.onVideoBarClick()
                rewardAd.saveAdInfo()
            }

            override fun onVideoError() {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条播放失败_${ad.adKey}_${ad.sid}"
                )
                // Playback failures reuse onError with code -1, so the listener can tell them from
                // a null-ad load failure only by the message.
                listener?.onError(-1, "onVideoError")
            }

            override fun onAdClose() {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条点击关闭_${ad.adKey}"
                )
                listener?.onClose(this@RewardVideoWrapper.ad)
            }

            override fun onVideoComplete() {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条播放成功_${ad.adKey}"
                )
                listener?.onVideoComplete()
            }

            /**
             * This callback is left empty and grants nothing; rewards are handled only in
             * onRewardArrived.
             */
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {

            }

            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                // Only a valid reward calls onSuccess. An invalid one is logged and not forwarded.
                if (isRewardValid) {
                    listener?.onSuccess()
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "头条激励播放完成_${ad.adKey}"
                    )
                } else {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "头条激励播放未完成_${ad.adKey}"
                    )
                }
            }

            override fun onSkippedVideo() {
                listener?.onSkippedVideo()
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "bu_video_ads",
                    "头条激励跳过_${ad.adKey}"
                )
            }

        }
    }


    override fun isValid(): Boolean {
        return super.isValid()
    }

    override fun setListener(listener: RewardAdCallback) {
        this.listener = listener
    }

    override fun show(activity: Activity) {
        // An invalid activity returns without logging or notifying the listener, unlike the
        // not-ready case below.
        if (ActivityUtils.isInvalid(activity)) return
        var result = false
        value?.let {
            // The ad plays only when the mediation manager reports ready. A null value or an ad
            // that is not ready leaves result false.
            if (it.mediationManager.isReady) {
                result = true
                it.showRewardVideoAd(activity)
            }
        }
        if (!result) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "bu_video_ads",
                "头条播放异常_${ad.adKey}"
            )
            // The show failure reaches the listener with the same code -1 used for load and
            // playback errors.
            listener?.onError(-1, "播放异常")
        }
    }
}
