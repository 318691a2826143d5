package com.bytedance.sdk.commonsdk.biz.proguard.adlog

/**
 * One ad load in a load flow: its task and group, the network, where its key stands in the cache list, price, key
 * and position id, whether it is the reward slot, whether it loaded, the load type and when.
 */
data class AdLogRecord(
    val taskId: String?,
    val groupIndex: Int,
    val adn: String,
    val cachePosition: Int,
    val price: String?,
    val adKey: String,
    val sid: String?,
    val isReward: Int,
    val success: Int,
    val loadType: Int,
    val time: Long
)
