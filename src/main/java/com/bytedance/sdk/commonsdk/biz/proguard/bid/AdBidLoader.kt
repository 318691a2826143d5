/*
 * Loads the ad list for one key, keeps one random candidate per adnt group whose or value is
 * blank, lets those candidates answer, and passes the highest-ranked answer to the caller.
 * loadBids builds the candidate list and hands it to selectBestBid. selectBestBid waits for every
 * candidate's listener before it chooses, and each losing answer is told it lost on price.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bid

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdLoadListener
import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest
import kotlin.random.Random

/**
 * 广告竞价
 */
class AdBidLoader(private val adKey: String?) {
    /**
     * 加载出价广告
     */
    fun loadBids(context: Context, end: (bid: AdRequest?) -> Unit) {
        // A null or blank key ends at once with null, and no load is started.
        if (adKey.isNullOrBlank()) {
            end.invoke(null)
            return
        }

        val bids = ArrayList<AdLoader>()
        AdManager.load(arrayOf(adKey ?: ""), object : AdLoadListener {
            override fun onLoadSuccessful(ad: List<AdLoadResult>) {
                // 按 adnt 分组，每组随机取一个；只保留 or 为空的出价广告
                val groups = LinkedHashMap<String?, MutableList<AdRequest>>()
                if (ad.isNotEmpty()) {
                    // Only the first load result is read; any further results are ignored.
                    val requests = ad[0].list
                    if (!requests.isNullOrEmpty()) {
                        for (request in requests) {
                            val adnt = request.adnt
                            // A null adnt forms its own group, and the LinkedHashMap keeps the
                            // groups in the order their first request appeared.
                            groups.getOrPut(adnt) { ArrayList() }
                                .add(request)
                        }
                    }
                }
                for ((_, group) in groups) {
                    if (group.isEmpty()) continue
                    val picked = group[Random.nextInt(group.size)]
                    // Only a pick whose or is null or blank is kept. If a group's random pick
                    // fails this check or the AdLoader check, that group adds nothing and its
                    // other members are not tried.
                    if (!picked.or.isNullOrBlank()) continue
                    if (picked !is AdLoader) continue
                    picked.init(context)
                    bids.add(picked)
                }

                selectBestBid(bids, end)
            }

            override fun onLoadFailed(
                ids: Array<out String>,
                message: String?,
                throwable: Throwable?
            ) {
                end.invoke(null)
            }

            override fun onLoadEmpty() {
                end.invoke(null)
            }
        })
    }

    /**
     * 拉取竞价，获取最佳出价广告
     */
    fun selectBestBid(
        bidList: List<AdLoader>,
        end: (bid: AdRequest?) -> Unit
    ) {
        if (bidList.isEmpty()) {
            end.invoke(null)
            return
        }

        // end fires only after every loader's listener has answered, whether or not it gave a
        // config, so a loader that never answers leaves end uncalled.
        var answered = 0
        val bids = ArrayList<AdRequest>()
        for (bid in bidList) {
            bid.setAdListener { config ->
                answered++
                if (config != null) {
                    bids.add(config)
                }
                if (answered >= bidList.size) {
                    if (bids.isEmpty()) {
                        end.invoke(null)
                        return@setAdListener
                    }
                    if (bids.size > 1) {
                        // Sorts by descending NumberCodec.toSortKey of or: keys 9, 5 and 7 become
                        // 9, 7, 5, and the 9 wins.
                        bids.sortWith { o1, o2 ->
                            compareValues(
                                NumberCodec.toSortKey(o2.or),
                                NumberCodec.toSortKey(o1.or)
                            )
                        }
                    }
                    val bid = bids.removeFirst()
                    for (resultBid in bids) {
                        if (resultBid !is AdLoader) {
                            continue
                        }
                        // Each loser reports its own resolveState() with LOW_PRICE, not the
                        // winner.
                        resultBid.reportLoss(
                            resultBid.resolveState(),
                            BidLossReason.LOW_PRICE
                        )
                    }
                    end.invoke(bid)
                }
            }
        }
    }
}
