// Stand-in for the GDT ad SDK's interstitial and full-screen ad (com.qq.e.ads.interstitial2), called by
// ad.GdtInterstitialAd, ad.FullScreenVideoAd2 and support/ad/gdt/GdtAdFactory. A load is received, cached and
// rendered; shown, the ad opens, is exposed and closes (a full-screen one after its play time), on the main thread.
package com.qq.e.ads.interstitial2

import android.app.Activity
import com.pelrizo.adstub.AdStandIn
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.comm.util.AdError

interface UnifiedInterstitialADListener {
    fun onADReceive()
    fun onVideoCached()
    fun onNoAD(error: AdError?)
    fun onADOpened()
    fun onADExposure()
    fun onADClicked()
    fun onADLeftApplication()
    fun onADClosed()
    fun onRenderSuccess()
    fun onRenderFail()
}

class UnifiedInterstitialAD(
    activity: Activity,
    posId: String,
    private val listener: UnifiedInterstitialADListener,
    params: Map<String, Any?>? = null,
    token: String? = null,
) {
    fun setVideoOption(option: VideoOption) {}

    fun loadAD() {
        AdStandIn.play({ listener.onADReceive() }, { listener.onVideoCached() }, { listener.onRenderSuccess() })
    }

    private var fullScreen = false

    fun loadFullScreenAD() {
        fullScreen = true
        loadAD()
    }

    fun show(activity: Activity) {
        if (fullScreen) return AdStandIn.playVideo({ listener.onADOpened(); listener.onADExposure() }, { listener.onADClosed() })
        AdStandIn.play({ listener.onADOpened() }, { listener.onADExposure() }, { listener.onADClosed() })
    }

    fun destroy() {}
}
