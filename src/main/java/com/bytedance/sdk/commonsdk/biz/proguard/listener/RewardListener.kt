package com.bytedance.sdk.commonsdk.biz.proguard.listener

import com.pelrizo.support.ad.base.AdRequest

/**
 * What the reward manager tells its caller about the reward video it shows.
 */
interface RewardListener {
    fun onLoaded(ad: AdRequest)
    fun onShow()
    fun onSuccess()
    fun onVideoBarClick()
    fun onComplete()
    fun onSkippedVideo()
    /**
     * msg may be null.
     */
    fun onError(msg: String?)
    fun onClose(ad: AdRequest)
}
