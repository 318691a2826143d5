/*
 * Holds six values, including two nullable string lists and a non-null Double mm, as an immutable
 * data class.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding5

data class BiddingDetailInfo(
    val tk: String?,
    val gi: String?,
    val bp: String?,

    val nul: List<String>?,
    val lul: List<String>?,
    val mm: Double,
) {
    override fun toString(): String {
        return "BiddingDetailInfo(tk=$tk, gi=$gi, bp=$bp, nul=$nul, lul=$lul, mm=$mm)"
    }
}
