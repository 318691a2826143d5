/*
 * Gates ad caching; it is private and never assigned, so stays false.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.provider

object FeatureFlag {
    // 缓存开关，默认关闭
    private var bundleCacheEnabled: Boolean = false

    fun isEnabled(): Boolean = bundleCacheEnabled
}
