/*
 * Wraps a non-null list of AllianceDdInfo entries named packageInfo.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class AllianceDdList(
        val packageInfo: List<AllianceDdInfo>
)
