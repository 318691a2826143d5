// Stand-in for the Pangle/CSJ SDK's mediation parts (com.bytedance.sdk.openadsdk.mediation.ad), called by
// feedad.RewardVideoWrapper and feedad.NativeAdLoader: the mediation slot, a reward ad's manager and the render
// listener of a feed ad.
package com.bytedance.sdk.openadsdk.mediation.ad

import android.view.View

class MediationAdSlot internal constructor() {
    class Builder {
        /**
         * The extra is dropped in this stub, while Pangle's builder keeps it for the mediation
         * adapters.
         */
        fun setExtraObject(key: String, value: Any?) = this
        fun build() = MediationAdSlot()
    }
}

/** A loaded reward ad is ready until it is shown or destroyed. */
class MediationRewardManager internal constructor() {
    internal var shown = false
    private var destroyed = false
    val isReady: Boolean get() = !shown && !destroyed

    fun destroy() {
        destroyed = true
    }
}

interface MediationExpressRenderListener {
    fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean)
    fun onRenderFail(view: View?, msg: String?, code: Int)
    fun onAdClick()
    fun onAdShow()
}
