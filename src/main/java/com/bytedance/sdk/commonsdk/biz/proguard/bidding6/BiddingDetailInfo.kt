/*
 * Holds one bidding result: winning, highest and floor prices, ad form, network name, fill status
 * and hit count.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.bidding6

data class BiddingDetailInfo(
    /**
     * 竞价获胜价格
     */
    val wp: Double,

    /**
     * 竞价最高出价
     */
    val wsp: Double,

    /**
     * 竞价底价
     */
    val fp: Double,

    /**
     * 竞价广告形式
     */
    val fat: Int,

    /**
     * 竞价广告网络名称
     */
    val fan: String,

    /**
     * 竞价广告填充结果状态码
     */
    val fhs: Int,

    /**
     * 填充命中数量
     */
    val fhc: Int,
)
