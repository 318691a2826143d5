/*
 * Pairs a nullable list of FeedbackDetail entries with a nullable pos string.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class FeedbackModel(
    val list: List<FeedbackDetail>?,
    val pos: String?
)
