/*
 * Loads Baidu ads for requests whose sdkType is "7". loadAd first runs a double-checked,
 * process-wide init of the Baidu SDK, then copies the request fields into a BaiduInfoAd. The init
 * state lives in the companion object, so all provider instances share it. If no app id is
 * configured, init returns without setting the flag, so each later load retries init and returns
 * null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding3

import android.util.Log
import androidx.annotation.WorkerThread
import com.baidu.mobads.sdk.api.BDAdConfig
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.adloader.AdProvider
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.utils.utils.AppInfoUtils

/**
 * 百度广告提供者
 */
class BaiduAdProvider : AdProvider {

    companion object {
        private val lock = Any()

        /**
         * Volatile so the unlocked read at the top of init sees a true written under the lock by
         * another thread.
         */
        @Volatile
        private var isInitialized = false

        // Initializes the Baidu SDK once; leaves it uninitialized when no app id is configured
        fun init() {
            if (isInitialized) return
            synchronized(lock) {
                // Re-checked under the lock so a thread that waited here does not initialize a
                // second time.
                if (isInitialized) return

                val baiduAppId = AdManager.appInfo?.bd?.appid
                if (baiduAppId.isNullOrBlank()) {
                    Log.e("BaiduAd", "cannot find BDAppId in Manifest")
                    return
                }

                val baiduAppName: String = AppInfoUtils.getAppName(AdManager.config.application)

                val bdAdConfig: BDAdConfig = BDAdConfig.Builder()
                    .setAppName(baiduAppName)
                    .setAppsid(baiduAppId)
                    .setDebug(AdManager.isInitialized)
                    .build(AdManager.config.application)

                bdAdConfig.init()
                // Set only after bdAdConfig.init() returns, so an init that throws leaves the flag
                // false for a later retry.
                isInitialized = true
            }
        }
    }

    @WorkerThread
    override fun loadAd(adInfo: AdRequestInfo): AdRequest? {
        // Other SDK types get null, so another provider can take them; sdkType "4", for example,
        // returns null here.
        if (adInfo.sdkType != "7") return null
        init()
        // False when init found no app id; then no ad is created.
        if (!isInitialized) return null
        return createAd(adInfo)
    }

    /**
     * Arguments are positional, so their order must match the BaiduInfoAd constructor.
     */
    private fun createAd(adInfo: AdRequestInfo): AdRequest {
        return BaiduInfoAd(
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
}
