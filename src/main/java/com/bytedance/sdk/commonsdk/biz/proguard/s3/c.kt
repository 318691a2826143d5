package com.bytedance.sdk.commonsdk.biz.proguard.s3

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.e
import com.bytedance.sdk.commonsdk.biz.proguard.ad2.a
import com.bytedance.sdk.commonsdk.biz.proguard.preload.g
import com.bytedance.sdk.commonsdk.biz.proguard.codec.b
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.AppInfoUtils

class c(
    private val adInfo: com.bytedance.sdk.commonsdk.biz.proguard.q3.c,
    private val context: Context,
) : com.bytedance.sdk.commonsdk.biz.proguard.a3.c<com.bytedance.sdk.commonsdk.biz.proguard.q3.c, TTFullScreenVideoAd> {
    /**
     * Only assigned on a successful load, so it stays null until the first load succeeds.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Set through b(). Every callback uses a null-safe call, so events that arrive before b() is
     * called are dropped.
     */
    private var listener: com.bytedance.sdk.commonsdk.biz.proguard.t2.c? = null

    override fun getContext(): Context = context

    override fun e(): com.bytedance.sdk.commonsdk.biz.proguard.q3.c = adInfo

    override fun c(value: e) {
        super.c(value)
    }

    override fun g(result: (Boolean) -> Unit) {
        g.a.a {
            AppInfoUtils.prepare(context)
            AppInfoUtils.refresh(context)
            b.a(AdManager.config.application, "bu_video_ads", "开始头条插屏_${adInfo.adKey}")
            // 竖屏
            val adSlot = AdSlot.Builder().setCodeId(adInfo.b())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500f, 500f)
                .setUserID("")
                .setMediaExtra(adInfo.e())
                .setOrientation(1)
                .build()
            TTAdSdk.getAdManager().createAdNative(context)
                .loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                    // A null message is passed on as an empty string. fullScreenVideoAd is not
                    // changed here.
                    override fun onError(code: Int, msg: String?) {
                        listener?.onError(code, msg ?: "")
                        b.a(AdManager.config.application, "bu_video_ads", "头条插屏视频返回失败code:${code}msg:${msg ?: ""}" + "_${adInfo.adKey}_${adInfo.b()}")
                        result(false)
                    }

                    // Both cache callbacks are left empty because load success has already been
                    // reported in onFullScreenVideoAdLoad.
                    override fun onFullScreenVideoCached() {

                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {

                    }

                    // The ad is stored before the listeners are attached, so show() can use it as
                    // soon as this callback runs. Success is reported here, on load, without
                    // waiting for the video to be cached.
                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                        fullScreenVideoAd = ad
                        val wrapper = a(ad, adInfo.adKey)
                        b.a(AdManager.config.application, "bu_video_ads", "头条插屏返回成功" + "_${adInfo.adKey}")
                        ad.setDownloadListener(object : TTAppDownloadListener {
                            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                                // This runs on every progress callback, and fileName may be null.
                                wrapper.c(fileName)
                            }

                            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

                            }

                            override fun onIdle() {

                            }

                            override fun onInstalled(fileName: String?, appName: String?) {

                            }
                        })
                        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            override fun onAdClose() {
                                b.a(AdManager.config.application, "ads_video_event", "头条_插屏视频_关闭" + "_${adInfo.adKey}")
                                // 视频广告关闭回调
                                listener?.onClose()
                            }

                            override fun onAdShow() {
                                b.a(AdManager.config.application, "ads_video_event", "头条_插屏视频_曝光" + "_${adInfo.adKey}")
                                //视频广告出现
                                listener?.onShow()
                                // adInfo.m() runs after listener.onShow(), and adInfo.l() runs
                                // after listener.onClick().
                                adInfo.m()
                            }

                            override fun onAdVideoBarClick() {
                                b.a(AdManager.config.application, "ads_video_event", "头条_插屏视频_点击" + "_${adInfo.adKey}")
                                //视频广告点击回调
                                listener?.onClick()
                                adInfo.l()
                                wrapper.b()
                            }

                            override fun onSkippedVideo() {
                                b.a(AdManager.config.application, "ads_video_event", "头条_插屏视频_跳过" + "_${adInfo.adKey}")
                            }

                            override fun onVideoComplete() {
                                b.a(AdManager.config.application, "ads_video_event", "头条_插屏视频_播放完成" + "_${adInfo.adKey}")
                            }
                        })
                        // There is no separate render step, so onLoaded and onRenderSuccess fire
                        // back to back, before result(true).
                        listener?.onLoaded()
                        listener?.onRenderSuccess()
                        result(true)
                    }
                })
        }
    }

    override fun b(listener: com.bytedance.sdk.commonsdk.biz.proguard.t2.c) {
        this.listener = listener
    }

    override fun isValid(): Boolean {
        return super.isValid()
    }

    override fun show(activity: Activity) {
        // If the activity is invalid, show() returns without telling the listener.
        if (ActivityUtils.isActivityInvalid(activity)) return
        // If no ad has loaded yet, the listener gets code -1 with an empty message.
        if (fullScreenVideoAd == null) {
            listener?.onError(-1, "")
        } else {
            fullScreenVideoAd?.showFullScreenVideoAd(activity)
        }
    }

    override fun f() {

    }
}
