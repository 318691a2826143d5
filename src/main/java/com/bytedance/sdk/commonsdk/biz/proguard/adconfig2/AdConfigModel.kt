/*
 * Wraps an optional ResponseData as a SimpleResult subclass, defaulting to null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

import com.bytedance.sdk.commonsdk.biz.proguard.model.SimpleResult

data class AdConfigModel (
    val data: ResponseData? = null
) : SimpleResult()
