/*
 * Loads the ad list for one key through AdManager, picks a capped, shuffled subset per ad source
 * type, and runs the chosen loaders in batches, keeping the requests that return an ad.
 * getCompleteBiddingListInfo is the entry point. getBiddingListMInfoAd groups and selects,
 * startRequestHBQueue walks the list in batches of bidConcurrentCount, and optRequestHB dispatches
 * one batch and waits for each listener. The final list is ordered by NumberCodec.toSortKey of
 * each request's or value, highest first.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AnchorAdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.bidding4.KsBiddingAd
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdRequest

class BidCacheManager(
    val adKey: String?,
    val ksCacheCount: Int,
) {

    /**
     * KS entries are admitted only while this is below AdConfigSettings.bidKSCC, e.g. ksCacheCount
     * 1 and bidKSCC 3 admits at most two KS entries.
     */
    var cacheCount = 0

    internal fun getBiddingListMInfoAd(context: Context, end: (List<AdRequest>?) -> Unit) {
        // A null or blank key reports null without calling AdManager.
        if (adKey.isNullOrBlank()) {
            end(null)
            return
        }
        // Reset on every call, so repeated loads on the same instance count again from
        // ksCacheCount.
        cacheCount = ksCacheCount
        val tempBidInfo = mutableListOf<AdLoader>()
        AdManager.load(
            arrayOf(adKey.orEmpty()),
            object : AdLoadListener {
                override fun onLoadEmpty() {
                    end(null)
                }

                override fun onLoadFailed(ids: Array<out String>, message: String?, throwable: Throwable?) {
                    end(null)
                }

                override fun onLoadSuccessful(ad: List<AdLoadResult>) {
                    // Only the first load result is used; an empty list becomes null, so no groups
                    // form and the queue ends with an empty list.
                    val adList: List<AdRequest>? = ad.firstOrNull()?.list?.ifEmpty { null }
                    val group: MutableMap<String, MutableList<AdRequest>> = mutableMapOf()
                    adList?.forEach {
                        if (group[it.adType] == null) {
                            group[it.adType] = ArrayList()
                        }
                        if (it.adType == AdSourceType.KS.code) {
                            if (cacheCount < AdConfigSettings.bidKSCC) {
                                cacheCount++
                                group[it.adType]?.add(it)
                            }
                        } else {
                            group[it.adType]?.add(it)
                        }
                    }

                    group.forEach {
                        // Each known platform tag has its own cap, and any other type gets 1.
                        val maxCount = when (it.key) {
                            AdPlatform.BD.tag -> AdConfigSettings.bidBDServeCount
                            AdPlatform.GDT.tag -> AdConfigSettings.bidGTServeCount
                            AdPlatform.KS.tag -> AdConfigSettings.bidKSServeCount
                            AdPlatform.PANGlE.tag -> AdConfigSettings.bidTTServeCount
                            else -> 1
                        }
                        val list: List<AdRequest> = it.value?.ifEmpty { null } ?: return@forEach
                        val lst = list.shuffled()
                        // Takes min(maxCount, size) from the shuffled copy, e.g. 5 entries with a
                        // cap of 2 yields 2 random ones.
                        val count = if (maxCount >= list.size) list.size else maxCount
                        lst.subList(0, count).forEach {
                            // only entries without a value yet take part in bidding
                            val result: AdRequest? = it.takeIf { request -> request.or.isNullOrBlank() }
                            (result)?.let {
                                (result as? AdLoader)?.run {
                                    // Selected loaders get the context before being queued;
                                    // entries that are not AdLoader are dropped.
                                    this.init(context)
                                    tempBidInfo.add(this)
                                }
                            }
                        }
                    }
                    // The completion sorts in place only when there are two or more results; the
                    // cast relies on startRequestHBQueue passing its mutable successCache.
                    startRequestHBQueue(tempBidInfo, end = {
                        if (it.size > 1) {
                            (it as MutableList<AdRequest>).sortWith(Comparator<AdRequest> { o1, o2 ->
                                compareValues(NumberCodec.toSortKey(o2.or), NumberCodec.toSortKey(o1.or))
                            })
                        }
                        end(it)
                    })
                }

            },
        )
    }

    /**
     * 获取竞价广告缓存队列
     */
    fun getCompleteBiddingListInfo(context: Context?, result: (List<AdRequest>?) -> Unit) {
        // A null context reports null at once.
        context?.run {
            getBiddingListMInfoAd(this, result)
        } ?: result(null)
    }

    /**
     * 并发加载竞价广告
     */
    internal fun optRequestHB(
        bidList: List<AdLoader>,
        end: (List<AdRequest>) -> Unit,
    ) {
        // index counts every callback, with or without an ad, so end fires only after as many
        // callbacks as there are loaders in the batch.
        var index = 0
        val result = mutableListOf<AdRequest>()
        // An empty batch completes immediately; otherwise completion depends entirely on each
        // registered listener being called.
        if (bidList.isEmpty()) {
            end(result)
            return
        }
        bidList.forEach {
            it.setAdListener { adInfo ->
                isLoadKsReqServeEnd(it, adInfo != null, ksCacheCount)
                index++
                adInfo?.run {
                    result.add(this)
                }
                if (index >= bidList.size) {
                    end(result)
                }
            }
        }
    }

    /**
     * 启动竞价广告串行请求队列
     */
    internal fun startRequestHBQueue(
        resultAdInfos: MutableList<AdLoader>,
        successCache: MutableList<AdRequest> = mutableListOf(),
        end: (List<AdRequest>) -> Unit,
    ) {
        // Recursion stops once every loader has been removed; successCache gathers results across
        // all batches and is what end receives.
        if (resultAdInfos.isEmpty()) {
            end(successCache)
            return
        }
        optRequestHB(
            //限制竞价广告并发数量
            if (resultAdInfos.size > AdConfigSettings.bidConcurrentCount) {
                // subList is a view over resultAdInfos, so the batch must finish before the
                // completion removes the leading entries from the backing list.
                resultAdInfos.subList(0, AdConfigSettings.bidConcurrentCount)
            } else {
                resultAdInfos
            },
            {
                //并发请求陆续删除已经加载的Config
                val iterator = resultAdInfos.iterator()
                var index = 0
                // Removes as many leading entries as were dispatched, e.g. 7 loaders with
                // concurrency 3 run as batches of 3, 3 and 1.
                while (iterator.hasNext() && index < AdConfigSettings.bidConcurrentCount) {
                    iterator.next()
                    iterator.remove()
                    index++
                }
                if (it.isNotEmpty()) {
                    successCache.addAll(it)
                }
                startRequestHBQueue(
                    resultAdInfos, successCache,
                    end
                )
            },
        )
    }

    companion object {

        //快手加载流程
        private var anchorKsFailCount: Int = 0
        /**
         * The failure count is shared by all instances. It applies only to KS loaders when
         * loadAnchorKSEnable is 1 and ksCacheCount is not positive. A success resets the count. A
         * failure adds the KS code to AnchorAdPreloader's filter once the count has reached
         * bidKSServeCount - 1; otherwise it increments the count. With bidKSServeCount 3, the
         * third consecutive failure triggers the filter.
         */
        private fun isLoadKsReqServeEnd(adInfo: AdLoader?, success: Boolean, ksCacheCount: Int) {
            if (adInfo is KsBiddingAd) {
                if (AdConfigSettings.loadAnchorKSEnable == 1 && ksCacheCount <= 0) {
                    if (success) {
                        anchorKsFailCount = 0
                    } else {
                        if (anchorKsFailCount >= AdConfigSettings.bidKSServeCount - 1) {
                            AnchorAdPreloader.addFilterAdn(com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType.KS.code)
                        } else {
                            anchorKsFailCount++
                        }
                    }
                }
            }

        }
    }
}
