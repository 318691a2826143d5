package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The server's reply envelope with its payload.
 */
class ApiResponse<T>(code: Int, msg: String?, val data: T) : SimpleResult(code, msg)
