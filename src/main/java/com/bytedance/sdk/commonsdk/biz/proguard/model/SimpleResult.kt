package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The server's reply envelope: code 0 is success, msg explains a failure.
 */
open class SimpleResult(
    val code: Int = 0,
    val msg: String? = null
)
