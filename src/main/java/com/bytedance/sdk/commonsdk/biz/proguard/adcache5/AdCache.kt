/*
 * Keeps cached ad holders grouped by platform key in adMapData and decides which new bids get
 * loaded into it. loadAd asks BiddingManager for a bid list, and loadBiddingData drops any bid
 * priced below the cheapest cached ad of its platform. Bids that pass are requested through a
 * client from createMixWrapperClient, and each result is stored with putWrapper. Prices are
 * compared through NumberCodec.toSortKey of each ad's or. The code reads the last entry of a
 * platform list as its lowest price and the first as its highest, so implementations must keep
 * each list ordered high to low.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adcache5

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidSource
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdLogReporter
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdRequest

interface AdCache<Z : AdHolder<*, *>, T : BidSource<*>> {

    val context : Context
    val adKey : String?
    val supportAdn : String
    /**
     * Lists are mutated in place by clearOutCache and removeCacheAdWithReport, so they must stay
     * the same list objects the implementation holds.
     */
    val adMapData: Map<String, MutableList<Z>>
    val adWrapper: List<Z>
        get() {
            // 先过滤
            filterCache()
            //进行价格从大到小排序
            return getSortAdList()
        }
    val bidConcurrentCount: Int

    /** 穿山甲最大数量 */
    val bidTTServeCount: Int
    /** 广点通最大数量 */
    val bidGTServeCount: Int
    /** 快手广告最大数量 */
    val bidKSServeCount: Int
    /** 百度广告最大数量 */
    val bidBDServeCount: Int

    /**
     * 过滤出无效的广告缓存
     */
    fun filterCache()

    /**
     * 创建广告竞价客户端
     */
    fun createMixWrapperClient(): T

    /**
     * 放入竞价数据
     */
    fun putWrapper(adGate: AdGate)

    /**
     * 获取竞价列表并逐个加载广告
     */
    fun loadAd() {
        // A blank supportAdn stops loading before the cache is filtered or any bid list is
        // requested.
        if (supportAdn.isBlank()) return
        // Filtering first means the price floor in loadBiddingData comes only from entries that
        // survive filterCache.
        filterCache()
        val biddingListLoader = BiddingManager(
            adKey.orEmpty(),
            bidConcurrentCount,
            bidBDServeCount,
            bidGTServeCount,
            bidKSServeCount,
            bidTTServeCount,
            supportAdn
        )
        // A null result loads nothing, and each non-null entry is handled independently.
        biddingListLoader.getCompleteBiddingListInfo(context){ result ->
            if (result!=null){
                result.forEach {
                    loadBiddingData(it)
                }
            }
        }
    }

    /**
     * 按价格过滤单个竞价信息，未被过滤时请求广告并放入缓存
     */
    private fun loadBiddingData(adInfo: AdRequest?){
        adInfo ?: return
        // 竞价低于缓存中的最低价（快手除外）时上报失败并丢弃
        val bidPrice = NumberCodec.toSortKey(adInfo.or)
        val minPrice = NumberCodec.toSortKey(getLowestBiddingWrapper(adInfo.adType)?.ad?.or)
        // For example, a bid with key 5 against a cached floor of 8 is reported as a LOW_PRICE
        // loss and not requested, unless its adType is the KS tag, which always goes on to
        // request.
        if (bidPrice < minPrice && adInfo.adType != AdPlatform.KS.tag) {
            (adInfo as? AdLoader)?.reportLoss(adInfo.resolveState(), BidLossReason.LOW_PRICE)
            return
        }
        //创建一个广告代码位拉起对象
        val mixWrapper = createMixWrapperClient()
        //获取一个广告
        mixWrapper.requestBids(mutableListOf(adInfo)) {
            // Every request is logged with whether a result came back, before loss reporting or
            // caching.
            AdLogReporter.reportLog(adInfo, it!=null)
            // Only AdLoader requests can report a NO_DATA loss; other requests with no result are
            // just skipped.
            if(adInfo is AdLoader && it == null){
                adInfo.reportLoss(adInfo.resolveState(), BidLossReason.NO_DATA)
            }

            it?.apply {
                putWrapper(this)
            }
        }
    }

    /**
     * 清理掉超出竞价对象后续数据
     */
    fun clearOutCache(valueBiddingCC: Int, rewardList: MutableList<Z>){
        // With 5 entries and valueBiddingCC 3, entries at indices 3 and 4 are reported as
        // LOW_PRICE losses and then cleared from the backing list. Lists at or under the limit are
        // left unchanged.
        if (rewardList.size > valueBiddingCC) rewardList.subList(valueBiddingCC, rewardList.size).apply {
            //超出数量的数据上报竞价失败
            forEach {
                (it.ad as? AdLoader)?.reportLoss(it.ad.resolveState(), BidLossReason.LOW_PRICE)
            }
            clear()
        }
    }

    /**
     * 获取最低价的广告对象
     */
    private fun getLowestBiddingWrapper(adType: String?): Z? {
        if (adType.isNullOrBlank()) return null
        return adMapData[adType]?.lastOrNull()
    }

    /**
     * 获取按价格从高到低排序的全部广告
     */
    private fun getSortAdList(): MutableList<Z>{
        val sortList = mutableListOf<Z>()
        adMapData.forEach { it.value.forEach { sortList.add(it)} }
        // Descending order because b is compared before a, so the highest price comes first.
        if (sortList.size > 1) {
            sortList.sortWith { a, b ->
                compareValues(NumberCodec.toSortKey(b.ad.or),NumberCodec.toSortKey(a.ad.or))
            }
        }
        return sortList
    }

    /**
     * 获取最高价的广告对象
     */
    private fun getTopBiddingWrapper(adType: String?): Z? {
        if (adType.isNullOrBlank()) return null
        return adMapData[adType]?.firstOrNull()
    }

    /**
     * 从缓存中移除指定广告并上报
     */
    fun removeCacheAdWithReport(topModel: Z, adInfo: AdRequest?) {
        // The win is reported once for every list that holds topModel, and it is then removed from
        // each of those lists.
        adMapData.forEach {
            if (it.value.contains(topModel)){
                (topModel.ad as? AdLoader)?. reportWin(adInfo)
                it.value.remove(topModel)
            }
        }
    }

    /**
     * 与同平台缓存最高价比较，不高于时上报竞价失败
     */
    fun bidServeReportPP(adInfo: AdRequest) {
        // For example, an incoming key of 10 against a top cached key of 10 reports a loss, while
        // 11 reports nothing.
        val adPrice = NumberCodec.toSortKey(adInfo.or)
        // The top cached price for this platform. Ties also count as a loss.
        val topPrice = NumberCodec.toSortKey(getTopBiddingWrapper(adInfo.adType)?.ad?.or)
        // 价格不高于缓存最高价时上报低价失败
        if(adPrice <= topPrice){
            (adInfo as? AdLoader)?.reportLoss(adInfo.resolveState(), BidLossReason.LOW_PRICE)
        }
    }
}
