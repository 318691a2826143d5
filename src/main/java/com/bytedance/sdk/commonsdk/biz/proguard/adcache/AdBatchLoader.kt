/*
 * Preloads reward ads in batches until a target count is reached. Requests are queued with
 * putMInfoAd, and startLoadSdk then takes at most AdConfigSettings.limitConcurrent of them from
 * the front of the queue. sdkAdLoad turns each request into an ad through RewardAdProvider, loads
 * it, and collects the ones that succeed. After each batch the loaded requests are removed from
 * the queue and the successes are added to a shared accumulator. Loading repeats until the
 * accumulator holds baseCacheCount ads or the queue is empty, and then result receives the
 * accumulator.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdLogReporter
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdMaterialStage
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.business.RewardAdProvider

/**
 * When isRecord is true, the outcome of every material load is reported through
 * AdLogReporter.reportLog. baseCacheCount is the number of successful ads at which batching stops.
 */
internal class AdBatchLoader(val isRecord:Boolean = true, val baseCacheCount:Int = AdConfigSettings.baseCacheNum) {

    /**
     * The pending request queue, kept in insertion order. startLoadSdk drains it from the front,
     * one batch at a time.
     */
    private val adMultiData = mutableListOf<AdRequest>()

    /**
     * result 广告缓存列表
     */
    private fun sdkAdLoad(activity: Activity, adInfos: List<AdRequest>, result: (List<RewardWrapperModel>) -> Unit){
        // loadIndex counts finished requests, whether they were skipped or answered by the load
        // callback. result fires when the count reaches adInfos.size. For example, with 3 requests
        // where one converts to null, the skip makes the count 1 and the two callbacks make it 3,
        // which calls result.
        var loadIndex = 0
        val successCache = arrayListOf<RewardWrapperModel>()

        // Without this early return, an empty batch would never reach the completion check, and
        // result would never be called.
        if (adInfos.isEmpty()){
            result(successCache)
            return
        }

        for (m in adInfos){
            val rewardAd = RewardAdProvider(activity).toAd(m)
            //拿不到的话，继续
            if (rewardAd == null){
                // A request that cannot be converted still counts as finished, so the batch can
                // complete. If every request converts to null, the last iteration calls result
                // with an empty list.
                loadIndex++
                if (loadIndex >= adInfos.size){
                    result(successCache)
                }
                continue
            }
            //去加载物料
            rewardAd.onResult(AdRequestTimeout(m){
                //上报日志
                if (isRecord){
                    AdLogReporter.reportLog(rewardAd.ad,it)
                }
                if (it){
                    AdLogReporter.reportAdMaterial(AdMaterialStage.PRE,rewardAd)
                    // The timestamp is taken when the material finishes loading, not when the
                    // request was made.
                    successCache.add(RewardWrapperModel(rewardAd,rewardAd.ad.adKey,System.currentTimeMillis()))
                }
                // The count increases on failure as well as success, so one failed load cannot
                // stall the batch.
                loadIndex++
                if (loadIndex >= adInfos.size){
                    result(successCache)
                }
            })
        }
    }

    fun putMInfoAd(adInfo: AdRequest){
        adMultiData.add(adInfo)
    }

    fun startLoadSdk(activity: Activity, successCache:MutableList<RewardWrapperModel> = arrayListOf(), result: (List<RewardWrapperModel>) -> Unit){
        if (adMultiData.isEmpty()){
            result(successCache)
            return
        }

        // The batch is copied with toList because the callback later removes entries from
        // adMultiData. Example: with limitCount 3 and 5 queued requests, the first batch is
        // entries 0 to 2 and the second batch is the remaining 2.
        val limitCount = AdConfigSettings.limitConcurrent
        //批量加载数据
        sdkAdLoad(activity,(if (adMultiData.size > limitCount) adMultiData.subList(0,limitCount) else adMultiData).toList()){
            //去除已经请求过的
            val iterator = adMultiData.iterator()
            var removeCount = 0
            // This removes up to limitCount entries from the front, which are exactly the entries
            // that were just loaded.
            while (iterator.hasNext() && removeCount < limitCount){
                iterator.next()
                iterator.remove()
                removeCount++
            }
            //去缓存
            successCache.addAll(it)
            //当前已经拿到的数量
            val currentGot = successCache.size
            //如果当前已经拿到的长度超过了需要保存到缓存池中的条数，直接完成任务
            if (currentGot >= baseCacheCount){
                result(successCache)
            }else{
                // The same accumulator is passed on. For example, with baseCacheCount 4 and 1
                // success so far, another batch is started. If the queue is already empty, the
                // check at the top returns the partial list.
                startLoadSdk(activity,successCache, result)
            }
        }
    }

}
