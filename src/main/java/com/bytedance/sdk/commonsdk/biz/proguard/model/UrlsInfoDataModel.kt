/*
 * Bundles UrlResponseData entries with a Long timestamp; data is non-null, and its elements print
 * without their field values.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class UrlsInfoDataModel(
        val data: List<UrlResponseData>,
        val timestamp: Long
) {
    override fun toString(): String {
        return "UrlsInfoDataModel(data=$data, timestamp=$timestamp)"
    }
}
