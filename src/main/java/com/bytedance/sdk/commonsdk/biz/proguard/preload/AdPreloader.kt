/*
 * Wraps each load block in a TimedPreloadAd and submits it to one shared pool that uses the TT
 * strategy.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.preload

object AdPreloader {

    private val pool: PreloadPool = PreloadPool(PreloadStrategy.TT)

    fun preload(loadAd: () -> Unit) {
        val ad = TimedPreloadAd(loadAd)
        pool.submit(ad)
    }
}
