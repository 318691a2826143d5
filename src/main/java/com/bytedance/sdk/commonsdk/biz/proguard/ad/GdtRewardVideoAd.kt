/*
 * Wraps a RewardVideoAD for one GdtInfoAd. load creates the ad through GdtAdFactory, attaches
 * server-side verification options, starts loading and keeps the ad in rewardAd. The listener logs
 * each SDK event through AdEventLogger and forwards it to the RewardAdCallback given to
 * setListener; result gets true once ad data loads and false on error. When the reward is granted,
 * the request id and transId are copied into the ad's secondary and primary tokens. show needs
 * load to have run first, and it reports through the listener when the ad is missing, already
 * shown or no longer valid.
 */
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

    /**
     * Set through setListener. Every callback uses a safe call, so events that arrive before a
     * listener is set are only logged.
     */
    private var listener: RewardAdCallback? = null

    /**
     * 请求到的激励视频广告
     */
    private var rewardAd: RewardVideoAD? = null

    override fun load(result: (Boolean) -> Unit) {
        AdEventLogger.logAdEvent(AdManager.config.application, "bu_video_ads", "开始请求广点通_${ad.adKey}")
        val rewardVideoAd = GdtAdFactory.createRewardVideoAd(
            context, ad.sid,
            object : RewardVideoADListener {
                override fun onADLoad() {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通广告数据加载成功_${ad.adKey}"
                    )
                    // Unlike the interstitial, load reports true as soon as ad data arrives,
                    // before the video file is cached and without waiting for any render step.
                    listener?.onLoaded(ad)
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
                    // ad.loadSus runs on exposure, separately from onADShow, which is the callback
                    // that notifies the listener.
                    ad.loadSus()
                }

                override fun onReward(map: MutableMap<String, Any>?) {
                    var requestId: String? = null

                    // requestId stays null when rewardAd is not yet assigned or extraInfo has no
                    // "request_id". The null is still passed on.
                    rewardAd?.let {
                        requestId = it.extraInfo?.get("request_id")?.toString()
                    }
                    // Both tokens are overwritten on every reward, null values included.
                    ad.secondaryToken = requestId

                    // 广点通的 transId
                    ad.primaryToken = map?.get("transId")?.toString()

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
                    ad.loadCus()
                    listener?.onVideoBarClick()
                    // The click is forwarded to the listener before the wrapper built around the
                    // stored rewardAd is refreshed.
                    DirectAdWrapper(rewardAd, ad.adKey).refresh()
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

                override fun onError(error: AdError?) {
                    AdEventLogger.logAdEvent(
                        AdManager.config.application,
                        "bu_video_ads",
                        "广点通激励播放失败code:${error?.errorCode}_msg:${error?.errorMsg}_${ad.adKey}_${ad.adId}"
                    )
                    // Each field falls back on its own. An error with a code but a null message
                    // forwards that code with "", and a null error forwards -1 with "".
                    listener?.onError(error?.errorCode ?: -1, error?.errorMsg ?: "")
                    result.invoke(false)
                }

            }, true, ad.bidResponse?.tk
        )
        // The user id falls back to "0" when the configured provider returns null or blank; for
        // example, "  " becomes "0". Otherwise the provider is called a second time for the value.
        // The custom data comes from ad.sdkExt.
        val serverSideVerificationOptions =
            ServerSideVerificationOptions.Builder()
                .setCustomData(ad.sdkExt)
                .setUserId(
                    if (AdManager.config.userId.invoke()
                            .isNullOrBlank()
                    ) "0" else AdManager.config.userId.invoke()
                )
                .build()
        // The options are set before loadAD so that they apply to this request.
        rewardVideoAd.setServerSideVerificationOptions(serverSideVerificationOptions)
        rewardVideoAd.loadAD()
        // The member is assigned right after loadAD. Callbacks that read rewardAd (reward, click) rely
        // on it being set by then.
        rewardAd = rewardVideoAd
    }

    /**
     * False until load has assigned rewardAd; after that it mirrors the SDK ad's own isValid.
     */
    override fun isValid(): Boolean =
        rewardAd?.isValid ?: false

    override val value: RewardVideoAD?
        get() = rewardAd

    override fun setListener(listener: RewardAdCallback) {
        this.listener = listener
    }

    /**
     * Empty: unlike the interstitial, this wrapper does not destroy the ad here.
     */
    override fun onShow() {

    }

    override fun show(activity: Activity) {
        if (this.listener == null) {
            listener?.onError(-1, "当前未请求广告")
            return
        }
        // hasShown is checked before isValid, so an ad that was already shown gets the
        // already-shown error even if it has also expired. Only an ad that is both unshown and
        // valid reaches showAD.
        this.rewardAd?.let {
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
            listener?.onError(-1, "当前未请求广告")
        }
    }

}
