// Stand-in for the GDT ad SDK's reward video (com.qq.e.ads.rewardvideo), called by ad.GdtRewardVideoAd,
// support/ad/gdt/GdtAdFactory and report.*. A load gives a valid ad with a fresh request id; shown, it plays
// through show, exposure and, after its play time, video complete, reward (with a fresh transId) and close on the main thread. No server
// verifies the reward here, so the verification options change nothing.
package com.qq.e.ads.rewardvideo

import android.app.Activity
import android.content.Context
import com.pelrizo.adstub.AdStandIn
import com.qq.e.comm.util.AdError

interface RewardVideoADListener {
    fun onADLoad()
    fun onVideoCached()
    fun onADShow()
    fun onADExpose()
    fun onReward(map: MutableMap<String, Any>?)
    fun onADClick()
    fun onADClose()
    fun onVideoComplete()
    fun onError(error: AdError?)
}

class ServerSideVerificationOptions internal constructor() {
    class Builder {
        fun setCustomData(data: String?) = this
        fun setUserId(userId: String) = this
        fun build() = ServerSideVerificationOptions()
    }
}

class RewardVideoAD(
    context: Context,
    posId: String,
    private val listener: RewardVideoADListener,
    volumeOn: Boolean,
    token: String? = null,
) {
    private var shown = false
    val isValid: Boolean get() = extraInfo != null
    var extraInfo: Map<String, Any>? = null
        private set

    fun setServerSideVerificationOptions(options: ServerSideVerificationOptions) {}

    fun loadAD() {
        AdStandIn.play({
            extraInfo = mapOf("request_id" to AdStandIn.newId())
            listener.onADLoad()
        }, { listener.onVideoCached() })
    }

    fun hasShown(): Boolean = shown

    fun showAD(activity: Activity) {
        if (!isValid) return AdStandIn.play({ listener.onError(AdError(-1, "广告未加载")) })
        shown = true
        AdStandIn.playVideo({ listener.onADShow(); listener.onADExpose() }, { listener.onVideoComplete() },
            { listener.onReward(mutableMapOf("transId" to AdStandIn.newId())) }, { listener.onADClose() })
    }
}
