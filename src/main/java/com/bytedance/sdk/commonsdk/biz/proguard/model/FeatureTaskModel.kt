/*
 * Wraps the task entries; the list itself may be null, not only empty.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class FeatureTaskModel(
    val list: List<FeatureTaskInfo>?
)
