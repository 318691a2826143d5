package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

/**
 * data defaults to null, so a response without it still builds a model.
 */
data class AdConfigModel (
    val data: ResponseData? = null
) : BaseResponse()
