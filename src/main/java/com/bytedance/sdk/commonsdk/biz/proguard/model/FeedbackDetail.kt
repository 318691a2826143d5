/*
 * One feedback entry; every field, create_time included, is a nullable string.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class FeedbackDetail(
    val nickName: String?,
    val content: String?,
    val imageUrl: String?,
    val create_time: String?
)
