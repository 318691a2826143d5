package com.bytedance.sdk.commonsdk.biz.proguard.listener

import com.pelrizo.support.ad.base.AdRequest

/**
 * The events of a reward video: loaded, shown, rewarded (onSuccess), closed, and the rest.
 */
interface RewardAdCallback {
    fun onLoaded(ad: AdRequest)
    fun onShow()
    /**
     * This marks the reward being granted, which is separate from onVideoComplete.
     */
    fun onSuccess()
    fun onVideoBarClick()
    fun onClose(ad: AdRequest)
    fun onVideoComplete()
    fun onError(code: Int, msg: String)
    fun onSkippedVideo()
}
