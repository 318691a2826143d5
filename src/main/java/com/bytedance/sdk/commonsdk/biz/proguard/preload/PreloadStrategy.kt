/*
 * Pool limits: TT allows at most 50 active loads, each counting for 10 seconds.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.preload

enum class PreloadStrategy(
    val delayTime: Int,
    val applyCount: Int,
) {
    TT(10, 50),
}
