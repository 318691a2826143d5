/*
 * Loads ad requests and builds reward caches, screening requests against configurable disabled
 * ranges. loadMInfoAd asks AdManager for requests by key and passes every request it returns to
 * the caller. loadRewardAd drops filtered requests and hands the rest to a new AdBatchLoader,
 * which fills the cache. The filter rules are held in the companion's shared filterScope. Both
 * containFilterValue and isContainFilterValue run the same check: the request's class picks one
 * range list (tt, gt, ks or bd), and or is tested with NumberCodec.isInRange against each range in
 * that list.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.bidding2.GdtInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding3.BaiduInfoAd
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.pangolin.AdRequestInfo
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdLogReporter
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.bytedance.sdk.commonsdk.biz.proguard.loader.LoadPolicy
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.bytedance.sdk.commonsdk.biz.proguard.model.FilterScope
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

/**
 * Both parameters are passed unchanged to every AdBatchLoader this instance creates.
 */
internal class AdCache(val isRecord: Boolean = true, val baseCacheCount:Int = AdConfigSettings.baseCacheNum) {

    companion object{
        /**
         * This is shared by every AdCache. While it is null, the safe calls iterate over nothing,
         * so no request is filtered.
         */
        var filterScope:FilterScope? = null

        /**
         * Returns true as soon as or falls inside any min/max range in the list for the request's
         * class. Classes other than the four checked are never filtered. For example, an
         * AdRequestInfo is tested only against the tt ranges.
         */
        fun containFilterValue(ad:AdRequest):Boolean{
            val orValue = ad.or
            //为空不拦截
            if (orValue.isNullOrBlank()){
                return false
            }

            if (ad is AdRequestInfo){
                filterScope?.disableKeys?.tt?.forEach {
                    if (NumberCodec.isInRange(orValue,it.min,it.max)){
                        return true
                    }
                }
            }else if (ad is GdtInfoAd){
                filterScope?.disableKeys?.gt?.forEach {
                    if (NumberCodec.isInRange(orValue,it.min,it.max)){
                        return true
                    }
                }
            }else if (ad is KsBiddingAd){
                filterScope?.disableKeys?.ks?.forEach {
                    if (NumberCodec.isInRange(orValue,it.min,it.max)){
                        return true
                    }
                }
            }else if (ad is BaiduInfoAd){
                filterScope?.disableKeys?.bd?.forEach {
                    if (NumberCodec.isInRange(orValue,it.min,it.max)){
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Removes disabled requests in place from each result's list. This works only when the list is
     * an ArrayList; any other list type is skipped and left unchanged.
     */
    private fun filterDisable(ad:List<AdLoadResult>){
        ad.forEach { result ->
            val iterator = (result.list as? ArrayList<AdRequest>)?.iterator() ?: return@forEach
            while (iterator.hasNext()){
                val request = iterator.next()
                if (isContainFilterValue(request)){
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Uses the same rules as the companion check and reads the same shared filterScope.
     */
    private fun isContainFilterValue(ad: AdRequest):Boolean{
        val orValue = ad.or
        //为空不拦截
        if (orValue.isNullOrBlank()){
            return false
        }

        if (ad is AdRequestInfo){
            filterScope?.disableKeys?.tt?.forEach {
                if (NumberCodec.isInRange(orValue,it.min,it.max)){
                    return true
                }
            }
        }else if (ad is GdtInfoAd){
            filterScope?.disableKeys?.gt?.forEach {
                if (NumberCodec.isInRange(orValue,it.min,it.max)){
                    return true
                }
            }
        }else if (ad is KsBiddingAd){
            filterScope?.disableKeys?.ks?.forEach {
                if (NumberCodec.isInRange(orValue,it.min,it.max)){
                    return true
                }
            }
        }
        else if (ad is BaiduInfoAd){
            filterScope?.disableKeys?.bd?.forEach {
                if (NumberCodec.isInRange(orValue,it.min,it.max)){
                    return true
                }
            }
        }
        return false
    }

    fun loadMInfoAd(adKey:List<String>,result:(List<AdRequest>)->Unit){
        // A new accumulator is created for each call, so results from different loads never mix.
        val tmpList = arrayListOf<AdRequest>()
        //去加载
        AdManager.load(adKey.toTypedArray(), AdLoadCallback(result,tmpList), LoadPolicy.DEFAULT)
    }

    /**
     * adInfos 广告位信息
     * result 广告缓存列表
     */
    fun loadRewardAd(activity: Activity, adInfos: List<AdRequest>, result: (List<RewardWrapperModel>) -> Unit){
        //任务组下标++
        AdLogReporter.loadTaskGroupIndex++
        val adBatchLoader = AdBatchLoader(isRecord,baseCacheCount)
        // A new loader is created for each call, so each queue holds only this call's requests.
        // Filtered requests never enter the queue.
        adInfos.forEach {
            if (!isContainFilterValue(it)){
                adBatchLoader.putMInfoAd(it)
            }
        }
        // If every request was filtered out, the queue is empty, and result receives an empty list
        // at once.
        adBatchLoader.startLoadSdk(activity, arrayListOf(), result)
    }

    /**
     * Each load outcome produces one result call. Empty and failed loads both give an empty list,
     * so the caller cannot tell them apart.
     */
    private class AdLoadCallback(val result:(List<AdRequest>)->Unit,val mInfoAdList:MutableList<AdRequest>):AdLoadListener{
        override fun onLoadEmpty() {
            result(arrayListOf())
        }

        override fun onLoadFailed(ids: Array<out String>, message: String?, throwable: Throwable?) {
            result(arrayListOf())
        }


        override fun onLoadSuccessful(ad: List<AdLoadResult>) {
            if (ad.isNotEmpty()){
                for (loadResult in ad){
                    // A result whose list is null adds nothing to the output.
                    val requests = loadResult.list ?: continue
                    mInfoAdList.addAll(requests)
                }
            }
            // result receives mInfoAdList itself, not a copy. A later success callback on the same
            // instance would append to a list that has already been handed out.
            result(mInfoAdList)
        }
    }


}
