/*
 * Runs a load block at most once, either when the pool calls loadAd or on its own 30 seconds after
 * creation, and records when loading began. Its Handler posts to the main looper, and
 * scheduleTimeout clears its pending tasks first, which also cancels the 30 second fallback.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.preload

import android.os.Handler
import android.os.Looper

class TimedPreloadAd(
    private val loadAdCallback: () -> Unit,
    private val waitTimeout: Long = 30_000,
    private var loadStarted: Boolean = false
): PreloadAd {

    private val handler = Handler(Looper.getMainLooper())
    override var loadTimeMillis: Long = -1

    init {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            loadAd()
        }, waitTimeout)
    }

    override fun scheduleTimeout(delay: Long, onTimeout: () -> Unit) {
       if(delay>0) {
           handler.removeCallbacksAndMessages(null)
           handler.postDelayed({
               onTimeout()
           }, delay)
       }
    }

    override fun loadAd() {
        // Stops a second run, for example when the fallback fires and the pool later takes the ad
        // from its queue. loadTimeMillis then keeps the first start time.
        if (loadStarted) return
        loadStarted = true
        loadTimeMillis = System.currentTimeMillis()
        loadAdCallback()
    }
}
