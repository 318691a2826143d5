/*
 * Keeps a cache of loaded reward ads sorted by sort key, highest first, and refills it on a
 * repeating main-thread timer. On creation and at each tick, a loader supplies requests grouped by
 * network. Requests for allowed networks that beat, or tie with, the best cached ad of their type
 * are loaded in batches until enough succeed. The results are then merged into the cache and the
 * timer is rescheduled. Stale, invalid or disabled entries are dropped whenever the cache is read
 * or written.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdConfigKeys
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.rewardcache.StreamAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.pelrizo.support.ad.base.AdRequest

class RewardCacheManager(val activity: Activity, val adkeys: List<String>, val startTask: () -> Unit) {

    /**
     * Kept in descending order of sort key by putWrapper, and getMaxCacheFilterUseless relies on
     * that order.
     */
    private val rewardList = mutableListOf<RewardWrapperModel>()
    /**
     * Holds at most one pending loop tick, because startLoopTask clears it before posting.
     */
    private val loopTask: Handler = Handler(Looper.getMainLooper())
    private var isBackground = false

    init {
        checkCache()
    }

    private fun checkCache() {
        if (AdConfigKeys.getOnlineParams(AdConfigKeys.ENABLE_LOOP_APPLY_AD_PS) != "1"){
            return
        }
        StreamAdLoader(adkeys, null, null).startObAdData {
            val newCacheInfos =
                mutableMapOf<String, MutableList<AdRequest>>()
            (AdConfigSettings.loopSupportAdn.split(",").takeIf { it.isNotEmpty() })?.forEach {
                newCacheInfos[it] = mutableListOf()
            }

            it.forEach { (sdkTag, infos) ->
                val cacheList = newCacheInfos[sdkTag] ?: return@forEach

                for (info in infos) {
                    // Worked case: if the best cached ad of this type has key 500, a request with
                    // 600 is queued, one with 500 only when identical ads are allowed, and one
                    // with 400 never; with nothing cached the bar is 0.
                    if (NumberCodec.toSortKey(info.or) > getMaxCacheFilterUseless(info.adType)) {
                        cacheList.add(info)
                    }
                    if (NumberCodec.toSortKey(info.or) == getMaxCacheFilterUseless(info.adType) && enableLoadIdenticalAd(info)) {
                        cacheList.add(info)
                    }
                }
            }
            // Each bucket loads on its own, and even an empty bucket calls back at once with an
            // empty list, which still reschedules the loop.
            for ((_, infos) in newCacheInfos) {
                multiKeyApply(activity, infos) {
                    putWrapper(it)
                    startLoopTask()
                }
            }
        }
    }

    /**
     * 是否允许相同广告缓存入队列
     * @param info 待缓存的广告
     * @return true：允许缓存，否则不缓存
     */
    private fun enableLoadIdenticalAd(info: AdRequest): Boolean {
        // Identical copies are allowed only for types named in enableloopIdenticalAdn, and only
        // while fewer than enableloopIdenticalCount cached entries share the type, key and sid;
        // with a limit of 2, a third copy is refused.
        val isAdAssembly = AdConfigSettings.enableloopIdenticalAdn.split(",").contains(info.adType)
        if (!isAdAssembly) return false
        val count = rewardList.filter {
            info.adType == it.wrapper.ad.adType && info.adKey == it.wrapper.ad.adKey && info.sid == it.wrapper.ad.sid
        }.size
        return count < AdConfigSettings.enableloopIdenticalCount
    }

    /**
     * 过滤缓存队列
     */
    private fun filterCache() {
        val currentTime = System.currentTimeMillis()
        val iterator = rewardList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Age is counted in whole seconds and the limit is exclusive, so an entry cached
            // 90,500 ms ago counts as 90 and survives a 90-second timeout.
            val elapsedTime = (currentTime - item.cacheTime) / 1000
            if (!item.wrapper.isValid() || elapsedTime > AdConfigSettings.rewardCacheTimeOut || !item.enable) {
                iterator.remove()
            }
        }
    }

    /**
     * 当前缓存中该广告联盟最大的有效广告eCpm，sdkTag：广告联盟标识
     */
    private fun getMaxCacheFilterUseless(sdkTag: String): Long {
        // The first match is the highest of its type because the list is sorted descending.
        rewardList.forEach {
            if (sdkTag == it.wrapper.ad.adType) {
                return NumberCodec.toSortKey(it.wrapper.ad.or)
            }
        }
        return 0
    }

    /**
     * 递归加载 [successCache] 广告数据
     * @param activity 当前Activity
     * @param resultAdInfos 待请求广告数据
     * @param successCache 加载成功的广告数据
     * @param result 加载结果回调，触发条件：成功 >= [AdConfigSettings.baseCacheNum] 或者 [resultAdInfos] 为空
     */
    private fun multiKeyApply(
        activity: Activity,
        resultAdInfos: MutableList<AdRequest>,
        successCache: MutableList<RewardWrapperModel> = mutableListOf(),
        result: (List<RewardWrapperModel>) -> Unit,
    ) {
        if (resultAdInfos.isEmpty()) {
            result.invoke(successCache)
            return
        }
        val newAdArr: MutableList<AdRequest>
        // Only the first adKeyConcurrent requests go out per round; with 5 requests, a limit of 2
        // and baseCacheNum 3, the rounds load requests 1-2, then 3-4, then 5, stopping early once
        // 3 ads have loaded.
        if (resultAdInfos.size > AdConfigSettings.adKeyConcurrent) {
            newAdArr = resultAdInfos.subList(0, AdConfigSettings.adKeyConcurrent)
        } else {
            newAdArr = resultAdInfos
        }
        AdCache(false).loadRewardAd(activity, newAdArr) infoBlock@{
            // Drops the batch just sent from the front of the caller's list, so the next round
            // starts with untried requests and the list is consumed in place.
            val newArrIterator = resultAdInfos.iterator()
            var maxIndex = 0
            while (newArrIterator.hasNext()) {
                if (maxIndex < AdConfigSettings.adKeyConcurrent) {
                    newArrIterator.next()
                    newArrIterator.remove()
                    maxIndex++
                } else {
                    break
                }
            }
            if (it.isNotEmpty()) {
                successCache.addAll(it)
            }
            // Stops once enough ads have loaded, and any requests still in the list are not tried.
            if (successCache.size >= AdConfigSettings.baseCacheNum) {
                result(successCache)
            } else {
                multiKeyApply(activity, resultAdInfos, successCache, result)
            }
        }
    }

    /**
     * 将[wrapperList] 添加到缓存队列
     */
    private fun putWrapper(wrapperList: List<RewardWrapperModel>) {
        filterCache()
        wrapperList.forEach {
            // Skips entries already present by equality; filterCache runs first so that stale
            // entries are gone before the merge and sort.
            if (!rewardList.contains(it)) {
                rewardList.add(it)
            }
        }
        if (rewardList.size <= 1) {
            return
        }
        rewardList.sortWith { o1, o2 ->
            compareValues(
                NumberCodec.toSortKey(o2.wrapper.ad.or), NumberCodec.toSortKey(o1.wrapper.ad.or)
            )
        }
    }

    /**
     * 获取当前已缓存并且有效的reward ad
     */
    val rewardWrapper: MutableList<RewardWrapperModel> get() {
        filterCache()
        // Returns the live list rather than a copy, so changes made by callers change the cache.
        return rewardList
    }

    fun onBackground() {
        isBackground = true
    }

    fun onForeground() {
        isBackground = false
    }

    /**
     * 从缓存队列中移除[model]
     */
    fun removeCacheReward(model: RewardWrapperModel) {
        if (rewardList.contains(model)) {
            rewardList.remove(model)
        }
    }

    /**
     * 循环请求
     */
    fun startLoopTask(){
        if (AdConfigKeys.getOnlineParams(AdConfigKeys.ENABLE_LOOP_APPLY_AD_PS) != "1"){
            return
        }
        // Clearing first keeps only one tick scheduled even when several buckets finish and each
        // call this in turn.
        loopTask.removeCallbacksAndMessages(null)
        loopTask.postDelayed(
            {
                // While in the background with loopBGEnable not 1, the tick waits another interval
                // instead of loading.
                if (isBackground && AdConfigSettings.loopBGEnable != 1) {
                    startLoopTask()
                }else{
                    startTask()
                    // checkCache ends by calling startLoopTask again, which keeps the loop
                    // running.
                    checkCache()
                }
            }, (AdConfigSettings.loopTaskTime * 1000).toLong()
        )
    }

    fun onDestroy() {
        loopTask.removeCallbacksAndMessages(null)
    }
}
