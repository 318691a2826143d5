/*
 * Turns a paged all-drama SDK request into a coroutine result: the returned list on success and
 * null on error.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.pelrizo.happlaylet.utils.ErrorReporter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AllDramaCallback internal constructor(
    private val cont: Continuation<List<DJXDrama>?>,
    private val page: Int
) : IDJXService.IDJXCallback<List<DJXDrama>> {
    /**
     * Only an empty page 1 triggers the report. A null list, or an empty page after the first, is
     * passed on without one.
     */
    override fun onSuccess(data: List<DJXDrama>?, pager: DJXOthers?) {
        // an empty first page is reported
        if (data != null && data.isEmpty() && page == 1) {
            ErrorReporter.reportAllDramaEmpty()
        }
        cont.resume(data)
    }

    /**
     * The error details are dropped, so the caller sees the same null it gets when the SDK is not
     * started.
     */
    override fun onError(error: DJXError) {
        cont.resume(null)
    }
}
