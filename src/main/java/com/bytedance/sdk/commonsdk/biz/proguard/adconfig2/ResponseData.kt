package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

/**
 * The encoded config payload of a config response.
 */
data class ResponseData(val dcne: String? = null)
