/*
 * Wraps a full-screen video ad for a BaiduInfoAd's sid and forwards each SDK callback to an
 * optional listener. load() logs a BD_LOAD event, then requests the ad either with the bid token
 * or as a regular load, depending on infoAd.isReady. getBiddingToken() reads the token from the
 * same ad object.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.baidu

import android.content.Context
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

class VideoAdLoader(override val context: Context, val infoAd: BaiduInfoAd) : AdLoader {
    /**
     * The callbacks consult listener at the moment each event fires, so it may be assigned after
     * construction; with no listener set, events go nowhere.
     */
    val fullScreenAd: FullScreenVideoAd =
        FullScreenVideoAd(context, infoAd.sid, object : FullScreenVideoAd.FullScreenVideoAdListener {
            // 视频缓存成功回调
            override fun onVideoDownloadSuccess() {
                listener?.onVideoDownloadSuccess()
            }

            // 展示结束
            override fun playCompletion() {
                listener?.playCompletion()
            }

            // 点击回调
            override fun onAdClick() {
                listener?.onAdClick()
            }

            // 视频缓存失败回调
            override fun onVideoDownloadFailed() {
                listener?.onVideoDownloadFailed()
            }

            // 素材加载成功
            override fun onAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onAdFailed(p0: String?) {
                listener?.onAdFailed(p0)
            }

            override fun onAdShow() {
                listener?.onAdShow()
            }

            override fun onAdClose(p0: Float) {
                listener?.onAdClose(p0)
            }

            override fun onAdSkip(p0: Float) {
                listener?.onAdSkip(p0)
            }
        })
    var listener: FullScreenVideoAd.FullScreenVideoAdListener? = null
    override fun getBiddingToken(): String {
        return fullScreenAd.biddingToken
    }

    fun load() {
        // A ready bid calls loadBiddingAd with the bid response's tk, which is null when
        // bidResponse is null; otherwise fullScreenAd.load() runs without bid data.
        if (infoAd.isReady) {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "biding加载${infoAd.adKey}_${infoAd.sid}"
            )
            fullScreenAd.loadBiddingAd(infoAd.bidResponse?.tk)
        } else {
            AdEventLogger.logAdEvent(
                AdManager.config.application,
                "BD_LOAD",
                "常规加载${infoAd.adKey}_${infoAd.sid}"
            )
            fullScreenAd.load()
        }
    }

}
