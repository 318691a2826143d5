/*
 * One sign entry; status and awardType are Ints and awardNum a Double, all nullable.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class SignSingleInfo(
    val status: Int?,
    val days: String?,
    val awardType: Int?,
    val awardNum: Double?
)
