/*
 * Wraps a nullable list of PIModel entries as one upload payload.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ListPIUploadModel(
    val packageInfo: List<PIModel>?
)
