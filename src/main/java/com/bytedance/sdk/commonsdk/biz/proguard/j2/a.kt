package com.bytedance.sdk.commonsdk.biz.proguard.j2

import com.bytedance.sdk.commonsdk.biz.proguard.reward.RewardWrapperModel

/**
 * The reward play's ad as the server sees it: f() takes the model that plays, d() is the payload its ad request
 * handed the network's SDK (sdkExt), which the server's reward check matches.
 */
class a {
    private var model: RewardWrapperModel? = null

    fun f(model: RewardWrapperModel?) {
        this.model = model
    }

    fun d(): String? = model?.wrapper?.ad?.sdkExt
}
