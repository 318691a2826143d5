package com.bytedance.sdk.commonsdk.biz.proguard.listener

import com.bytedance.sdk.commonsdk.biz.proguard.admodel.AdLoadResult

/**
 * The outcome of AdManager.load: results for the keys that have ads, no ads at all, or a failure.
 */
interface AdLoadListener {
    fun onLoadSuccessful(ad: List<AdLoadResult>)
    /**
     * ids are all the keys that were asked for, not only those that failed.
     */
    fun onLoadFailed(ids: Array<out String>, message: String?, throwable: Throwable?)
    fun onLoadEmpty()
}
