package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The networks banned for this device ("1" bans), with the server time the rule was made and a tip to show.
 */
data class AdFilterConfig(
    val timestamp: String?,
    val tips: String?,
    val tt: String?,
    val gt: String?,
    val ks: String?,
    val bd: String?
)
