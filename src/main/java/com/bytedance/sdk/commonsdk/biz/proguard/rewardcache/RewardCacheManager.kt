/*
 * Keeps an in-memory cache of loaded reward ads and refills it in load rounds. loadAd checks a
 * scope filter first. realLoad then gets ad keys from StreamAdLoader, either an explore set or a
 * weight set built around weightBidding, and multiKeyApply loads them in batches. putWrapper
 * merges the results, and the new top entry becomes weightBidding, which a main-thread Handler
 * clears after weightCacheTime seconds.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.rewardcache

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdConfigKeys
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdFilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdLogReporter
import com.bytedance.sdk.commonsdk.biz.proguard.report.LoadType
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.adp.AdpManager

class RewardCacheManager(val activity: Activity) {

    /**
     * Kept sorted by putWrapper so index 0 holds the highest sort key; readers call filterCache
     * first.
     */
    private val rewardList: MutableList<RewardWrapperModel> = mutableListOf()
    private val adKeys: MutableList<String> = mutableListOf()
    private var upStreamCount = 0
    /**
     * Milliseconds of the last explore round; null until then, so the first isExplore call returns
     * true.
     */
    private var isExploreTM: Long? = null
    /**
     * Top cached bid from the last round; null or blank makes the next round an explore round.
     */
    private var weightBidding: String? = null
    var isLoading = false
        private set

    private val wtTask: Handler = Handler(Looper.getMainLooper())

    fun init(adListKey: List<String>) {
        adKeys.clear()
        adKeys.addAll(adListKey)
    }

    /**
     * Runs a second load before initCallback only when the first load leaves a weightBidding.
     */
    fun initWithLoadAd(adListKey: List<String>, initCallback: () -> Unit) {
        adKeys.clear()
        adKeys.addAll(adListKey)
        loadAd {
            if (!weightBidding.isNullOrBlank()) {
                loadAd {
                    initCallback.invoke()
                }
            } else {
                initCallback.invoke()
            }
        }
    }


    fun onDestroy() {
        wtTask.removeCallbacksAndMessages(null)
    }

    private fun filterCache() {
        val nowTime = System.currentTimeMillis()
        val filterList = rewardList.filter {
            // Age in whole seconds, compared with rewardCacheTimeOut; for example, an entry cached
            // 90500 ms ago has age 90 and survives a timeout of 90.
            val ctime = (nowTime - it.cacheTime) / 1000
            it.wrapper.isValid() && ctime <= AdConfigSettings.rewardCacheTimeOut && it.enable
        }
        rewardList.clear()
        rewardList.addAll(filterList)
    }

    /**
     * Loads requests in batches of adKeyConcurrent until baseCacheNum ads succeed or the requests
     * run out. Example: with 7 requests, a batch of 3 and a target of 2, batch one yields 1 and
     * leaves 4; batch two yields 1 more, so 2 are returned.
     */
    private fun multiKeyApply(
        activity: Activity,
        resultAdInfos: MutableList<AdRequest>,
        successCache: MutableList<RewardWrapperModel> = mutableListOf(),
        result: (List<RewardWrapperModel>) -> Unit
    ) {
        if (resultAdInfos.isEmpty()) {
            result.invoke(successCache)
        } else {
            val tempList = if (resultAdInfos.size > AdConfigSettings.adKeyConcurrent) {
                //最大并发广告数
                resultAdInfos.subList(0, AdConfigSettings.adKeyConcurrent)
            } else {
                resultAdInfos
            }
            AdCache().loadRewardAd(activity, tempList) {
                //从集合抛出
                val temp = resultAdInfos.iterator()
                var index = 0
                while (temp.hasNext() && index < AdConfigSettings.adKeyConcurrent) {
                    temp.next()
                    temp.remove()
                    index++
                }
                if (it.isNotEmpty()) {
                    successCache.addAll(it)
                }

                //判断是否满足缓存的 baseCacheNum 家
                if (successCache.size >= AdConfigSettings.baseCacheNum) {
                    result.invoke(successCache)
                } else {
                    multiKeyApply(activity, resultAdInfos, successCache, result)
                }
            }
        }
    }

    private fun getTopCacheWrapper(): RewardWrapperModel? {
        return if (rewardList.isNotEmpty()) {
            rewardList[0]
        } else {
            null
        }
    }

    /**
     * Filters first, then adds only wrappers not already present by equality.
     */
    private fun putWrapper(wrapperList: List<RewardWrapperModel>) {
        //过滤失效缓存
        filterCache()
        wrapperList.forEach {
            if (!rewardList.contains(it)) {
                rewardList.add(it)
            }
        }
        //按价格排序一下
        if (rewardList.size > 1) {
            rewardList.sortWith(CacheTimeComparator())
        }
    }

    /**
     * Chooses explore on the first call, when weightBidding is blank, after more than
     * topInsuredTime seconds since the last explore, or after upStreamTopSucessCount stepped-up
     * rounds; choosing explore restarts both the count and the timer.
     */
    private fun isExplore(): Boolean {
        val ntime = System.currentTimeMillis()
        var isExp = true

        //已探索过时、加权出价为空则触发探索
        if (isExploreTM != null) {
            isExp = weightBidding.isNullOrBlank()
        }
        //距上次探索超过 topInsuredTime 秒、强制触发探索
        if (isExploreTM != null) {
            val sTime = (ntime - isExploreTM!!) / 1000
            if (sTime > AdConfigSettings.topInsuredTime) {
                isExp = true
            }
        }
        //上层保量，次数达到 N 次可触发 [上层探索]
        if (upStreamCount >= AdConfigSettings.upStreamTopSucessCount) {
            isExp = true
        }
        if (isExp) {
            upStreamCount = 0
            isExploreTM = ntime
        }
        return isExp
    }


    private fun realLoad(callback: (() -> Unit)? = null) {
        filterCache()
        var isWeightStream = false
        val streamAdLoader = StreamAdLoader(adKeys, getTopCacheWrapper()?.wrapper?.ad?.or, weightBidding)
        streamAdLoader.startObAdDataWithAdn(
            AdConfigSettings.weightSupportAdn.split(",")
        ) {
            val exploreAdKeys = if (isExplore()) {
                streamAdLoader.getExploreStreamLoadAdKeys(it)
            } else {
                isWeightStream = true
                streamAdLoader.getWeightStreamLoadAdKeys(it)
            }
            AdLogReporter.resetTask(if (isWeightStream) LoadType.LAYER else LoadType.Explore)
            multiKeyApply(activity, exploreAdKeys) {
                putWrapper(it)
                var steppedUp = false
                if (rewardList.isNotEmpty()){
                    val newBidding = rewardList[0].wrapper.ad.or
                    // Only a weight round can step up, and only if its top key beats the previous
                    // weightBidding.
                    steppedUp = isWeightStream && NumberCodec.toSortKey(newBidding) > NumberCodec.toSortKey(weightBidding)
                    setWeightBidding(newBidding)
                }
                if (steppedUp) {
                    upStreamCount += 1
                } else {
                    upStreamCount = 0
                }
                // An explore round or an empty cache ends loading and invokes callback; a weight
                // round with results clears weightBidding and recurses, so isExplore picks explore
                // next.
                if (rewardList.isEmpty() || !isWeightStream) {
                    isLoading = false
                    callback?.invoke()

                    val topOr = RewardAdManager.topWrapperAdInfo?.or ?: ""
                    com.bytedance.sdk.commonsdk.biz.proguard.appreport.AdLogReporter.appVstr(topOr)

                    AdLogReporter.uploadRecordAdLog()
                } else {
                    setWeightBidding(null)
                    realLoad(callback)
                }
            }
        }
    }

    /**
     * Each call cancels the pending clear and posts a new one, so weightBidding lasts
     * weightCacheTime seconds after its latest set.
     */
    private fun setWeightBidding(value: String?) {
        wtTask.removeCallbacksAndMessages(null)//weightCacheTime 秒后清空加权出价
        wtTask.postDelayed({
            weightBidding = null
        }, AdConfigSettings.weightCacheTime * 1000L)
        weightBidding = value
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the cache.
     */
    val rewardWrapper: MutableList<RewardWrapperModel> get() {
        filterCache()
        return rewardList
    }

    /**
     * True only when entries existed but all were filtered out; an empty list yields false.
     */
    fun isCacheFilterEmpty(): Boolean {
        if (rewardList.isNotEmpty()) {
            filterCache()
            return rewardList.isEmpty()
        }
        return false
    }

    fun loadAd(callback: (() -> Unit)? = null) {
        isLoading = true
        // When FILTER_AD_SCOP_FORCE is "0" the scope result is ignored; otherwise a failed scope
        // check sends msg through sendwxmsg, if set, and ends loading without ads.
        AdFilterManager.extraUpdateSDKScopFilterConfig { isScop, msg ->
            if (AdConfigKeys.getOnlineParams(AdConfigKeys.FILTER_AD_SCOP_FORCE) == "0") {
                realLoad(callback)
            } else {
                if (isScop) {
                    realLoad(callback)
                } else {
                    AdpManager.sendwxmsg?.invoke(msg)
                    isLoading = false
                    callback?.invoke()
                }
            }

        }
    }

    fun removeCacheReward(model: RewardWrapperModel) {
        if (rewardList.contains(model)) {
            rewardList.remove(model)
        }
    }
}
