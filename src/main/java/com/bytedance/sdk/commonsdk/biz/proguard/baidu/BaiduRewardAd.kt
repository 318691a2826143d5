/*
 * Wraps a reward video ad built from a BaiduInfoAd's sid and relays every SDK callback to a
 * replaceable listener. The ad object and its forwarding callback exist from construction. init
 * then sets the user id and extra info before load() picks a bidding or regular request.
 * getBiddingToken() reads the token from the same ad object.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.app.Activity
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class BaiduRewardAd(override val context: Activity, val infoAd: BaiduInfoAd) : AdLoader {

    /**
     * The anonymous callbacks read listener when each event fires, not at construction, so a
     * listener assigned any time before an event still receives it; events arriving while it is
     * null are dropped.
     */
    val rewardVideoAd: RewardVideoAd = RewardVideoAd(context, infoAd.sid, object :
        RewardVideoAd.RewardVideoAdListener {
        override fun onAdShow() {
            listener?.onAdShow()
        }

        override fun onAdClick() {
            listener?.onAdClick()
        }

        override fun onAdClose(p0: Float) {
            listener?.onAdClose(p0)
        }

        override fun onVideoDownloadSuccess() {
            listener?.onVideoDownloadSuccess()
        }

        override fun playCompletion() {
            listener?.playCompletion()
        }

        override fun onAdLoaded() {
            listener?.onAdLoaded()
        }

        override fun onVideoDownloadFailed() {
            listener?.onVideoDownloadFailed()
        }

        override fun onRewardVerify(p0: Boolean) {
            listener?.onRewardVerify(p0)
        }

        override fun onAdFailed(p0: String?) {
            listener?.onAdFailed(p0)
        }

        override fun onAdSkip(p0: Float) {
            listener?.onAdSkip(p0)
        }

    })
    var listener: RewardVideoAd.RewardVideoAdListener? = null

    init {
        // The cast throws if userId() returns a non-null value that is not a String; null
        // becomes an empty user id.
        rewardVideoAd.setUserId(AdManager.config.userId() as String? ?: "")
        // A null sdkExt becomes an empty extra-info string.
        rewardVideoAd.setExtraInfo(infoAd.sdkExt ?: "")
    }

    override fun getBiddingToken(): String {
        return rewardVideoAd.biddingToken
    }

    fun load() {
        // A ready bid passes the bid response's tk to loadBiddingAd, null if bidResponse is null;
        // otherwise a plain load runs. Either way a BD_LOAD event naming the branch, adKey and sid
        // is logged first.
        if (infoAd.isReady) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "bidding加载${infoAd.adKey}_${infoAd.sid}"
            )
            rewardVideoAd.loadBiddingAd(infoAd.bidResponse?.tk)
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "常规加载${infoAd.adKey}_${infoAd.sid}"
            )
            rewardVideoAd.load()
        }
    }


}
