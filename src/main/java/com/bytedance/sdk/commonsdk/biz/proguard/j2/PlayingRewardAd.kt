package com.bytedance.sdk.commonsdk.biz.proguard.j2

import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel

/**
 * The reward play's ad as the server sees it: setModel takes the model that plays, sdkExt is the payload its ad request
 * handed the network's SDK, which the server's reward check matches.
 */
class PlayingRewardAd {
    private var model: RewardWrapperModel? = null

    /**
     * Passing null clears the model, and sdkExt then returns null.
     */
    fun setModel(model: RewardWrapperModel?) {
        this.model = model
    }

    fun sdkExt(): String? = model?.wrapper?.ad?.sdkExt
}
