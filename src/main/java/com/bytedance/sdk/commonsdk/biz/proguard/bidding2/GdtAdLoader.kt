/*
 * Supplies ad requests for one SDK type by starting the GDT SDK on demand and wrapping the request
 * info in a GdtInfoAd. A worker thread calls loadAd, which calls initSdkAndWait. That method posts
 * initGdtSdk to the main looper and waits on initMonitor. The SDK start callbacks, or the early
 * exits in initGdtSdk, set ready and wake the waiter. loadAd returns a converted request only when
 * ready is true. Ad settings also get two suppliers that query the SDK for a buyer ID and for SDK
 * info.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding2

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo
import com.qq.e.comm.managers.GDTAdSdk
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class GdtAdLoader : AdProvider {
    /**
     * Written by the start callbacks and read by worker threads, so it is volatile. Once it is
     * true, later loads skip initialization.
     */
    @Volatile
    private var ready: Boolean = false
    private val sdkInfoCache: MutableMap<String, Any?> = HashMap()
    /**
     * initLock lets only one caller wait for initialization at a time, while initMonitor is the
     * wait/notify object shared with the main-thread code.
     */
    private val initLock = Any()
    private val initMonitor = Object()
    private val mainHandler = Handler(Looper.getMainLooper())

    // Starts the SDK on the main thread and blocks for up to 10 s until it reports back.
    private fun initSdkAndWait() {
        synchronized(initLock) { synchronized(initMonitor) {
            if (ready) return
            mainHandler.post {
                initGdtSdk()
            }
            val initWaitTimeMs: Long = 10000
            try {
                synchronized(initMonitor) {
                    // wait releases initMonitor so the main thread can take it and notify. If the
                    // timeout passes first, ready stays false and loadAd returns null.
                    initMonitor.wait(initWaitTimeMs)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Restores the interrupt flag that InterruptedException cleared.
                Thread.currentThread().interrupt()
            }
        } }
    }

    private fun initGdtSdk() {
        if (!ready) {
            if (ready) {
                synchronized(initMonitor) {
                    initMonitor.notifyAll()
                }
                return
            }
            val appId: String? = AdManager.appInfo?.gdt?.appid
            // With no app id, the waiter is woken at once rather than after the full timeout, and
            // ready stays false.
            if (appId.isNullOrBlank()) {
                synchronized(initMonitor) {
                    initMonitor.notifyAll()
                }
                return
            }
            val adSettings = AdManager.adSettings
            adSettings.tagProvider = BuyerIdSupplier()
            adSettings.tagMapper = SdkInfoLookup
            // start reports its result asynchronously through the listener, and that result
            // decides ready.
            GDTAdSdk.initWithoutStart(AdManager.config.application, appId)
            GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
                override fun onStartFailed(e: Exception) {
                    ready = false
                    synchronized(initMonitor) {
                        initMonitor.notifyAll()
                    }
                }

                override fun onStartSuccess() {
                    ready = true
                    synchronized(initMonitor) {
                        initMonitor.notifyAll()
                    }
                }
            })
        } else {
            synchronized(initMonitor) {
                initMonitor.notifyAll()
            }
        }
    }

    private fun convertAd(adInfo: AdRequestInfo): AdRequest {
        return GdtInfoAd(
            adInfo.adKey,
            adInfo.adId,
            adInfo.advertId,
            adInfo.bidding,
            adInfo.pmt,
            adInfo.sdkType,
            adInfo.sus,
            adInfo.cus,
            adInfo.ext,
            adInfo.sdkExt,
            adInfo.uuid
        )
    }

    @WorkerThread
    override fun loadAd(adInfo: AdRequestInfo): AdRequest? {
        // Requests of any other sdkType get null without the SDK being started.
        if ("2" == adInfo.sdkType) {
            initSdkAndWait()
            return if (ready) convertAd(adInfo) else null
        }
        return null
    }

    private inner class BuyerIdSupplier : Function0<String> {
        /**
         * Queries the SDK for the buyer ID on every call, passing sdkInfoCache.
         */
        override fun invoke(): String = GDTAdSdk.getGDTAdManger().getBuyerId(sdkInfoCache)
    }
}

/**
 * Asks the SDK for the info string of the given key on every call.
 */
private object SdkInfoLookup : Function1<String, String> {
    override fun invoke(key: String): String = GDTAdSdk.getGDTAdManger().getSDKInfo(key)
}
