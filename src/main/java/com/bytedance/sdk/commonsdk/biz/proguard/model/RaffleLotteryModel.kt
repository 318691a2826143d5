/*
 * Holds nullable enable, current index, current count and status integers, plus an optional
 * LotteryInfo list. toString prints all five fields.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class RaffleLotteryModel(
    val enable: Int?,
    val currentIndex: Int?,
    val currentCount: Int?,
    val status: Int?,
    val list: List<LotteryInfo>?
) {
    override fun toString(): String {
        return "RaffleLotteryModel(enable=$enable, currentIndex=$currentIndex, currentCount=$currentCount, status=$status, list=$list)"
    }
}
