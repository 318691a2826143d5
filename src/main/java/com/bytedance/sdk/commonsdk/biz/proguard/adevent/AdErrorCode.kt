package com.bytedance.sdk.commonsdk.biz.proguard.adevent

/**
 * Errors a host reports itself, with the code and message its listener gets.
 */
enum class AdErrorCode(val code: Int, val msg: String) {
    /**
     * The message is Chinese for "render failed". It and -1 reach the listener unchanged.
     */
    RenderFail(-1, "渲染失败")
}
