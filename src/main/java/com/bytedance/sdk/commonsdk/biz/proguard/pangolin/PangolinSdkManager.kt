/*
 * Supplies ad requests backed by the TTAdSdk: loadAd accepts only sdkType "3" or "5", makes sure
 * the SDK is started, and wraps the request in the pangolin AdRequestInfo. The SDK is started
 * either by the companion's init, which reports through a callback, or by waitForInit, which posts
 * the same setup to the main thread and blocks the caller for up to 10 seconds. Both paths choose
 * the app id the same way and share the volatile initialized flag.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.pangolin

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.utils.utils.AppInfoUtils

/**
 * CSJ广告提供者
 */
internal class PangolinSdkManager : AdProvider {

    /**
     * initLock lets only one caller at a time post the setup and wait; waitLock is the monitor
     * that the posted block notifies and the caller waits on.
     */
    private val initLock = Any()
    private val waitLock = Object()
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun waitForInit() {
        synchronized(initLock) {
            if (!initialized) synchronized(waitLock) {
                // 在主线程初始化 SDK，当前线程最多等待 10 秒
                mainHandler.post {
                    if (!initialized) {
                        if (!initialized) {
                            val ttAppid = AdManager.appInfo?.tt?.appid
                            val gmAppid = AdManager.appInfo?.gm?.appid
                            // 优先使用 gm 的 appid，其次 tt 的 appid
                            val tt_appid: String? = (if (gmAppid.isNullOrBlank()) {
                                ttAppid
                            } else {
                                gmAppid
                            }).let {
                                if (it.isNullOrBlank()) {
                                    ""
                                } else {
                                    it
                                }
                            }
                            // For example, gm "456" and tt "123" choose "456"; gm blank and tt
                            // "123" choose "123"; and both blank give "", so this branch is
                            // skipped.
                            if (!tt_appid.isNullOrBlank()) {
                                val tt_name: String = AppInfoUtils.getAppName(AdManager.config.application)
                                if (tt_appid.isBlank()) {
                                    Log.e("PangolinAd", "cannot find TTAppId in Manifest");
                                }
                                if (tt_name.isBlank()) {
                                    Log.e("PangolinAd", "cannot find TTAppName in Manifest");
                                }
                                // Mediation is switched on only when the gm app id was present.
                                val config = TTAdConfig.Builder()
                                    .appId(tt_appid)
                                    .useMediation(!gmAppid.isNullOrBlank())
                                    .appName(tt_name)
                                    .debug(AdManager.isInitialized)
                                    .directDownloadNetworkType(4, 3, 5, 2, 1)
                                    .build()

                                TTAdSdk.init(AdManager.config.application, config)
                                // Both outcomes notify the waiter, so a quick success or failure
                                // ends the wait early instead of running out the 10 seconds.
                                TTAdSdk.start(object : TTAdSdk.Callback {
                                    override fun success() {
                                        initialized = true
                                        synchronized(waitLock) {
                                            waitLock.notifyAll()
                                        }
                                    }

                                    override fun fail(code: Int, msg: String?) {
                                        initialized = false
                                        synchronized(waitLock) {
                                            waitLock.notifyAll()
                                        }
                                    }
                                })
                            } else {
                                // With no usable app id, the waiter is woken at once and
                                // initialized stays false, so loadAd returns null.
                                synchronized(waitLock) {
                                    waitLock.notifyAll()
                                }
                            }
                        } else {
                            synchronized(waitLock) {
                                waitLock.notifyAll()
                            }
                        }

                    } else {
                        // Another setup finished before this block ran, so nothing is started and
                        // only the waiter is released.
                        synchronized(waitLock) {
                            waitLock.notifyAll()
                        }
                    }
                }
                // waitLock is held from before the post until wait releases it, so the posted
                // block cannot notify before this wait begins.
                try {
                    synchronized(waitLock) {
                        // Times out after 10 000 ms; the SDK may still finish later and set
                        // initialized, but this call returns with whatever the flag holds then.
                        waitLock.wait(10_000)
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt status that wait cleared, so code further up can
                    // still see it.
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun loadAd(adInfo: com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo): AdRequest? {
        // Other SDK types are not handled by this provider and get null without touching the SDK.
        if (adInfo.sdkType != "3" && adInfo.sdkType != "5") {
            return null
        }
        waitForInit()
        // Still false after a timeout, a failed start or a missing app id.
        if (!initialized) {
            return null
        }
        return wrapAdInfo(adInfo)
    }

    private fun wrapAdInfo(adInfo: com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo): AdRequest {
        // sdkTag is not passed, so the wrapped request reports the default "tt" as its adType;
        // sdkType "5" marks it as mediation.
        return AdRequestInfo(
            isMediation = adInfo.sdkType == "5",
            adId = adInfo.adId,
            advertId = adInfo.advertId,
            bidding = adInfo.bidding,
            sdkExt = adInfo.sdkExt,
            adKey = adInfo.adKey,
            sus = adInfo.sus,
            cus = adInfo.cus,
            pmt = adInfo.pmt,
            sdkType = adInfo.sdkType,
            ext = adInfo.ext,
            uuid = adInfo.uuid,
        )
    }

    companion object {

        /**
         * Volatile, so a value written in an SDK callback is seen by the thread woken from
         * waitLock and by later loadAd calls.
         */
        @Volatile
        private var initialized = false

        /**
         * Returns at once with true when the SDK is already started; otherwise it starts the SDK
         * and reports the flag and any failure message through callBack, which may be null.
         */
        fun init(
            callBack: ((success: Boolean, errMsg: String?) -> Unit)?
        ) {
            if (initialized) {
                callBack?.invoke(initialized, null)
                return
            }
            val ttAppid = AdManager.appInfo?.tt?.appid
            val gmAppid = AdManager.appInfo?.gm?.appid
            val tt_appid: String? = (if (gmAppid.isNullOrBlank()) {
                ttAppid
            } else {
                gmAppid
            }).let {
                if (it.isNullOrBlank()) {
                    ""
                } else {
                    it
                }
            }
            // A blank chosen id reports false with a message and leaves the SDK unstarted.
            if (tt_appid.isNullOrBlank()) {
                callBack?.invoke(initialized, "tt_appid为空")
                return
            }
            val tt_name: String = AppInfoUtils.getAppName(AdManager.config.application)
            if (tt_appid.isBlank()) {
                Log.e("PangolinAd", "cannot find TTAppId in Manifest");
            }
            if (tt_name.isBlank()) {
                Log.e("PangolinAd", "cannot find TTAppName in Manifest");
            }
            val config = TTAdConfig.Builder()
                .appId(tt_appid)
                .useMediation(!gmAppid.isNullOrBlank())
                .appName(tt_name)
                .debug(AdManager.isInitialized)
                .directDownloadNetworkType(4, 3, 5, 2, 1)
                .build()

            TTAdSdk.init(AdManager.config.application, config)
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    initialized = true
                    callBack?.invoke(initialized, null)
                }

                override fun fail(code: Int, msg: String?) {
                    initialized = false
                    callBack?.invoke(initialized, msg)
                }
            })
        }
    }
}
