/*
 * Hands the SDK's drama list for one category to a suspended coroutine, or null on error. A
 * continuation may be resumed only once, so each instance serves exactly one request.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CategoryDramaCallback internal constructor(private val cont: Continuation<List<DJXDrama>?>) : IDJXService.IDJXCallback<List<DJXDrama>> {
    override fun onSuccess(data: List<DJXDrama>?, pager: DJXOthers?) {
        cont.resume(data)
    }

    override fun onError(error: DJXError) {
        cont.resume(null)
    }
}
