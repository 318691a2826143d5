/*
 * Defines a source that turns AdRequest entries into ads of type T, with helpers that run a
 * bid-and-load chain over it. loadBidAd first asks AdBidLoader for one extra bid, adds it and
 * re-sorts the list by descending sort key. startLoadBidAd then tries the entries in order until
 * one loads. On success, settle gives the winner the next entry and reports a loss for the other
 * ready loaders. loadBidsForKey instead loads a list for a key and hands it to the implementer's
 * requestBids.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bid

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdRequestTimeout
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

/**
 * 广告竞价
 *
 * [T] 单个广告所提供的容器类型
 */
interface BidSource<out T : AdGate> {
    /**
     * 上下文
     */
    val context: Context

    /**
     * 使用广告列表请求广告
     *
     * @param callback 回调
     */
    fun requestBids(bids: MutableList<AdRequest>?, callback: (ad: T?) -> Unit)

    /**
     * ad key
     *
     * 若不为空，则发起竞价
     */
    val adKey: String?

    /**
     * 将 [AdRequest] 转换为 [T]
     */
    fun toAd(bid: AdRequest): T?

    /**
     * 辅助：竞价与加载链。
     */
    companion object BidSourceHelper {
        /**
         * 排序
         */
        private fun <T : AdGate> BidSource<T>.sortBids(bids: MutableList<AdRequest>?) {
            // A null list or one with a single entry is left as it is; otherwise the highest
            // NumberCodec.toSortKey comes first.
            if (bids != null && bids.size > 1) {
                bids.sortWith { o1, o2 ->
                    compareValues(
                        NumberCodec.toSortKey(o2.or),
                        NumberCodec.toSortKey(o1.or)
                    )
                }
            }
        }

        /**
         * 从 [index] 的下一个位置开始按列表顺序加载，失败则继续下一个。
         */
        @JvmStatic
        fun <T : AdGate> BidSource<T>.startLoadBidAd(
            bids: List<AdRequest>,
            callback: (ad: T?) -> Unit,
            index: Int = -1
        ) {
            // The default index of -1 makes the first call start at entry 0, and each retry passes
            // the index it just tried.
            val currentIndex = index + 1
            if (bids.isEmpty()) {
                callback.invoke(null)
                return
            }
            // Past the end: with three bids, a call with index 2 gives currentIndex 3 and ends
            // with null.
            if (currentIndex >= bids.size) {
                callback.invoke(null)
                return
            }
            val bid = bids[currentIndex]
            val ad = toAd(bid)
            if (ad != null) {
                // The AdRequestTimeout wrapper reports success or failure, and a failure moves on
                // to the next entry, so entries load one after another and never in parallel.
                ad.onResult(AdRequestTimeout(bid) { success ->
                    if (success) {
                        // Only AdHolder ads feed settle, with their ad as the winner; any other ad
                        // goes straight to callback with no loss reports.
                        if (ad is AdHolder<*, *>) {
                            settle(ad.ad, bids)
                        }
                        callback.invoke(ad)
                    } else {
                        startLoadBidAd(bids, callback, currentIndex)
                    }
                })
            } else {
                startLoadBidAd(bids, callback, currentIndex)
            }
        }

        /**
         * 竞价结果落定：为胜出者设置下一个广告，其余报输。
         *
         * @param winner 胜出广告
         * @param bids 当次竞价的广告列表
         */
        private fun <T : AdGate> BidSource<T>.settle(winner: AdRequest?, bids: List<AdRequest>) {
            // Collects the entries that are AdLoader instances and report isReady; the winner
            // itself may be among them.
            val userLosers = ArrayList<AdRequest>()
            for (bid in bids) {
                if (bid is AdLoader && bid.isReady) {
                    userLosers.add(bid)
                }
            }
            // Settling is skipped when adKey is blank, when the winner is not in the list, or when
            // no entry is ready.
            if (!adKey.isNullOrBlank() && bids.contains(winner) && userLosers.isNotEmpty()) {
                val winnerIndex = bids.indexOf(winner)
                if (winner is AdLoader && winner.isReady) {
                    // Example: for bids A, B and C with B winning at index 1, B gets C as its next
                    // bid; if C had won, it would get null.
                    winner.setNextBid(if (bids.size > winnerIndex + 1) bids[winnerIndex + 1] else null)
                }
                userLosers.remove(winner)
                for (loser in userLosers) {
                    val loserIndex = bids.indexOf(loser)
                    if (loser is AdLoader && loser.isReady) {
                        // In that example, a ready C behind the winner loses with LOW_PRICE and a
                        // ready A ahead of it gets NO_DATA. If an entry appears twice, indexOf
                        // finds its first copy.
                        if (loserIndex > winnerIndex) {
                            loser.reportLoss(winner, BidLossReason.LOW_PRICE)
                        } else {
                            // 排在胜出者之前的视为无数据
                            loser.reportLoss(winner, BidLossReason.NO_DATA)
                        }
                    }
                }
            }
        }

        /**
         * 先拉取竞价广告并加入列表，再按顺序加载。
         */
        @JvmStatic
        fun <T : AdGate> BidSource<T>.loadBidAd(
            bids: MutableList<AdRequest>?,
            callback: (ad: T?) -> Unit
        ) {
            val list = bids ?: ArrayList()
            getBids(list) {
                // The fetched bid joins the list that is then loaded, also when bids is null.
                startLoadBidAd(list, callback)
            }
        }

        private fun <T : AdGate> BidSource<T>.getBids(
            bids: MutableList<AdRequest>,
            callback: () -> Unit
        ) {
            val currentAdKey = adKey
            val bidLoader = AdBidLoader(currentAdKey)
            bidLoader.loadBids(context) {
                // A null result leaves the list as it was, and callback runs either way once
                // loadBids ends.
                if (it != null) {
                    bids.add(it)
                    this.sortBids(bids)
                }
                callback.invoke()
            }
        }

        /**
         * 按 adKey 加载广告列表后调用 [requestBids]。
         */
        @JvmStatic
        fun <T : AdGate> BidSource<T>.loadBidsForKey(
            adKey: String,
            callback: (ad: T?) -> Unit
        ) {
            AdManager.load(arrayOf(adKey), object : AdLoadListener {
                override fun onLoadSuccessful(ad: List<AdLoadResult>) {
                    // Only the first result's list is used. A failed or empty load still calls
                    // requestBids, with an empty list.
                    requestBids(ad[0].list ?: ArrayList(), callback)
                }

                override fun onLoadFailed(
                    ids: Array<out String>,
                    message: String?,
                    throwable: Throwable?
                ) {
                    requestBids(ArrayList(), callback)
                }

                override fun onLoadEmpty() {
                    requestBids(ArrayList(), callback)
                }
            })
        }
    }
}
