package com.bytedance.sdk.commonsdk.biz.proguard.listener

/**
 * The events of a shown ad.
 */
interface AdEventListener {
    fun onLoaded()
    fun onRenderSuccess()
    fun onShow()
    fun onClick()
    fun onClose()
    /**
     * code and msg for a host's own failures come from AdErrorCode, for example -1.
     */
    fun onError(code: Int, msg: String)
}
