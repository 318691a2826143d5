// Stand-in for the GDT ad SDK's native express ad (com.qq.e.ads.nativ), called by ad.NativeSplashAd and
// support/ad/gdt/GdtAdFactory. A load gives the asked number of placeholder views; each renders on the main
// thread and reports its exposure when it joins a window, and its clicks.
package com.qq.e.ads.nativ

import android.content.Context
import com.pelrizo.adstub.AdStandIn
import com.pelrizo.adstub.PlaceholderAdView
import com.qq.e.comm.util.AdError

/** Width and height in dp; a height of 0 or less leaves the placeholder its own height. */
class ADSize(width: Int, val height: Int)

class NativeExpressAD(
    private val context: Context,
    private val size: ADSize,
    posId: String,
    private val listener: NativeExpressADListener,
    token: String? = null,
) {
    interface NativeExpressADListener {
        fun onNoAD(error: AdError?)
        fun onADLoaded(views: MutableList<NativeExpressADView>?)
        fun onRenderFail(view: NativeExpressADView?)
        fun onRenderSuccess(view: NativeExpressADView?)
        fun onADExposure(view: NativeExpressADView?)
        fun onADClicked(view: NativeExpressADView?)
        fun onADClosed(view: NativeExpressADView?)
        fun onADLeftApplication(view: NativeExpressADView?)
    }

    fun loadAD(count: Int) {
        val views = MutableList(count) { NativeExpressADView(context, size, listener) }
        AdStandIn.play({ listener.onADLoaded(views) })
    }
}

class NativeExpressADView internal constructor(
    context: Context,
    size: ADSize,
    private val listener: NativeExpressAD.NativeExpressADListener,
) : PlaceholderAdView(context) {
    init {
        if (size.height > 0) minHeight = (size.height * resources.displayMetrics.density).toInt()
        onShown = { listener.onADExposure(this) }
        onClick = { listener.onADClicked(this) }
    }

    fun render() {
        AdStandIn.play({ listener.onRenderSuccess(this) })
    }
}
