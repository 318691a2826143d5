// Stand-in for the GDT ad SDK's splash ad (com.qq.e.ads.splash), called by ad.GdtSplashLoader and
// support/ad/gdt/GdtAdFactory. A fetch loads an ad valid for 30 minutes; shown, a placeholder fills the container
// and the ad is presented, exposed, counts down and is dismissed, each on the main thread.
package com.qq.e.ads.splash

import android.content.Context
import android.view.ViewGroup
import com.pelrizo.adstub.AdStandIn
import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(millisUntilFinished: Long)
    fun onADExposure()
    fun onADLoaded(expireTimestamp: Long)
}

class SplashAD(
    context: Context,
    posId: String,
    private val listener: SplashADListener,
    fetchDelay: Int,
    token: String? = null,
) {
    fun fetchAdOnly() {
        AdStandIn.play({ listener.onADLoaded(System.currentTimeMillis() + 30 * 60_000L) })
    }

    fun showAd(container: ViewGroup) {
        AdStandIn.fill(container) { listener.onADClicked() }
        AdStandIn.play({ listener.onADPresent() }, { listener.onADExposure() }, { listener.onADTick(0) },
            { listener.onADDismissed() })
    }
}
