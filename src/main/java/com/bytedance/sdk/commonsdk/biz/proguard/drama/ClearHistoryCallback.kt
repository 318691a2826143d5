/*
 * Turns the outcome of a clear-history request into a Boolean for a suspended coroutine.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ClearHistoryCallback internal constructor(private val cont: Continuation<Boolean>) : IDJXService.IDJXCallback<List<DJXDrama>> {
    /**
     * The returned list is ignored. Any success counts as true, whatever the payload, and any
     * error counts as false.
     */
    override fun onSuccess(data: List<DJXDrama>?, pager: DJXOthers?) {
        cont.resume(true)
    }

    override fun onError(error: DJXError) {
        cont.resume(false)
    }
}
