package com.bytedance.sdk.commonsdk.biz.proguard.bidding2

/**
 * Seat ids for the winning source; reportLoss in GdtInfoAd picks one and writes it into the
 * loss-notice URL.
 */
enum class BidSeat(val seatId: Int) {

    /**
     * 其他-优量汇
     */
    OTHER_GDT(seatId = 1),

    /**
     * 第三方广告源
     */
    THRID_ADN(seatId = 2),

    /**
     * 自有广告
     */
    OWN_AD(seatId = 3),

    /**
     * 竞价广告源
     */
    BID_GDT(seatId = 4)
}
