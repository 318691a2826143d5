/*
 * Numeric loss-reason codes; reportLoss in GdtInfoAd maps each loss reason to one and writes its
 * code into the loss-notice URL.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding2

enum class BidLoss(
    val code: Int
) {

    /**
     * 出价较低，竞败
     */
    LOW_PRICE(
        code = 1
    ),

    /**
     * 无广告数据，竞败
     */
    NO_AD_DATA(
        code = 2
    ),

    /**
     * 无竞价数据返回
     */
    NO_BID_DATA(
        code = 101
    ),

    /**
     * 其他原因
     */
    OTHER(
        code = 10001
    )
}
