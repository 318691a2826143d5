/*
 * Keeps an in-memory list of loaded reward ads for the given ad keys, sorted by decoded or value
 * from highest to lowest, and refills it on a repeating main-thread timer while the online switch
 * and the supported-adn setting allow. Each pass drops stale entries, streams candidate requests,
 * picks per supported adn those worth loading against what is cached, and loads them in batches
 * through multiKeyApply. Results enter the list through putWrapper, then startSameValue streams a
 * second round matching the same adType and value, and startLoopTask schedules the next pass.
 * Callers read through rewardWrapper and must call onDestroy to cancel the pending pass.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdConfigKeys
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.rewardcache.StreamAdLoader
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class RewardCacheManager2 (val activity: Activity, val adkeys: List<String>) {
    /**
     * Shared cache state: putWrapper sorts it descending by decoded or value after each add, and
     * filterCache prunes it before putWrapper adds and before rewardWrapper returns it.
     */
    private var rewardList:MutableList<RewardWrapperModel> = mutableListOf()

    /**
     * Bound to the main looper, so each scheduled checkCache pass starts on the main thread.
     */
    private var loopTask: Handler = Handler(Looper.getMainLooper())

    init {
        // The first pass runs at construction; later passes come only from startLoopTask.
        checkCache()
    }

    private fun checkCache(){
        // Both conditions must hold; otherwise nothing loads and no next pass is scheduled, so the
        // cycle stops.
        if (AdConfigKeys.getOnlineParams(AdConfigKeys.ENABLE_LOOP_APPLY_AD_PS) == "1" && AdConfigSettings.sameValueSupportAdn.isNotBlank()){
            filterCache()
            StreamAdLoader(adkeys, null, null).startObAdData { adinfoList->
            val selectAdinfoMap = mutableMapOf<String, MutableList<AdRequest>>()
                // Only adn names listed in sameValueSupportAdn get a bucket; requests under any
                // other key are skipped by the return@inner below.
                AdConfigSettings.sameValueSupportAdn.split(",").ifEmpty { null }?.let {adn->
                    adn.forEach {
                        selectAdinfoMap[it] = mutableListOf()
                    }
                }
                adinfoList.forEach { (key,adinfolists)->
                    adinfolists.forEach inner@{mAdModel->
                        val selectlist = selectAdinfoMap[key] ?: return@inner
                        // With nothing cached for the adType the threshold is 0, so a value of 5
                        // is taken while 0 falls to the else branch.
                        if (NumberCodec.decodeInt(mAdModel.or) > getMaxCacheFilterUseless(mAdModel.adType)){
                            selectlist.add(mAdModel)
                        }else{
                            // Mode 1 accepts only exact ties with the cached maximum, limited by
                            // enableLoadIdenticalAd; other modes accept lower or equal values with
                            // an uncached sid. The size check uses the cache size before this
                            // pass, so one pass can select many requests.
                            if (AdConfigSettings.sameValueBaseLoadType == 1){
                                if (NumberCodec.decodeInt(mAdModel.or) == getMaxCacheFilterUseless(mAdModel.adType)){
                                    if (enableLoadIdenticalAd(mAdModel)){
                                        selectlist.add(mAdModel)
                                    }
                                }
                            }else{
                                if (!isCached(mAdModel)){
                                    if (rewardList.size < AdConfigSettings.sameValueBaseCacheNum){
                                        selectlist.add(mAdModel)
                                    }
                                }
                            }
                        }
                    }

                }
                // An empty bucket completes at once with an empty list, which still reschedules
                // the loop; several buckets call startLoopTask several times, but only one pass
                // stays pending.
                selectAdinfoMap.forEach { (_, value) ->
                    multiKeyApply(activity, value, AdConfigSettings.sameValueBaseCacheNum, result = {
                        putWrapper(it)
                        startSameValue(it)
                        startLoopTask()
                    })
                }
        }
        }
    }

    /**
     * With sameValueEnableIdenticalCount 2 and two cached entries of the same adType and value, a
     * third is refused.
     */
    private fun enableLoadIdenticalAd(mAdModel:AdRequest):Boolean{
        var currentCount = 0
        this.rewardList.forEach {
            if (mAdModel.adType == it.wrapper.ad.adType){
                if (NumberCodec.decodeInt(mAdModel.or) == NumberCodec.decodeInt(it.wrapper.ad.or)){
                    currentCount += 1
                }
            }
        }
        return currentCount < AdConfigSettings.sameValueEnableIdenticalCount
    }

    private fun filterCache(){
        val currentTime = System.currentTimeMillis()
        val iterator = rewardList.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            // Age in whole seconds, e.g. 90500 ms gives 90, so rewardCacheTimeOut is compared in
            // seconds.
            val timeInterval = (currentTime - wrapper.cacheTime) / 1000
            if (timeInterval > AdConfigSettings.rewardCacheTimeOut || !wrapper.wrapper.isValid() || !wrapper.enable) {
                iterator.remove()
            }
        }
    }

    /**
     * Because putWrapper keeps the list sorted descending, the first match is that adType's
     * maximum; 0 when the adType is not cached.
     */
    private fun getMaxCacheFilterUseless(sdkTag:String):Int{
        this.rewardList.forEach {
            if (sdkTag == it.wrapper.ad.adType){
                return NumberCodec.decodeInt(it.wrapper.ad.or)
            }
        }
        return 0
    }

    /**
     * A request counts as cached only when an entry shares both its adType and its sid.
     */
    private fun isCached(f:AdRequest):Boolean{
        rewardList.forEach {
            val wrapper = it.wrapper.ad
            if (wrapper.adType == f.adType){
                if (wrapper.sid == f.sid){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Tries at most adKeyConcurrent requests per batch and recurses until resultAdInfos is used up
     * or successCache reaches baseCacheCount, then calls result once. E.g. 7 requests, concurrency
     * 3, target 4: batches of 3, 3 and 1 until four wrappers have loaded.
     */
    internal fun multiKeyApply(activity: Activity, resultAdInfos: MutableList<AdRequest>, baseCacheCount:Int = AdConfigSettings.baseCacheNum
                               , successCache:MutableList<RewardWrapperModel> = mutableListOf(), result:(MutableList<RewardWrapperModel>)->Unit){
        if (resultAdInfos.isEmpty()){
            result(successCache)
            return
        }
        val adkeys = if (resultAdInfos.size > AdConfigSettings.adKeyConcurrent){
            resultAdInfos.subList(0, AdConfigSettings.adKeyConcurrent)
        }else{
            resultAdInfos
        }
        AdCache(false).loadRewardAd(activity,adkeys,  result = {list ->
            resultAdInfos.iterator().apply {
                var current = 0
                // Removes the batch just tried from the front of the list, so the next recursion
                // starts at the following requests.
                while (hasNext() && current < AdConfigSettings.adKeyConcurrent) {
                    next()
                    remove()
                    current++
                }
            }
            if (list.isNotEmpty()){
                successCache.addAll(list)
            }
            if (successCache.size >= baseCacheCount){
                result(successCache)
            }else{
                multiKeyApply(activity, resultAdInfos,baseCacheCount, successCache, result)
            }
        })
    }

    internal fun putWrapper(wrapperList: MutableList<RewardWrapperModel>){
        filterCache()
        wrapperList.forEach {
            // contains uses RewardWrapperModel equality, so an equal entry is not added twice.
            if (!rewardList.contains(it)){
                rewardList.add(it)
            }
        }
        // Highest decoded or value first, which getMaxCacheFilterUseless relies on.
        if (rewardList.size > 1){
            rewardList.sortWith { o1, o2 ->
                compareValues(NumberCodec.decodeInt(o2.wrapper.ad.or), NumberCodec.decodeInt(o1.wrapper.ad.or))
            }
        }
    }

    internal fun startLoopTask(){
        if (AdConfigKeys.getOnlineParams(AdConfigKeys.ENABLE_LOOP_APPLY_AD_PS) == "1" && AdConfigSettings.sameValueSupportAdn.isNotBlank()){
            // Clearing first leaves at most one pending pass; the delay is sameValueTaskTime
            // seconds.
            loopTask.removeCallbacksAndMessages(null)
            loopTask.postDelayed({
                checkCache()
            }, (AdConfigSettings.sameValueTaskTime * 1000).toLong())
        }
    }

    internal fun startSameValue(wrapperList: MutableList<RewardWrapperModel>){
        if (wrapperList.isEmpty()){
            return
        }
        val sameValueList = mutableListOf<AdRequest>()

        // Sorts the caller's list in place so index 0 holds the highest decoded or value.
        if (wrapperList.size > 1) {
            wrapperList.sortWith { o1, o2 ->
                compareValues(NumberCodec.decodeInt(o2.wrapper.ad.or),NumberCodec.decodeInt(o1.wrapper.ad.or))
            }
        }
        // The top entry is always a target; the others must reach sameCodePriceStandard by float
        // decoding, and a null or field is passed as an empty string.
        wrapperList.forEachIndexed { index, wrapper ->
            if (index == 0){
                sameValueList.add(wrapper.wrapper.ad)
            }else{
                if (NumberCodec.decodeFloat(wrapper.wrapper.ad.or ?: "") >= AdConfigSettings.sameCodePriceStandard){
                    sameValueList.add(wrapper.wrapper.ad)
                }
            }
        }
        // Remotely configured ad keys take precedence over repeating each target's own key
        val remoteAdkeys =  AdManager.dt?.let {
            it.rk?.ifEmpty { null }?.toMutableList()
        }
        remoteAdkeys?.let {
            startSameValueApply(sameValueList,it)
            return
        }
        // Without remote keys, a zero sameCodeMaxLoadCount disables this round.
        if (AdConfigSettings.sameCodeMaxLoadCount == 0){
            return
        }
        val adkeyList = mutableListOf<String>()
        sameValueList.forEach {
            val currentMaxCount = AdConfigSettings.sameCodeMaxLoadCount
            if (currentMaxCount > 0){
                var addedCount = 0
                // Two targets with a count of 3 give six keys, three copies of each target's
                // adKey.
                do {
                    addedCount++
                    adkeyList.add(it.adKey)
                }while (addedCount < currentMaxCount)
            }
        }
        startSameValueApply(sameValueList,adkeyList)

    }

    private fun startSameValueApply(targetAdInfo:List<AdRequest>, adkeyList: List<String>){
        StreamAdLoader(adkeyList, null, null).startObAdData { adinfoList->
            val selectAdinfoMap = mutableMapOf<String,MutableList<AdRequest>>()
            AdConfigSettings.sameValueSupportAdn.split(",").ifEmpty { null  }?.let {adn->
                adn.forEach {
                    selectAdinfoMap[it] = mutableListOf()
                }
            }
            adinfoList.forEach { (key,adinfolists)->
                adinfolists.forEach inner@{mAdModel->
                    val selectlist = selectAdinfoMap[key] ?: return@inner
                    // A request is kept if any target shares its adType and decoded integer value;
                    // the first match ends the checks, so it is added once.
                    targetAdInfo.forEach { target->
                        if (target.adType == mAdModel.adType){
                            if (NumberCodec.decodeInt(target.or) == NumberCodec.decodeInt(mAdModel.or)){
                                selectlist.add(mAdModel)
                                return@inner
                            }
                        }
                    }
                }
            }
            selectAdinfoMap.forEach { (_,list) ->
                if (list.size > 1) {
                    list.sortWith { o1, o2 ->
                        compareValues(NumberCodec.decodeInt(o2.or),NumberCodec.decodeInt(o1.or))
                    }
                }
                // Using the bucket size as the target means every request is tried unless all load
                // first; results only join the cache, with no further round or scheduling.
                multiKeyApply(activity, list, list.size ,result = {
                    putWrapper(it)
                })
            }
        }
    }



    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the cache.
     */
    val rewardWrapper: MutableList<RewardWrapperModel> get() {
        filterCache()
        return rewardList
    }

    public fun removeCacheReward(model: RewardWrapperModel){
        // Models not in the list are ignored.
        if (rewardList.contains(model)){
            rewardList.remove(model)
        }
    }


    fun onDestroy() {
        // Cancels the pending checkCache pass.
        loopTask.removeCallbacksAndMessages(null)
    }

}
