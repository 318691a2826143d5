/*
 * Chooses which ad requests to load from entries grouped by adType. startObAdData or
 * startObAdDataWithAdn loads entries for adIds through AdCache and gives the callback a map from
 * adType to entries in load order. That map feeds getExploreStreamLoadAdKeys or
 * getWeightStreamLoadAdKeys, which pick positions within each group and drop entries whose
 * NumberCodec.toSortKey of `or` is below that of cacheMaxBidding. They then remove entries already
 * held in RewardAdManager.rewardClientWrapper and sort the rest by descending key. Step sizes and
 * random ranges come from AdConfigSettings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.rewardcache

import com.bytedance.sdk.commonsdk.biz.proguard.adcache.AdCache
import kotlin.random.Random
import com.bytedance.sdk.commonsdk.biz.proguard.report.AdConfigSettings
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.pelrizo.support.ad.base.AdRequest
import kotlin.math.pow

class StreamAdLoader(
    val adIds: List<String>,
    val cacheMaxBidding: String?,
    val weightBidding: String?
) {

    // 返回 1.1 的 1..n 次幂（取整）作为步长
    private fun esayHardAddValue(n: Int) : List<Int> {
        val list = mutableListOf<Int>()
        for (i in 1..n) {
            // toInt truncates, so the first seven steps are 1 (1.1^7 is about 1.95) and the eighth
            // is 2. An n below 1 gives an empty list.
            list.add(1.1.pow(i).toInt())
        }
        return list
    }

    /**
     * Picks a random start within the first exploreTopRandom entries of each group, then random
     * forward strides, then the rest of the list. With 10 entries, start 1 and min and max both 2,
     * the strides take indices 1, 3, 5, 7 and 9. Entries that were skipped but whose key equals
     * weightBidding's are appended at the end.
     */
    private fun getExploreStreamLoadAdKeysNoCache(adMInfos: Map<String, List<AdRequest>>): MutableList<AdRequest> {
        val list = mutableListOf<AdRequest>()
        adMInfos.entries.forEach { entry ->
            val values = entry.value
            var pos = 0
            pos += Random.nextInt(AdConfigSettings.exploreTopRandom)
            if (pos < values.size) {
                list.add(values[pos])
            }
            // Loops only while a stride of exploreLayerRandomMax would still land inside the list.
            while (pos < values.size - AdConfigSettings.exploreLayerRandomMax) {
                // Random.nextInt(from, until) throws when until is not above from, so a minimum
                // above the maximum falls back to a fixed stride of exploreLayerRandomMin.
                kotlin.runCatching {
                    pos += Random.nextInt(AdConfigSettings.exploreLayerRandomMin, AdConfigSettings.exploreLayerRandomMax + 1)
                }.onFailure {
                    pos += AdConfigSettings.exploreLayerRandomMin
                }
                if (pos < values.size) {
                    list.add(values[pos])
                }
            }
            // When pos is still inside the list, every entry after it is added as well.
            if (pos < values.size) {
                for (i in pos + 1 until values.size) {
                    list.add(values[i])
                }
            }
            for (f in entry.value) {
                if (!list.contains(f)) {
                    if (NumberCodec.toSortKey(f.or) ==  NumberCodec.toSortKey(weightBidding)) {
                        list.add(f)
                    }
                }
            }
        }
        return list
    }

    /**
     * Splits each group, keeping its order, into entries at or above the weightBidding key and
     * entries below it. It takes the last upstream entry plus entries stepped backwards from it,
     * then the first downstream entry plus entries stepped forwards from it.
     */
    private fun getWeightStreamLoadAdKeysNoCache(adMInfos: Map<String, List<AdRequest>>): MutableList<AdRequest> {
        val list = mutableListOf<AdRequest>()
        // A null or blank weightBidding gives an empty result for every group.
        if (weightBidding.isNullOrBlank()) return mutableListOf()
        adMInfos.entries.forEach { entry ->

            val values = entry.value

            val upStreamList = mutableListOf<AdRequest>()
            val downStreamList = mutableListOf<AdRequest>()

            for (f in values) {
                if (NumberCodec.toSortKey(f.or) >= NumberCodec.toSortKey(weightBidding)) {
                    upStreamList.add(f)
                } else {
                    downStreamList.add(f)
                }
            }

            var upPos = upStreamList.lastIndex


            if (upStreamList.isNotEmpty()) {
                list.add(upStreamList.last())
            }

            // With upStreamIndex 3 the steps are 1, 1, 1, so five upstream entries yield indices
            // 4, 3, 2 and 1. Negative positions are skipped.
            esayHardAddValue(AdConfigSettings.upStreamIndex).forEach { index ->
                upPos -= index
                if (upStreamList.size > upPos && upPos  >= 0) {
                    list.add(upStreamList[upPos])
                }
            }

            if (downStreamList.isNotEmpty()) {
                list.add(downStreamList[0])
            }

            var downPos = 0

            // The steps move forward from index 0, which was already added. With downStreamIndex 3
            // and six downstream entries, indices 1, 2 and 3 are taken, and positions past the end
            // are skipped.
            esayHardAddValue(AdConfigSettings.downStreamIndex).forEach { index ->
                downPos += index
                if (downStreamList.size > downPos && downPos > 0) {
                    list.add(downStreamList[downPos])
                }
            }

        }
        return list
    }

    private fun sortByAdkeys(resultData: MutableList<AdRequest>): MutableList<AdRequest> {
        // 移除已在 RewardAdManager.rewardClientWrapper 中的广告，再按出价从高到低排序
        val iterator = resultData.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            var isContine = false
            RewardAdManager.rewardClientWrapper.forEach { client ->
                val clientAd = client.wrapper.ad

                // An entry is dropped only when sid, adType and adKey all match; one matching
                // client is enough.
                if (clientAd.sid == item.sid && clientAd.adType == item.adType && clientAd.adKey == item.adKey) {
                    isContine = true
                }
            }

            if (isContine) {
                // Removing through the iterator lets the list shrink while it is being walked.
                iterator.remove()
            }
        }

        if (resultData.size > 1) {
            resultData.sortWith(AdKeyComparator())
        }
        return resultData
    }


    class AdKeyComparator : Comparator<AdRequest> {

        override fun compare(o1: AdRequest, o2: AdRequest): Int {
            // The arguments are swapped so that larger sort keys come first.
            return compareValues(NumberCodec.toSortKey(o2.or), NumberCodec.toSortKey(o1.or))
        }
    }

    fun getExploreStreamLoadAdKeys(adMInfos: Map<String, List<AdRequest>>): MutableList<AdRequest> {

        // With no cacheMaxBidding every picked entry passes. Otherwise only entries whose key is
        // at least the cacheMaxBidding key remain.
        val resultData = if (cacheMaxBidding.isNullOrBlank()) {
            getExploreStreamLoadAdKeysNoCache(adMInfos)
        } else {
            getExploreStreamLoadAdKeysNoCache(adMInfos).filter {
                NumberCodec.toSortKey(it.or) >= NumberCodec.toSortKey(cacheMaxBidding)
            }.toMutableList()
        }


        // Held ads are removed and sorting happens after filtering, so the returned list is in
        // descending key order.
        return sortByAdkeys(resultData)
    }



    /**
     * Uses the same cacheMaxBidding filter, removal and ordering as the explore variant, applied
     * to the weight-based picks.
     */
    fun getWeightStreamLoadAdKeys(adMInfos: Map<String, List<AdRequest>>): MutableList<AdRequest> {

        val resultData = if (cacheMaxBidding.isNullOrBlank()) {
            getWeightStreamLoadAdKeysNoCache(adMInfos)
        } else {
            getWeightStreamLoadAdKeysNoCache(adMInfos).filter {
                NumberCodec.toSortKey(it.or) >= NumberCodec.toSortKey(cacheMaxBidding)
            }.toMutableList()
        }


        return sortByAdkeys(resultData)
    }

    fun startObAdData(obCb: ((Map<String, List<AdRequest>>) -> Unit)? = null) {
        AdCache().loadMInfoAd(adIds) {
            // Groups entries by adType and keeps load order inside each group, since both picking
            // methods select by position.
            val resultMap = mutableMapOf<String, MutableList<AdRequest>>()
            it.forEach { m ->
                if (resultMap[m.adType] == null) {
                    resultMap[m.adType] = mutableListOf()
                }
                resultMap[m.adType]?.add(m)
            }
            // Without a callback the grouped map is discarded.
            obCb?.invoke(resultMap)
        }
    }

    fun startObAdDataWithAdn(adns: List<String>, obCb: ((Map<String, List<AdRequest>>) -> Unit)? = null) {
        AdCache().loadMInfoAd(adIds) {
            val resultMap = mutableMapOf<String, MutableList<AdRequest>>()
            it.forEach { m ->
                if (!adns.contains(m.adType)) {
                    return@forEach
                }
                if (resultMap[m.adType] == null) {
                    resultMap[m.adType] = mutableListOf()
                }
                resultMap[m.adType]?.add(m)
            }
            obCb?.invoke(resultMap)
        }
    }
}
