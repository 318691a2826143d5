/*
 * Adapts a Baidu reward video loader to the AdActivityDisplay contract. load takes the
 * BaiduRewardAd loader from the BaiduInfoAd, installs one SDK listener and starts the request, and
 * show later plays the stored RewardVideoAd. Every SDK event is logged under the "bu_video_ads"
 * tag with the ad key (and sid on all but the load event), then forwarded to the RewardAdCallback
 * stored most recently by setListener. The SDK listener reads attachListener when each event
 * fires, so setListener may run before or after load, but show only plays once a listener exists.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.ads

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger.logAdEvent
import com.bytedance.sdk.commonsdk.biz.proguard.baidu.BaiduRewardAd
import com.pelrizo.support.ad.base.AdManager

/**
 * Wraps a Baidu reward video for one BaiduInfoAd; load must run first, because it both
 * loads the ad and sets up the events that show relies on.
 */
class BaiduRewardVideoAd(
    override val ad: BaiduInfoAd,
    override val context: Context
) : AdActivityDisplay<BaiduInfoAd, RewardVideoAd> {

    /**
     * Filled during load; isValid, value and show all read it, so before load they all report that
     * no ad exists.
     */
    private var rewardVideoAd: RewardVideoAd? = null

    /**
     * Read at each SDK event rather than captured, so a listener set after load still receives
     * later events.
     */
    private var attachListener: RewardAdCallback? = null

    override val value: RewardVideoAd?
        get() = rewardVideoAd

    override fun isValid(): Boolean {
        return rewardVideoAd != null
    }

    override fun setListener(listener: RewardAdCallback) {
        attachListener = listener
    }

    override fun show(activity: Activity) {
        // Plays only when both the ad object and a listener exist; e.g. with an ad but no
        // listener, laReal is null and the else branch's safe call does nothing.
        val laReal = rewardVideoAd?.takeIf { attachListener != null }
        if (laReal != null) {
            laReal.show()
        } else {
            attachListener?.onError(-1, "当前未请求广告")
        }
    }

    /**
     * Starts the load and routes every SDK event to attachListener; result
     * gets true on load and false on any failure.
     */
    override fun load(result: (Boolean) -> Unit) {
        logAdEvent(
            AdManager.config.application,
            "bu_video_ads", "开始请求百度激励视频_${ad.adKey}_${ad.sid}"
        )
        // Any loader other than BaiduRewardAd becomes null, which skips the whole apply block and
        // reaches the false result below.
        val adWrapper = ad.takeAdLoader(context).let {
            if (it is BaiduRewardAd) it else null
        }?.apply {
            // Assigned before load() is called below, so no early SDK event goes unheard.
            listener = object : RewardVideoAd.RewardVideoAdListener {
                override fun onAdShow() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频广告已曝光_${ad.adKey}_${ad.sid}"
                    )
                    // Exposure and click each notify the BaiduInfoAd, through loadSus here and
                    // loadCus on click, before the app callback runs.
                    ad.loadSus()
                    attachListener?.onShow()
                }

                override fun onAdClose(progress: Float) {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频广告已关闭_${ad.adKey}_${ad.sid}"
                    )
                    attachListener?.onClose(ad)
                }

                override fun onAdClick() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频广告已点击_${ad.adKey}_${ad.sid}"
                    )
                    ad.loadCus()
                    attachListener?.onVideoBarClick()
                }

                override fun onAdFailed(message: String?) {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "百度激励视频激励播放失败msg:${message}${ad.adKey}_${ad.sid}"
                    )
                    attachListener?.onError(-1, message ?: "")
                    // Failures report to both the listener and result, while true comes only from
                    // onAdLoaded.
                    result.invoke(false)
                }

                // A video download success is only logged; readiness is signalled by onAdLoaded.
                override fun onVideoDownloadSuccess() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频视频文件加载成功_${ad.adKey}_${ad.sid}"
                    )
                }

                override fun onVideoDownloadFailed() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频视频文件加载下载失败_${ad.adKey}_${ad.sid}"
                    )
                    attachListener?.onError(-1, "视频文件下载失败")
                    result.invoke(false)
                }

                override fun playCompletion() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频视频播放结束_${ad.adKey}_${ad.sid}"
                    )
                    attachListener?.onVideoComplete()
                }

                override fun onAdSkip(progress: Float) {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频视频跳过_${ad.adKey}_${ad.sid}"
                    )
                    attachListener?.onSkippedVideo()
                }

                override fun onRewardVerify(verified: Boolean) {
                    // Only a verified reward calls onSuccess; an unverified one is logged and
                    // nothing is forwarded.
                    if (verified) {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_video_ads", "百度激励视频播放达到激励条件_${ad.adKey}_${ad.sid}"
                        )
                        attachListener?.onSuccess()
                    } else {
                        logAdEvent(
                            AdManager.config.application,
                            "bu_video_ads", "百度激励视频激励播放未完成_${ad.adKey}_${ad.sid}"
                        )
                    }
                }

                override fun onAdLoaded() {
                    logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads", "百度激励视频广告数据加载成功_${ad.adKey}"
                    )
                    attachListener?.onLoaded(ad)
                    result.invoke(true)
                }
            }
            // Set before load() so that show and isValid refer to the same ad object the loader
            // requests.
            this@BaiduRewardVideoAd.rewardVideoAd = rewardVideoAd
            load()
        }
        // adWrapper is null only when the loader was not a BaiduRewardAd, since apply returns its
        // non-null receiver.
        if (adWrapper == null) {
            result.invoke(false)
        }
    }

    // Nothing to release for this ad.
    override fun destroy() {}
}
