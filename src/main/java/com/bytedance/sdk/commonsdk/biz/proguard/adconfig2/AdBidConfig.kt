package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

/**
 * The server-to-server bidding endpoints of the networks that bid (GDT, Baidu, Kuaishou).
 */
data class AdBidConfig(
    val gdtBidInfo: BidInfo? = null,
    val baiduBidInfo: BidInfo? = null,
    val ksBidInfo: BidInfo? = null
) {
    /**
     * requestUrl defaults to null, and so does each BidInfo, so a network missing from the config
     * has no endpoint.
     */
    data class BidInfo(val requestUrl: String? = null)
}
