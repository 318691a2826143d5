/*
 * Hands a recommended-drama page from the SDK to a waiting coroutine: the list on success and null
 * on error. Each instance must receive exactly one callback.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RecommendCallback internal constructor(private val cont: Continuation<List<DJXDrama>?>) : IDJXService.IDJXCallback<List<DJXDrama>> {
    override fun onSuccess(data: List<DJXDrama>?, pager: DJXOthers?) {
        cont.resume(data)
    }

    override fun onError(error: DJXError) {
        cont.resume(null)
    }
}
