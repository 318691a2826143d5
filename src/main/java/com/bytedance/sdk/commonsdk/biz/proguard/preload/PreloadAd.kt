/*
 * Deferred ad load that a pool can start, time and reschedule.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.preload

interface PreloadAd {
    fun scheduleTimeout(delay: Long, onTimeout: () -> Unit)
    val loadTimeMillis: Long
    fun loadAd()
}
