/*
 * Holds a stop notice and a forced-update notice with its link.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * Flags are Strings, not Booleans, and any field may be null.
 */
data class OfflineCheckModel(
    val stop: String?,                 // 停用标识
    val stop_txt: String?,                  // 停用提示内容
    val force_update: String?,            // 是否强制更新
    val force_update_txt: String?,    // 强制更新提示内容
    val force_update_pn: String?,
    val force_update_url: String?,        // 强制更新链接

)
