/*
 * Response wrapper holding a status code, an optional CycleTimeData payload and two message
 * fields.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model2

data class PageMaskModel(val code: Int, val data: CycleTimeData?, val message: String?, val msg: String?)
