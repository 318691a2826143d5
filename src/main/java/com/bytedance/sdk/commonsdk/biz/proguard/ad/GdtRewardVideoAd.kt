package com.bytedance.sdk.commonsdk.biz.proguard.ad

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.listener.RewardAdCallback
import com.bytedance.sdk.commonsdk.biz.proguard.j3.DirectAdWrapper
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.gdt.GdtAdFactory
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError

/**
 * 广点通激励视频
 */
public class GdtRewardVideoAd(
    override val ad: GdtInfoAd,
    override val context: Context
) : AdActivityDisplay<GdtInfoAd, RewardVideoAD> {

    private var listener: RewardAdCallback? = null

    /**
     * 请求到的激励视频广告
     */
    private var ad2: RewardVideoAD? = null

    /**
     * The result callback gets true once ad data loads, before the video file is cached, and false
     * on error.
     */
    override fun setCloseListener(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "开始请求广点通_${ad.adKey}")
        val rewardVideoAd = GdtAdFactory.createRewardVideoAd(
            context, ad.adId,
            object : RewardVideoADListener {
                override fun onADLoad() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通广告数据加载成功_${ad.adKey}"
                    )
                    listener?.onLoaded(ad)
                    // Success is signalled at data load, so isValid and show may be checked before
                    // onVideoCached.
                    result.invoke(true)
                }

                override fun onVideoCached() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通视频文件加载成功_${ad.adKey}"
                    )
                }

                override fun onADShow() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通视频渲染成功_${ad.adKey}"
                    )
                    listener?.onShow()
                }

                override fun onADExpose() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通广告已曝光_${ad.adKey}"
                    )
                    ad.reportExposure()
                }

                override fun onReward(p0: MutableMap<String, Any>?) {
                    var requestId: String? = null

                    // requestId stays null when ad2 is not yet assigned or extraInfo has no
                    // "request_id". The null is still passed on.
                    ad2?.let {
                        requestId = it.extraInfo?.get("request_id")?.toString()
                    }
                    // Both tokens are set before onSuccess, so the listener sees them when it
                    // handles the reward.
                    ad.setSecondaryToken(requestId)

                    // 广点通的 transId
                    ad.setPrimaryToken(p0?.get("transId")?.toString())

                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通播放达到激励条件_${ad.adKey}"
                    )
                    listener?.onSuccess()
                }

                override fun onADClick() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通广告已点击_${ad.adKey}"
                    )
                    ad.reportBidding()
                    listener?.onVideoBarClick()
                    DirectAdWrapper(ad2, ad.adKey).refresh()
                }

                override fun onADClose() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通广告已关闭_${ad.adKey}"
                    )
                    listener?.onClose(ad)
                }

                override fun onVideoComplete() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通视频播放结束_${ad.adKey}"
                    )
                    listener?.onVideoComplete()
                }

                override fun onError(p0: AdError?) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通激励播放失败code:${p0?.errorCode}_msg:${p0?.errorMsg}_${ad.adKey}_${ad.adId}"
                    )
                    // A missing AdError falls back to code -1 and an empty message.
                    listener?.onError(p0?.errorCode ?: -1, p0?.errorMsg ?: "")
                    result.invoke(false)
                }

            }, true, ad.bidResponse?.tk
        )
        // A null or blank user id is sent as "0". userId is invoked twice, once for the check and
        // once for the value.
        val serverSideVerificationOptions =
            ServerSideVerificationOptions.Builder()
                .setCustomData(ad.customData)
                .setUserId(
                    if (AdManager.config.userId.invoke()
                            .isNullOrBlank()
                    ) "0" else AdManager.config.userId.invoke()
                )
                .build()
        rewardVideoAd.setServerSideVerificationOptions(serverSideVerificationOptions)
        rewardVideoAd.loadAD()
        // The member is assigned right after loadAD. Callbacks that read ad2 (reward, click) rely
        // on it being set by then.
        ad2 = rewardVideoAd
    }

    /**
     * Before a request, or if the factory instance is absent, this is false.
     */
    override val isValid: Boolean
        get() = ad2?.isValid ?: false

    override fun getValue(): RewardVideoAD? {
        return ad2
    }

    override fun setListener(listener: RewardAdCallback) {
        this.listener = listener
    }

    override fun onShow() {

    }

    override fun show(activity: Activity) {
        // With no listener set, show returns without displaying anything.
        if (this.listener == null) {
            listener?.onError(-1, "当前未请求广告")
            return
        }
        // First it checks whether the ad was already shown, then whether it is still valid. Each
        // case reports its own error code -1 message.
        this.ad2?.let {
            if (!it.hasShown()) {
                if (it.isValid) {
                    it.showAD(activity)
                } else {
                    listener?.onError(-1, "激励视频广告已过期，请再次请求广告后进行广告展示！")
                }
            } else {
                listener?.onError(-1, "此条广告已经展示过，请再次请求广告后进行广告展示！")
            }
        } ?: let {
            // This is reached when no ad has been requested yet.
            listener?.onError(-1, "当前未请求广告")
        }
    }

}
