/*
 * Caches loaded reward ads per platform and serves them in descending order of the sort key that
 * NumberCodec.toSortKey derives from each ad's `or`. loadAd prunes stale entries and gets requests
 * from BidCacheManager. loadBiddingData then either asks RewardAdProvider for a bid or reports a
 * loss. Bid results pass through putWrapper, which prunes again, may report losses, appends the
 * result, re-sorts, and trims each platform list to its limit from AdConfigSettings. Callers read
 * rewardWrapper and then remove the chosen model with removeCacheReward or
 * removeCacheRewardWithReport.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason
import com.bytedance.sdk.commonsdk.biz.proguard.adsource.BiddingAdWrapper
import com.bytedance.sdk.commonsdk.biz.proguard.model.AdSlotType
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdLogReporter
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel
import com.bytedance.sdk.commonsdk.biz.proguard.provider.AdSourceType
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.pelrizo.support.ad.base.AdLoader
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdPlatform
import com.pelrizo.support.ad.base.AdRequest
import com.pelrizo.support.ad.business.RewardAdProvider

class RewardCacheManager(val activity: Activity) {

    /**
     * Keyed by the ad's adType. After putWrapper, each list is sorted by descending sort key, so
     * index 0 holds the top entry and the last index holds the lowest.
     */
    private var rewardMapData: MutableMap<String, MutableList<RewardWrapperModel>> = mutableMapOf<String, MutableList<RewardWrapperModel>>()
    /**
     * 价格不高于同平台缓存最高价时上报竞价失败
     */
    private fun bidServeReportPP(adRequest: AdRequest) {
        // putWrapper calls this before it adds the wrapper, so the new ad is compared with the top
        // ad already cached for its platform. A tie counts as a loss: for example, if both sort
        // keys are 5, a LOW_PRICE loss is reported.
        val bidPP = NumberCodec.toSortKey(adRequest.or)
        val sampleInfo = getTopBiddingWrapper(adRequest.adType)
        val adData = sampleInfo?.wrapper?.ad
        val topPP = NumberCodec.toSortKey(adData?.or)
        if (bidPP <= topPP) {
            if (adRequest is AdLoader){
                adRequest.reportLoss(adRequest.resolveState(), BidLossReason.LOW_PRICE)
            }
        }
    }

    /**
     * 缓存定量裁剪
     */
    private fun clearOutCache(count:Int,cacheList: MutableList<RewardWrapperModel>){
        if (cacheList.size > count){
            // subList is a view, so clearing it removes the tail from the cached list itself. For
            // example, with count 2 and size 5, the entries at positions 2, 3 and 4 are reported
            // as LOW_PRICE losses and dropped.
            val outData = cacheList.subList(count,cacheList.size)
            for (wrp in outData){
                val ad = wrp.wrapper?.ad
                if (ad is AdLoader){
                    ad.reportLoss(ad.resolveState(), BidLossReason.LOW_PRICE)
                }
            }
            outData.clear()
        }
    }

    /**
     * 缓存过滤和释放
     */
    private fun filterCache(){

        for (entry in rewardMapData.entries) {
            // The current time is read once per platform list, not once per entry.
            val nowTimeStamp = System.currentTimeMillis()
            val it = entry.value.iterator()
            while (it.hasNext()) {
                val wrp = it.next()
                // Integer division turns the age into whole seconds. For example, an entry cached
                // 90,500 ms ago counts as 90 s, so it is kept only if rewardCacheTimeOut is at
                // least 90.
                val timeTs = (nowTimeStamp - wrp.cacheTime) / 1000
                // Drops entries that are invalid, older than rewardCacheTimeOut seconds, or
                // disabled.
                if (!wrp.wrapper.isValid() || !(timeTs <= AdConfigSettings.rewardCacheTimeOut) || !wrp.enable ) {
                    // Entries are removed through the iterator so the list can shrink while it is
                    // being walked.
                    it.remove()
                }
            }
        }
    }

    private fun getLowestBiddingWrapper(adSourceType: String?): RewardWrapperModel? {
        if (adSourceType.isNullOrBlank()) return null
        val value = rewardMapData[adSourceType] ?: listOf<RewardWrapperModel>()
        if (value.isNotEmpty()){
            // The last entry is the lowest because putWrapper keeps each list sorted in descending
            // order.
            return value.last()
        }
        return null
    }

    private fun getOrgCacheReward(adSourceType: AdSourceType):Int{
        val rewardCaches = rewardMapData[adSourceType.code]
        return rewardCaches?.size ?: 0
    }

    /**
     * Merges every platform list and sorts the result in descending order across all platforms.
     */
    private fun getSortRewardList():List<RewardWrapperModel>{
        val list:MutableList<RewardWrapperModel> = mutableListOf<RewardWrapperModel>()
        for (entry in rewardMapData.entries) {
            for (item in entry.value){
                list.add(item)
            }
        }
        if (list.size > 1) {
            list.sortWith(PriceDescComparator())
        }
        return list
    }

    private fun getTopBiddingWrapper(adSourceType: String?): RewardWrapperModel? {
        if (adSourceType.isNullOrBlank()) return null
        val value = rewardMapData[adSourceType] ?: listOf<RewardWrapperModel>()
        if (value.isNotEmpty()){
            return value[0]
        }
        return null
    }

    private fun loadBiddingData(adRequest: AdRequest?) {
        if (adRequest == null) return
        // A request goes ahead when its sort key is at least the lowest cached key for its
        // platform, or always when the platform is KS. Otherwise a LOW_PRICE loss is reported at
        // once. An accepted request can still be trimmed later by clearOutCache.
        val nowPrice = NumberCodec.toSortKey(adRequest.or)
        val lowestCached = getLowestBiddingWrapper(adRequest.adType)
        val lowestPP = NumberCodec.toSortKey(lowestCached?.wrapper?.ad?.or)
        if (nowPrice >= lowestPP || adRequest.adType == AdPlatform.KS.tag) {
            val rewardAdProvider = RewardAdProvider(activity)
            // The result arrives in a callback. A null result is reported as a NO_DATA loss. A
            // non-null result is cached with the current time as its cacheTime.
            rewardAdProvider.requestBids(mutableListOf(adRequest)) { result ->
                AdLogReporter.reportLog(adRequest,result != null)
                if (adRequest is AdLoader && result == null){
                    adRequest.reportLoss(adRequest.resolveState(), BidLossReason.NO_DATA)
                }
                result?.let {
                    putWrapper(mutableListOf(RewardWrapperModel(it, it.ad.adKey, System.currentTimeMillis())))
                }
            }
        }else{
            if (adRequest is AdLoader){
                adRequest.reportLoss(adRequest.resolveState(), BidLossReason.LOW_PRICE)
            }
        }
    }

    internal fun putWrapper(wrapperList: List<RewardWrapperModel>) {
        // Stale entries are pruned first so they neither act as the top entry in bidServeReportPP
        // nor take up space under the per-platform limits.
        filterCache()
        for (wrp in wrapperList) {
            val adType = wrp.wrapper.ad.adType
            // The loss report runs only when that platform's flag in AdConfigSettings equals 1.
            when (adType) {
                AdPlatform.BD.tag -> {
                    if (AdConfigSettings.bidBDServeReportPP == 1) {
                        bidServeReportPP(wrp.wrapper.ad)
                    }
                }
                AdPlatform.GDT.tag -> {
                    if (AdConfigSettings.bidGTServeReportPP == 1) {
                        bidServeReportPP(wrp.wrapper.ad)
                    }
                }
                AdPlatform.KS.tag -> {
                    if (AdConfigSettings.bidKSServeReportPP == 1) {
                        bidServeReportPP(wrp.wrapper.ad)
                    }
                }
                AdPlatform.PANGlE.tag -> {
                    if (AdConfigSettings.bidTTServeReportPP == 1) {
                        bidServeReportPP(wrp.wrapper.ad)
                    }
                }
            }
            if (rewardMapData[wrp.wrapper.ad.adType] == null){
                rewardMapData[wrp.wrapper.ad.adType] = ArrayList()
            }
            // A BiddingAdWrapper is cached only when getEcpm, as a Float, exactly equals
            // decodeFloat of `or`. For example, 12.5 against 12.5 is kept, while 12.5 against
            // 12.49, or a null ecpm, is logged and dropped.
            if (wrp.wrapper is BiddingAdWrapper){
                val adData = wrp.wrapper?.ad
                val price = NumberCodec.decodeFloat(adData?.or ?: "")
                val biddingPrice = wrp.wrapper.getEcpm()?.toFloat()
                if (biddingPrice != null && biddingPrice == price){
                    rewardMapData[adType]?.add(wrp)
                }else{
                    AdEventLogger.logAdEvent(AdManager.config.application, "bidding_error", "快手竞价不一致，缓存丢弃_${biddingPrice}_${price}")
                }
            }else{
                rewardMapData[wrp.wrapper.ad.adType]?.add(wrp)
            }
        }
        // Every list is re-sorted here. Only BD, GDT, KS and PANGlE lists are trimmed to their
        // configured counts.
        for (entry in rewardMapData.entries) {
            if (entry.value.size > 1) {
                entry.value.sortWith(CachePriceDescComparator())
            }
            when (entry.key) {
                AdPlatform.BD.tag -> {
                    clearOutCache(AdConfigSettings.bidBDCC, entry.value)
                }
                AdPlatform.GDT.tag -> {
                    clearOutCache(AdConfigSettings.bidGTCC, entry.value)
                }
                AdPlatform.KS.tag -> {
                    clearOutCache(AdConfigSettings.bidKSCC, entry.value)
                }
                AdPlatform.PANGlE.tag -> {
                    clearOutCache(AdConfigSettings.bidTTCC, entry.value)
                }
            }
        }
    }

    /**
     * Each read prunes the cache and returns a new list. Changing the returned list does not
     * change the cache, so removals must go through removeCacheReward.
     */
    val rewardWrapper: MutableList<RewardWrapperModel> get() {
        filterCache()
        return getSortRewardList().toMutableList()
    }

    fun loadAd() {
        filterCache()
        // The KS count is passed to BidCacheManager. The slot key is REWARD.key only when
        // AdManager.dt?.bd contains it, and an empty string otherwise.
        val cacheKsNum = getOrgCacheReward(AdSourceType.KS)
        BidCacheManager(AdManager.dt?.bd?.takeIf { it.contains(AdSlotType.REWARD.key) }?.let { AdSlotType.REWARD.key } ?: "",
            cacheKsNum).getCompleteBiddingListInfo(context = activity){biddingReqList ->
            biddingReqList?.let {
                for (request in it) {
                    loadBiddingData(request)
                }
            }
        }
    }

    fun loopCKload(adRequest: AdRequest?) {
        loadAd()
    }

    fun removeCacheReward(model: RewardWrapperModel) {
        // Matches by equals, and removes the model from every platform list that holds it.
        for (entry in rewardMapData.entries) {
            if (entry.value.contains(model)) {
                entry.value.remove(model)
            }
        }
    }

    /**
     * A win is reported only if topModel is found in a cached list and its ad is an AdLoader. The
     * next model's ad, possibly null, is passed as the runner-up.
     */
    fun removeCacheRewardWithReport(topModel: RewardWrapperModel, nextModel: RewardWrapperModel?) {
        for (entry in rewardMapData.entries) {
            if (entry.value.contains(topModel)) {
                val topAd = topModel.wrapper?.ad
                if (topAd is AdLoader){
                    topAd.reportWin(nextModel?.wrapper?.ad)
                }
                entry.value.remove(topModel)
            }
        }
    }

    fun onDestroy() {

    }

    /**
     * Orders entries by descending sort key by swapping the arguments to compareValues.
     * PriceDescComparator uses the same ordering.
     */
    private class CachePriceDescComparator : Comparator<RewardWrapperModel> {
        override fun compare(o1: RewardWrapperModel, o2: RewardWrapperModel): Int {
            val price1 = NumberCodec.toSortKey(o1.wrapper.ad.or)
            val price2 = NumberCodec.toSortKey(o2.wrapper.ad.or)
            return compareValues(price2, price1)
        }
    }

    private class PriceDescComparator : Comparator<RewardWrapperModel> {
        override fun compare(o1: RewardWrapperModel, o2: RewardWrapperModel): Int {
            val price1 = NumberCodec.toSortKey(o1.wrapper.ad.or)
            val price2 = NumberCodec.toSortKey(o2.wrapper.ad.or)
            return compareValues(price2, price1)
        }
    }
}
