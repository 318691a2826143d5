/*
 * One lottery entry; with no @SerializedName, JSON keys must equal the property names.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class LotteryInfo(
    val id: Int?,
    val showDesc: String?,
    val rewardAmount: String?
)
