/*
 * Compares reward wrappers by the NumberCodec sort key of each ad's or value, with the arguments
 * swapped so that sorting puts larger keys first.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.rewardcache

import com.bytedance.sdk.commonsdk.biz.proguard.codec.NumberCodec
import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel

// Sorts by bidding value, highest first
class CacheTimeComparator : Comparator<RewardWrapperModel> {
    override fun compare(o1: RewardWrapperModel, o2: RewardWrapperModel): Int {
        val aprice = NumberCodec.toSortKey(o1.wrapper.ad.or)
        val bprice = NumberCodec.toSortKey(o2.wrapper.ad.or)
        return compareValues(bprice, aprice)
    }
}
