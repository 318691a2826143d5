/*
 * Wraps RewardAdManager for reward ads. initAd forwards setup and the first-load callback to the
 * manager. getRewardRequestId reads a request id from the manager's current wrapper, but only when
 * that wrapper matches a given Baidu request.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdRequest

object RewardAdHelper {

    val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    fun initAd(activity: Activity, onFirstLoadEnd: () -> Unit) {
        initAdData(activity, onFirstLoadEnd)
    }

    private fun initAdData(activity: Activity, onFirstLoadEnd: () -> Unit) {
        RewardAdManager.initData(activity, onFirstLoadEnd)
    }

    /**
     * Returns the request id only when the current wrapper belongs to this same Baidu request
     * and its ad is a RewardVideoAd.
     */
    fun getRewardRequestId(mInfoAd: AdRequest): String? {
        try {
            // The gid comparison ties the wrapper to this exact request, so a stale wrapper from
            // another Baidu load yields null rather than a wrong id.
            return RewardAdManager.currentWrapperModel
                ?.wrapper?.takeIf { mInfoAd is BaiduInfoAd && it.ad.gid == mInfoAd.gid }
                ?.value?.let { value -> (value as? RewardVideoAd)?.getAdDataForKey("request_id")?.toString() }
        } catch (e: Throwable) {
            // Errors from the SDK lookup are swallowed, so callers only ever see a missing id.
            return null
        }
    }
}
