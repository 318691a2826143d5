/*
 * Runs header bidding for one ad key. It loads the key's ads through AdManager and keeps the first
 * result's requests whose ad type is in supportAdn. It then randomly picks up to each platform's
 * serve count of AdLoader entries with a blank or, and bids them in batches of bidConcurrentCount.
 * Results come back sorted by NumberCodec.toSortKey of or, highest first.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache5

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdRequest

/**
 * The serve counts cap how many requests are picked per platform tag, and bidConcurrentCount sets
 * the batch size. supportAdn is a comma-separated list of accepted ad types.
 */
class BiddingManager(
    private val adKey: String?,
    private val bidConcurrentCount: Int,
    private val bidBDServeCount: Int,
    private val bidGTServeCount: Int,
    private val bidKSServeCount: Int,
    private val bidTTServeCount: Int,
    private val supportAdn: String,
) {
    /**
     * 按平台配置数量挑选未竞价的广告发起竞价，结果按价格从高到低回调。
     */
    internal fun getBiddingListMInfoAd(
        context: Context, end: (MutableList<AdRequest>?) -> Unit
    ) {
        // A null or blank key ends with null without loading anything.
        if (adKey == null || adKey.isBlank()) {
            end(null)
            return
        }

        val tempBidInfo = ArrayList<AdLoader>()
        AdManager.load(arrayOf(adKey), object :
            AdLoadListener {
            // Empty loads and failed loads both end with null.
            override fun onLoadEmpty() {
                end(null)
            }

            override fun onLoadFailed(ids: Array<out String>, message: String?, throwable: Throwable?) {
                end(null)
            }

            override fun onLoadSuccessful(ad: List<AdLoadResult>) {

                var adResult: List<AdLoadResult>? = ad
                val tempAdInfos = mutableMapOf<String, ArrayList<AdRequest>>()

                // ====== 整合广告对象 - 开始 ======
                if (adResult?.isEmpty() == true) adResult = null
                // Only the first AdLoadResult is used. With no results or no requests, the flow
                // ends with an empty list, not null.
                adResult?.get(0)?.let {
                    var reqAdEmpty: List<AdRequest>? = it.list
                    if (reqAdEmpty?.isEmpty() == true) reqAdEmpty = null
                    reqAdEmpty?.forEach {
                        // Every ad type seen gets a list, but only types listed in supportAdn get
                        // entries, matched exactly with no trimming. The other lists stay empty
                        // and are skipped below.
                        if (tempAdInfos[it.adType] == null) tempAdInfos[it.adType] = ArrayList()
                        if (supportAdn.split(",").contains(it.adType)) tempAdInfos[it.adType]?.add(it)
                    }
                }
                // ====== 整合广告对象 - 结束 ======


                // ====== 检索广告数量 - 开始 ======

                tempAdInfos.forEach {
                    val adId = it.key

                    // For example, 5 GDT requests with bidGTServeCount 3 give cut 3, and with a
                    // count of 8 they give cut 5. Unknown tags take 1.
                    val getSize = when (adId) {
                        AdPlatform.GDT.tag -> bidGTServeCount
                        AdPlatform.PANGlE.tag -> bidTTServeCount
                        AdPlatform.BD.tag -> bidBDServeCount
                        AdPlatform.KS.tag -> bidKSServeCount
                        else -> 1
                    }
                    val dic = it.value
                    if (dic.isEmpty()) return@forEach
                    val cut = if (getSize >= dic.size) dic.size else getSize
                    // Only shuffled picks that have a blank or and are AdLoaders get initialised
                    // and queued, so fewer than cut may be queued.
                    dic.shuffled().subList(0, cut).forEach {
                        if (it.or.isNullOrBlank()) {
                            if (it is AdLoader) {
                                it.init(context)
                                tempBidInfo.add(it)
                            }
                        }
                    }
                }
                // ====== 检索广告数量 - 结束 ======

                startRequestHBQueue(tempBidInfo, end = {
                    if (it.size > 1) it.sortWith { o1: AdRequest?, o2: AdRequest? ->
                        compareValues(
                            NumberCodec.toSortKey(o2?.or),
                            NumberCodec.toSortKey(o1?.or)
                        )
                    }
                    end(it)
                } )
            }
        })




    }


    /**
     * A null context ends with null before any load starts.
     */
    fun getCompleteBiddingListInfo(
        context: Context?,
        result: (MutableList<AdRequest>?) -> Unit,
    ) {
        if (null == context) {
            result(null)
            return
        }
        getBiddingListMInfoAd(context, result)
    }


    /**
     * 同一轮队列内的广告同时拉取竞价结果，全部返回（成功或失败）后再回调。
     */
    internal fun optRequestHB(bidList: List<AdLoader>, end: (MutableList<AdRequest>) -> Unit) {
        // An empty batch ends at once, since no listener would ever fire to reach the count.
        if (bidList.isEmpty()) {
            end(ArrayList())
            return
        }
        // Every listener call counts once, and a null result is counted but not kept. So 3 loaders
        // where one gives null end after the third call with 2 results.
        var doneCount = 0
        val resultList = ArrayList<AdRequest>()
        bidList.forEach {
            it.setAdListener {
                doneCount++
                if (null != it) resultList.add(it)
                if (doneCount >= bidList.size) end(resultList)
            }
        }
    }

    /**
     * 按 [bidConcurrentCount] 分批取任务，上一批全部完成后再请求下一批。
     */
    internal fun startRequestHBQueue(
        resultAdInfos: MutableList<AdLoader>,
        successCache: MutableList<AdRequest> = ArrayList(), // 记录成功对象
        end: (MutableList< AdRequest>) -> Unit,
    ) {
        // Once all loaders are consumed, the successCache gathered across batches is returned.
        if (resultAdInfos.isEmpty()) {
            end(successCache)
            return
        }

        // 取子数组，不会改变 resultAdInfos
        val doList = if (resultAdInfos.size > bidConcurrentCount) {
            // This is a view of the first bidConcurrentCount loaders. For example, 5 loaders with
            // a limit of 2 run as batches of 2, 2 and 1.
            resultAdInfos.subList(0, bidConcurrentCount)
        } else {
            resultAdInfos
        }

        optRequestHB(doList) {
            // 请求完成之后再删除之前的
            // iterator删除n个成员
            var index = 0
            // Removal waits until the batch finishes, so the view stays valid while the batch
            // runs. At most bidConcurrentCount head entries are dropped.
            val iterator = resultAdInfos.iterator()
            while (iterator.hasNext() && index < bidConcurrentCount) {
                iterator.next()
                iterator.remove()
                index++
            }

            // 添加成功对象
            if (it.isNotEmpty()) successCache.addAll(it )


            // 继续消费剩余任务
            startRequestHBQueue(resultAdInfos, successCache, end)

        }

    }

}
