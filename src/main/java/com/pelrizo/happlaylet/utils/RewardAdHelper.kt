package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.a
import com.bytedance.sdk.commonsdk.biz.proguard.report.f
import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdRequest

object RewardAdHelper {

    val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    fun initAd(activity: Activity, onFirstLoadEnd: () -> Unit) {
        initAdData(activity, onFirstLoadEnd)
    }

    private fun initAdData(activity: Activity, onFirstLoadEnd: () -> Unit) {
        f.initData(activity, onFirstLoadEnd)
    }

    /**
     * Returns the request id only when the current wrapper belongs to this same a-typed request
     * and its ad is a RewardVideoAd.
     */
    fun getRewardRequestId(mInfoAd: AdRequest): String? {
        try {
            return f.getCurrentWrapperModel()
                ?.wrapper?.takeIf { mInfoAd is a && it.e().h() == mInfoAd.h() }
                ?.a()?.let { value -> (value as? RewardVideoAd)?.getAdDataForKey("request_id")?.toString() }
        } catch (e: Throwable) {
            // Any exception from the ad SDK lookup counts as no request id rather than crashing
            // the caller.
            return null
        }
    }
}
