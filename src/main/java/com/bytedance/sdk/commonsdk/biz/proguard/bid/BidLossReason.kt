/*
 * Reasons passed to reportLoss when a bid does not win.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bid

/**
 * 竞价落败原因。
 */
enum class BidLossReason {
    LOW_PRICE,
    NO_DATA,
    NO_BID,
    OTHER
}
