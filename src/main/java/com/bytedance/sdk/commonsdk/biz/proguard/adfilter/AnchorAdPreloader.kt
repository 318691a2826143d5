/*
 * Preloads reward ads for a set of ad IDs under a two-second cap, and keeps a per-day list of ad
 * source types that failed to load. preAnchorData arms a main-thread timer, asks StreamAdLoader
 * for requests, and keeps the last request of each source named in
 * AdConfigSettings.preLoadAnchorAdn. It loads each of those through RewardAdProvider, and failures
 * go to addFilterAdn. The failed list lives in SharedPreferences as one comma-joined string beside
 * a timestamp, and filterPref clears it when that timestamp is not today, so isFilter only reports
 * failures from the current day.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.rewardcache.StreamAdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.business.RewardAdProvider
import com.pelrizo.support.utils.utils.TimeUtils

object AnchorAdPreloader {
    private const val prefName = "localConfigDetail"//本地配置存放
    private const val filterAnchorAdConfig = "localFilterAnchorAdConfig"//主播广告过滤参数
    private const val filterAnchorAdConfigTimeTemp = "localFilterAnchorAdTimeTemp"//主播广告过滤参数时间

    private val sharePreference: SharedPreferences
        get() = AdManager.config.application.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    /**
     * Comma-joined source codes. Appending to an empty value stores a leading comma, which split
     * turns into an empty first entry that matches no non-empty code.
     */
    private var filterAdConfig: String
        get() = sharePreference.getString(filterAnchorAdConfig, null) ?: ""
        set(value) {
            sharePreference.edit().putString(filterAnchorAdConfig, value).apply()
        }
    private var filterAdConfigTimeTemp: Long
        get() = sharePreference.getLong(filterAnchorAdConfigTimeTemp, 0L)
        set(value) {
            sharePreference.edit().putLong(filterAnchorAdConfigTimeTemp, value).apply()
        }

    /**
     * Resets the list on the first access of a new day. A stored time of 0 is never today, so the
     * very first call also stamps the current time.
     */
    private fun filterPref() {
        if (!TimeUtils.isToday(filterAdConfigTimeTemp)) {
            filterAdConfig = ""
            filterAdConfigTimeTemp = System.currentTimeMillis()
        }
    }

    private val anchorHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Cancels the pending two-second timer before running the callback, so a load that finishes
     * first keeps the timer from firing later.
     */
    private fun anchorInvoke(end: () -> Unit) {
        anchorHandler.removeCallbacksAndMessages(null)
        end.invoke()
    }


    fun addFilterAdn(sourceType: String) {
        filterPref()
        // Example: with ",gt" stored, adding "ks" gives ",gt,ks", while adding "gt" again leaves
        // the string as it is.
        if (!filterAdConfig.split(",").contains(sourceType)) {
            filterAdConfig = "$filterAdConfig,$sourceType"
        }
    }

    fun isFilter(adSourceType: AdSourceType) :Boolean{
        filterPref()
        return filterAdConfig.split(",").any {
            it == adSourceType.code
        }
    }

    fun preAnchorData(activity: Activity, adkeys: List<String>, isClearFilter: Boolean = false, end: () -> Unit) {
        // end runs once, whether the 2s timer or the last load comes first.
        var ended = false
        val endOnce = { if (!ended) { ended = true; end() } }
        if (isClearFilter) {
            filterAdConfig = ""
            filterAdConfigTimeTemp = System.currentTimeMillis()
        }
        // Drops any timer from an earlier call, so only this call's two-second timeout stays
        // pending.
        anchorHandler.removeCallbacksAndMessages(null)
        anchorHandler.postDelayed({
            anchorInvoke(endOnce)
        }, 2000)//2s超时后直接回调
        if (adkeys.isNotEmpty() == true && AdConfigSettings.preLoadAnchorAdn.isNotBlank()) {
            StreamAdLoader(
                adIds = adkeys,
                cacheMaxBidding = null,
                weightBidding = null
            ).startObAdData {
                val list: ArrayList<AdRequest> = arrayListOf()
                it.forEach {
                    // Keeps only the last request of each listed source that has at least one
                    // request; for example, two requests under one source contribute only the
                    // second.
                    if (AdConfigSettings.preLoadAnchorAdn.split(",").contains(it.key) && it.value.isNotEmpty()) {
                        list.add(it.value[it.value.size - 1])
                    }
                }
                // end is called once every kept request has either failed to build a provider or
                // reported its result.
                var loadedCount = 0
                if (list.isNotEmpty()) {
                    list.forEach {
                        val rewardAdProvider = RewardAdProvider(activity).toAd(it)
                        if (rewardAdProvider == null) {
                            loadedCount++
                            if (loadedCount >= list.size) {
                                anchorInvoke(endOnce)
                            }
                        } else {
                            rewardAdProvider.onResult(AdRequestTimeout(it) {
                                // A false result marks this provider's ad type as failed for
                                // today, so isFilter reports it until the date changes.
                                if (!it) {
                                    addFilterAdn(rewardAdProvider.ad.adType)
                                }
                                // Counting is shared by success and failure; end can also fire
                                // earlier from the timeout, and this path then does nothing.
                                loadedCount++
                                if (loadedCount >= list.size) {
                                    anchorInvoke(endOnce)
                                }
                            })
                        }
                    }
                } else {
                    anchorInvoke(endOnce)
                }
            }
        } else {
            anchorInvoke(endOnce)
        }
    }
}
