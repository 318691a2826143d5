/*
 * One task entry whose fields are all nullable strings, so callers must handle any missing value.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class FeatureTaskInfo(
    /**
     * 任务部分
     */
    val task_id: String?,
    val app_icon: String?,
    val app_name: String?,
    val app_desc: String?,
    val app_bundle: String?,
    val download_url: String?,
    val reward_desc: String?,
    val reward_status: String?,
)
