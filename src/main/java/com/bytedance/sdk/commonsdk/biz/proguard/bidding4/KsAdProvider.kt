/*
 * Loads Ks ads for requests whose sdkType is "4", after starting the Ks SDK once per provider
 * instance. loadAd blocks in awaitInit, which posts initKsSdk to the main looper and waits on
 * callbackLock for up to 10 seconds. initKsSdk notifies callbackLock on each exit: already
 * initialized, a missing app id, or the SDK's success or failure callback. Only the success
 * callback sets initialized. A failure, a timeout or a missing id makes that load return null, and
 * the next load tries again.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding4

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInitCallback
import com.kwad.sdk.api.SdkConfig
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.AppInfoUtils

class KsAdProvider : AdProvider {
    /**
     * Volatile because the main-thread callbacks write it and loader threads read it after their
     * wait.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Serializes whole init attempts, so concurrent loads queue here instead of each posting an
     * init.
     */
    private val initLock = Object()
    /**
     * Used only as the wait/notify monitor between the loader thread and the main thread.
     */
    private val callbackLock = Object()
    private val mainHandler = Handler(Looper.getMainLooper())

    // Starts SDK initialization on the main thread and waits up to 10 seconds for its callback
    private fun awaitInit() {
        // A later caller blocks here until the first attempt ends, then sees initialized and skips
        // posting.
        synchronized(initLock) {
            // Holding callbackLock before posting keeps the main thread's notifyAll blocked until
            // this thread is inside wait, which releases the monitor, so the wake-up is not lost.
            if (!initialized) synchronized(callbackLock) {
                val provider = this
                mainHandler.post {
                    initKsSdk(provider)
                }
                try {
                    synchronized(callbackLock) {
                        // Waits at most 10000 ms. On a timeout, execution falls through with
                        // initialized possibly still false.
                        callbackLock.wait(10000)
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt flag, which the thrown InterruptedException cleared.
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    /**
     * Expects a background caller: the posted init runs on the main looper, which stays blocked
     * while a main-thread caller waits.
     */
    override fun loadAd(adInfo: AdRequestInfo): AdRequest? {
        if (adInfo.sdkType != "4") return null
        awaitInit()
        if (!initialized) return null
        return createAd(adInfo)
    }

    private fun createAd(adInfo: AdRequestInfo): AdRequest {
        return KsBiddingAd(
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

    /**
     * Runs on the main thread via mainHandler. Each exit path notifies callbackLock, so the
     * waiting loader wakes without waiting out the timeout.
     */
    private fun initKsSdk(provider: KsAdProvider) {
        if (provider.initialized) {
            synchronized(provider.callbackLock) {
                provider.callbackLock.notifyAll()
            }
            return
        }
        if (provider.initialized) {
            synchronized(provider.callbackLock) {
                provider.callbackLock.notifyAll()
            }
            return
        }
        val ksAppId = AdManager.appInfo?.ks?.appid
        // With no configured app id the SDK is left uninitialized, and waking the waiter makes
        // loadAd return null at once.
        if (ksAppId.isNullOrBlank()) {
            synchronized(provider.callbackLock) {
                provider.callbackLock.notifyAll()
            }
            return
        }
        val ksAppName: String = AppInfoUtils.getAppName(AdManager.config.application)
        if (ksAppId.isBlank()) Log.e("Ks", "cannot find KsAppId in Manifest")
        if (ksAppName.isBlank()) Log.e("Ks", "cannot find KsAppName in Manifest")
        KsAdSDK.init(
            AdManager.config.application, SdkConfig.Builder()
                .appId(ksAppId)
                .appName(ksAppName)
                .showNotification(true)
                .debug(AdManager.isInitialized)
                .setStartCallback(object : KsInitCallback {
                    // Sets the flag before notifying, so the woken loader reads true.
                    override fun onSuccess() {
                        provider.initialized = true
                        synchronized(provider.callbackLock) {
                            provider.callbackLock.notifyAll()
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        // Leaves initialized false, so the woken loadAd returns null and a later
                        // load retries.
                        provider.initialized = false
                        synchronized(provider.callbackLock) {
                            provider.callbackLock.notifyAll()
                        }
                    }
                })
                .build()
        )
        KsAdSDK.start()
    }
}
